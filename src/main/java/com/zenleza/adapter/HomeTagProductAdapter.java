/*
 * Fills home-page product rows from TagProductBean entries. Each row shows the name, the sold
 * count, a cover loaded through HttpImageView, and the discounted price above a struck-through
 * original price. dataList and context are inherited from the base Adapter. Rows are inflated only
 * when no recycled view is offered, and child views are fetched through ViewHolder.init on each
 * bind.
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
import com.zenleza.bean.TagProductBean;
import com.zenleza.utils.StringUtil;
import com.zenleza.utils.ViewHolder;
import com.zenleza.view.image.HttpImageView;

import java.util.List;

public class HomeTagProductAdapter<T extends BaseModel> extends Adapter {

    public HomeTagProductAdapter(Context context, List dataList) {
        super(context, dataList);
    }

    @Override
    public View getAdapterViewAtPosition(int position, View convertView, ViewGroup parent) {
        // The cast assumes every element of dataList is a TagProductBean; any other type throws
        // here.
        TagProductBean bean = (TagProductBean) dataList.get(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_ex_home_product, null);
        }
        TextView tvName = (TextView) ViewHolder.init(convertView, R.id.tvName);
        TextView tvSell = (TextView) ViewHolder.init(convertView, R.id.tvSell);
        HttpImageView ivCover = (HttpImageView) ViewHolder.init(convertView, R.id.ivCover);
        TextView tvPrice = (TextView) ViewHolder.init(convertView, R.id.tvPrice);
        TextView tvPriceOld = (TextView) ViewHolder.init(convertView, R.id.tvPriceOld);

        tvName.setText(bean.getName());
        tvSell.setText("已售" + bean.getSellCount() + "件");
        // Prefixing "" means a null image reaches the loader as the string "null".
        ivCover.loadHttpImage("" + bean.getImage());
        // The string-to-double conversion goes through StringUtil instead of Double.parseDouble,
        // as in the category adapters. Values are hundredths, so 1990 shows as "19.9元".
        tvPrice.setText((StringUtil.stringToDouble(bean.getDiscount()) / 100.0) + "元");
        tvPriceOld.setText((StringUtil.stringToDouble(bean.getPrice()) / 100.0) + "元");
        // The strike-through is reapplied on each bind, so recycled rows keep it.
        tvPriceOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        return convertView;
    }
}
