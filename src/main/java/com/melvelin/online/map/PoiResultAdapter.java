/*
 * Lists Baidu POI search results as rows showing a name and an address, and reports a tapped row's
 * PoiInfo to the listener given at construction. setData swaps in a new list and redraws every
 * row; until it is called, the list is null and getItemCount reports zero rows. The click handler
 * is set once per holder and reads the current list at tap time, so it follows later setData
 * calls.
 */
package com.melvelin.online.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.melvelin.online.R;

import java.util.List;

public class PoiResultAdapter extends RecyclerView.Adapter<PoiResultAdapter.PoiResultHolder> {

    /**
     * Held by reference as passed to setData; changes the caller makes to it afterwards are not
     * announced to the RecyclerView.
     */
    List<PoiInfo> poiInfoList;
    Context context;
    OnAddressChooseListener onAddressChooseListener;

    public PoiResultAdapter(Context context, OnAddressChooseListener onAddressChooseListener){
        this.context = context;
        this.onAddressChooseListener = onAddressChooseListener;
    }

    @Override
    public PoiResultHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_poi_result, parent, false);
        final PoiResultHolder holder = new PoiResultHolder(view);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may be null, in which case taps are ignored, as are taps on a row
                // whose position is unknown until the next layout after the list changed.
                int position = holder.getBindingAdapterPosition();
                if (onAddressChooseListener != null && position != RecyclerView.NO_POSITION) {
                    onAddressChooseListener.onAddressChoose(poiInfoList.get(position));
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(PoiResultHolder holder, int position) {
        // RecyclerView only binds positions below getItemCount, so the list is non-null here.
        PoiInfo poiInfo = poiInfoList.get(position);
        holder.tvAddress.setText(poiInfo.name);
        holder.tvAddressDetail.setText(poiInfo.address);
    }

    @Override
    public int getItemCount() {
        return poiInfoList == null? 0: poiInfoList.size();
    }

    public void setData(List<PoiInfo> poiInfoList){
        // notifyDataSetChanged rebinds every visible row, even when only a few entries differ.
        this.poiInfoList = poiInfoList;
        notifyDataSetChanged();
    }

    static class PoiResultHolder extends RecyclerView.ViewHolder{
        TextView tvAddress;
        TextView tvAddressDetail;

        public PoiResultHolder(View itemView) {
            super(itemView);
            tvAddress = itemView.findViewById(R.id.tv_address);
            tvAddressDetail = itemView.findViewById(R.id.tv_address_detail);

        }
    }

    /**
     * Package-private, so only classes in this package can implement it.
     */
    interface OnAddressChooseListener{
        void onAddressChoose(PoiInfo poiInfo);
    }
}
