/*
 * Retrofit declaration of three POST endpoints, each sending a map as the request body.
 * getOrderInfo is typed as BaseResponse<OrderVO>. The other two return String, which
 * WebPayActivity parses itself.
 */
package com.melvelin.online.net;

import com.melvelin.online.model.BaseResponse;
import com.melvelin.online.model.OrderVO;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface HttpService {

    @POST("icbc/pay/orderPay")
    Observable<BaseResponse<OrderVO>> getOrderInfo(@Body Map<String, Object> map);

    @POST("icbc/wechat/action")
    Observable<String> getWxPayInfo(@Body Map<String, String> map);

    @POST("icbc/pay/businessQuery")
    Observable<String> getPayStatus(@Body Map<String, String> map);

}
