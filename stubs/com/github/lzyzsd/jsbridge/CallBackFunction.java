// Stand-in for the JsBridge library (small working bridge): the answer back to the page.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
