/*
 * Renders AreaBean entries as rows with a name and a selection marker. The base Adapter supplies
 * context and dataList and asks for each row through getAdapterViewAtPosition. A checked entry
 * gets red text, a visible marker and the background color; otherwise the marker is hidden and the
 * text and background revert.
 */
package com.zenleza.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenleza.R;
import com.zenleza.bean.AreaBean;
import com.zenleza.bean.BaseModel;
import com.zenleza.utils.ViewHolder;

import java.util.List;

public class AreaAdapter<T extends BaseModel> extends Adapter {

    public AreaAdapter(Context context, List dataList) {
        super(context, dataList);
    }

    @Override
    public View getAdapterViewAtPosition(int position, View convertView, ViewGroup parent) {
        // The cast assumes every element of dataList is an AreaBean; any other type throws
        // ClassCastException here.
        AreaBean bean = (AreaBean) dataList.get(position);

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_selecting_village_left, null);
        }
        TextView tvName = (TextView) ViewHolder.get(convertView, R.id.tvName);
        ImageView ivSelected = (ImageView) ViewHolder.get(convertView, R.id.ivSelected);
        tvName.setText(bean.getName());
        if(bean.isCheck()){
            tvName.setTextColor(context.getResources().getColor(R.color.red));
            ivSelected.setVisibility(View.VISIBLE);
            tvName.setBackgroundColor(context.getResources().getColor(R.color.background));
        }else{
            // INVISIBLE keeps the marker's space, so names stay aligned whether or not a row is
            // checked.
            ivSelected.setVisibility(View.INVISIBLE);
            tvName.setTextColor(context.getResources().getColor(R.color.text_color));
            tvName.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        return convertView;
    }
}
