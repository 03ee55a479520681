/*
 * Inflates item_lv_home_temp for each row and fills nothing in, so every row looks the same
 * whatever entry of the data list sits at its position.
 */
package com.zenleza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenleza.R;
import com.zenleza.bean.BaseModel;

import java.util.List;

public class HomeTempAdapter<T extends BaseModel> extends Adapter {

    public HomeTempAdapter(Context context, List dataList) {
        super(context, dataList);
    }

    @Override
    public View getAdapterViewAtPosition(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled view is returned unchanged.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_lv_home_temp, null);
        }

        return convertView;
    }

}
