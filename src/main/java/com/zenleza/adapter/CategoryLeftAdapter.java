/*
 * Draws the left-hand category menu: one row per CategoryBean with its trimmed name. A row whose
 * isSelect() is true shows its marker over the background color, and an unselected row hides the
 * marker and uses white.
 */
package com.zenleza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenleza.R;
import com.zenleza.bean.BaseModel;
import com.zenleza.bean.CategoryBean;
import com.zenleza.utils.StringUtil;
import com.zenleza.utils.ViewHolder;

import java.util.List;

public class CategoryLeftAdapter<T extends BaseModel> extends Adapter {

    public CategoryLeftAdapter(Context context, List dataList) {
        super(context, dataList);
    }

    @Override
    public View getAdapterViewAtPosition(int position, View convertView, ViewGroup parent) {
        CategoryBean bean = (CategoryBean) dataList.get(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_lv_left_menu, null);
        }
        TextView tvName = (TextView) ViewHolder.get(convertView, R.id.tvName);
        ImageView ivSelected = (ImageView) ViewHolder.get(convertView, R.id.ivSelected);
        // The name goes through StringUtil.stringToTrim rather than String.trim.
        tvName.setText(StringUtil.stringToTrim(bean.getName()));
        // Both branches set the marker and the background, so a recycled row never keeps the
        // selection look of the entry it showed before.
        if(bean.isSelect()){
            ivSelected.setVisibility(View.VISIBLE);
            tvName.setBackgroundColor(context.getResources().getColor(R.color.background));
        }else{
            ivSelected.setVisibility(View.INVISIBLE);
            tvName.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        return convertView;
    }
}
