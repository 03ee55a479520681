/*
 * Renders one province row from item_selecting_village_left, reusing convertView when one is given
 * and styling the row from the bean's own selected flag: red text with a tick for the selected
 * row, plain text on white for the rest.
 */
package com.zenleza.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenleza.R;
import com.zenleza.bean.BaseModel;
import com.zenleza.bean.ProvinceBean;
import com.zenleza.utils.ViewHolder;

import java.util.List;

public class ProvinceAdapter<T extends BaseModel> extends Adapter {

	public ProvinceAdapter(Context context, List<T> dataList) {
		super(context, dataList);
	}

	@Override
	public View getAdapterViewAtPosition(int position, View convertView, ViewGroup parent) {
		// dataList belongs to the base Adapter; the cast expects every element to be a
		// ProvinceBean, and any other element throws ClassCastException.
		ProvinceBean bean = (ProvinceBean) dataList.get(position);
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_selecting_village_left, null);
		}

		TextView tvName = ViewHolder.get(convertView, R.id.tvName);
		ImageView ivSelected = ViewHolder.get(convertView, R.id.ivSelected);

		tvName.setText(bean.getName());

		// Both branches set text colour, background and tick visibility, so a recycled row never
		// keeps the styling of the province it showed before.
		if (bean.isSelect()) {
			tvName.setTextColor(context.getResources().getColor(R.color.red));
			ivSelected.setVisibility(View.VISIBLE);
			tvName.setBackgroundColor(context.getResources().getColor(R.color.background));
		} else {
			// INVISIBLE rather than GONE keeps the tick's space in the layout, so the name does
			// not shift when selection changes.
			ivSelected.setVisibility(View.INVISIBLE);
			tvName.setTextColor(context.getResources().getColor(R.color.text_color));
			tvName.setBackgroundColor(context.getResources().getColor(R.color.white));
		}
		return convertView;
	}

}
