/*
 * Shows village search results, one row per LocationVillageBean. Each row has the village name
 * and, beneath it, the city and area names in parentheses. dataList and context come from the base
 * Adapter, and child views are fetched through ViewHolder.get.
 */
package com.zenleza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenleza.R;
import com.zenleza.bean.BaseModel;
import com.zenleza.bean.LocationVillageBean;
import com.zenleza.utils.ViewHolder;

import java.util.List;

public class LocationVillageSearchAdapter<T extends BaseModel> extends Adapter {

    public LocationVillageSearchAdapter(Context context, List dataList) {
        super(context, dataList);
    }

    @Override
    public View getAdapterViewAtPosition(int position, View convertView, ViewGroup parent) {
        // The cast assumes every element of dataList is a LocationVillageBean.
        LocationVillageBean bean = (LocationVillageBean) dataList.get(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_location_search, null);
        }
        TextView tvAddress = (TextView) ViewHolder.get(convertView, R.id.tvAddress);
        TextView tvLocation = (TextView) ViewHolder.get(convertView, R.id.tvLocation);
        tvAddress.setText(bean.getName());
        // The city and area are joined with no separator, so city "A" and area "B" show as "(AB)".
        // A null name appears as the text "null".
        tvLocation.setText("(" + bean.getCityName() + bean.getAreaName() + ")");
        return convertView;
    }
}
