/*
 * Lists CommentsBean reviews, one row each with a star rating, the comment text, the creation date
 * and the user name. Rows are inflated only when no recycled view is offered, and child views come
 * from ViewHolder.get.
 */
package com.zenleza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenleza.R;
import com.zenleza.bean.BaseModel;
import com.zenleza.bean.CommentsBean;
import com.zenleza.utils.StringUtil;
import com.zenleza.utils.ViewHolder;
import com.zenleza.view.StarNoClickView;

import java.util.List;

public class CommentsAdapter<T extends BaseModel> extends Adapter {

    public CommentsAdapter(Context context, List dataList) {
        super(context, dataList);
    }

    @Override
    public View getAdapterViewAtPosition(int position, View convertView, ViewGroup parent) {
        CommentsBean bean = (CommentsBean) dataList.get(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_all_comments, null);
        }
        StarNoClickView sv = (StarNoClickView) ViewHolder.get(convertView, R.id.svStarView);
        TextView tvContent = (TextView) ViewHolder.get(convertView, R.id.tvContent);
        TextView tvDate = (TextView) ViewHolder.get(convertView, R.id.tvDate);
        TextView tvUserName = (TextView) ViewHolder.get(convertView, R.id.tvUserName);

        // The star value arrives as a string and is converted by StringUtil.stringToInt before
        // StarNoClickView draws that many stars.
        sv.setStarNum(StringUtil.stringToInt(bean.getStar()));
        tvContent.setText(bean.getContent());
        // The date string is shown exactly as held in the bean, with no formatting here.
        tvDate.setText(bean.getCreateDate());
        tvUserName.setText(bean.getUsername());
        return convertView;
    }
}
