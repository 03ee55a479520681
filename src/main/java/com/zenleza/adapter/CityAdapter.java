/*
 * Shows each CityBean from the base Adapter's dataList as one row holding just the city name.
 */
package com.zenleza.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenleza.R;
import com.zenleza.bean.BaseModel;
import com.zenleza.bean.CityBean;

import java.util.List;

public class CityAdapter<T extends BaseModel> extends Adapter {

    public CityAdapter(Context context, List dataList) {
        super(context, dataList);
    }

    @Override
    public View getAdapterViewAtPosition(int position, View convertView, ViewGroup parent) {
        CityBean bean = (CityBean) dataList.get(position);

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_selecting_village_right, null);
        }
        // findViewById runs on every bind instead of using the ViewHolder cache, so each call
        // searches the row's view tree again.
        TextView tvRight = (TextView) convertView.findViewById(R.id.tvRight);
        tvRight.setText(bean.getName());
        return convertView;
    }
}
