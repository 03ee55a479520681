/*
 * Renders one village name into item_selecting_village_right, inflating it only when there is no
 * view to reuse.
 */
package com.zenleza.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenleza.R;
import com.zenleza.bean.BaseModel;
import com.zenleza.bean.VillageBean;

import java.util.List;

public class VillageAdapter<T extends BaseModel> extends Adapter {

	public VillageAdapter(Context context, List<T> dataList) {
		super(context, dataList);
	}

	@Override
	public View getAdapterViewAtPosition(int position, View convertView, ViewGroup parent) {
		// Elements of dataList must be VillageBean or this cast throws.
		VillageBean bean = (VillageBean) dataList.get(position);
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_selecting_village_right, null);
		}

		// findViewById runs on every bind because no holder is cached.
		TextView tvRight = (TextView) convertView.findViewById(R.id.tvRight);
		tvRight.setText(bean.getName());
		return convertView;
	}

}
