/*
 * Shows each LocationVillageBean from the base Adapter's dataList as a single row holding the
 * village name.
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

public class LocationVillageAdapter<T extends BaseModel> extends Adapter {

    public LocationVillageAdapter(Context context, List dataList) {
        super(context, dataList);
    }

    @Override
    public View getAdapterViewAtPosition(int position, View convertView, ViewGroup parent) {
        // The cast assumes every element of dataList is a LocationVillageBean.
        LocationVillageBean bean = (LocationVillageBean) dataList.get(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_location, null);
        }
        // ViewHolder.get fetches the TextView for this row on each bind.
        TextView tvAddress = (TextView) ViewHolder.get(convertView, R.id.tvAddress);
        tvAddress.setText(bean.getName());

        return convertView;
    }
}
