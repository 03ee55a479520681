/*
 * Renders one flash-sale row: product title, cover image, original price struck through, sale
 * price, a countdown and a status label. The remaining time until the bean's end date drives both
 * the countdown widget and the label. The label reads ended once time has run out, bought if the
 * bean says so, and otherwise a red buy prompt.
 */
package com.zenleza.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenleza.R;
import com.zenleza.bean.BaseModel;
import com.zenleza.bean.SeckillBean;
import com.zenleza.utils.StringUtil;
import com.zenleza.utils.ViewHolder;
import com.zenleza.view.TimeupLayout;
import com.zenleza.view.image.HttpImageView;

import java.util.List;

public class SeckillAdapter<T extends BaseModel> extends Adapter {

	public SeckillAdapter(Context context, List<T> dataList) {
		super(context, dataList);
	}

	@Override
	public View getAdapterViewAtPosition(int position, View convertView, ViewGroup parent) {
		// dataList comes from the base Adapter and must hold SeckillBean elements for this cast to
		// succeed.
		SeckillBean bean = (SeckillBean) dataList.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_seckill, null);
		}
		TextView tvPrice = ViewHolder.get(convertView, R.id.tvPrice);
		TextView tvPresentPrice = ViewHolder.get(convertView, R.id.tvKillDiscount);
		TextView tvTittle = ViewHolder.get(convertView, R.id.tvTittle);
		HttpImageView ivCover = ViewHolder.get(convertView, R.id.ivCover);
		TimeupLayout tvTime = ViewHolder.get(convertView, R.id.tvTime);
		TextView tvSeckill = ViewHolder.get(convertView, R.id.tvSeckill);
		tvTittle.setText(bean.getProductName());
		// Price strings are parsed to double and divided by 100 before "元" is appended, e.g.
		// "1990" shows as 19.9元.
		tvPrice.setText(StringUtil.stringToDouble(bean.getPrimeCast()) / 100 + "元");
		tvPresentPrice.setText(StringUtil.stringToDouble(bean.getPrice()) / 100 + "元");
		tvPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		ivCover.loadHttpImage("" + bean.getProductImage());
		// Milliseconds from now until the end date; this goes negative once the sale has ended.
		long millionSeconds = StringUtil.getTimes(bean.getEndDate()) - System.currentTimeMillis();
		// The countdown gets the raw difference, even when it is negative.
		tvTime.initdata(millionSeconds);
		// The ended check comes first, so an expired sale shows as ended even if the user bought
		// it.
		if (millionSeconds < 0) {
			tvSeckill.setText("秒杀结束");
			tvSeckill.setTextColor(context.getResources().getColor(R.color.text_gray));
		} else if (bean.getIsBuy().equals("true")) {
			tvSeckill.setText("已秒杀");
			tvSeckill.setTextColor(context.getResources().getColor(R.color.text_gray));
		} else {
			tvSeckill.setText("立即秒杀");
			tvSeckill.setTextColor(context.getResources().getColor(R.color.red));
		}
		return convertView;
	}

}
