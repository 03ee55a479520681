/*
 * Supplies the list rows for the products of an order that can be reviewed. Each row shows one
 * ProductBean's image, name, discounted price, struck-through original price and product number.
 * Its evaluation button opens CommentActivity with that product. setmList must be called before
 * the adapter is attached, because getCount and getView read mList directly. Rows are recycled
 * through a ViewHolder stored as the view's tag, and every field is rebound on each getView call.
 */
package com.zenleza.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenleza.ZenleZaApplication;
import com.zenleza.R;
import com.zenleza.activity.mine.CommentActivity;
import com.zenleza.bean.ProductBean;
import com.zenleza.utils.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.List;

public class MyCommentProductsAdapter extends BaseAdapter {

    private Context mContext;
    private List<ProductBean> mList;
    private Activity mActivity;

    /**
     * mContex is used to inflate rows and start the comment screen, while activity is only the
     * source component of the Intent.
     */
    public MyCommentProductsAdapter(Context mContex, Activity activity) {
        this.mContext = mContex;
        this.mActivity = activity;
    }

    public List<ProductBean> getmList() {
        return mList;
    }

    /**
     * Replaces the backing list without notifying the view; call notifyDataSetChanged afterwards
     * so a visible list redraws.
     */
    public void setmList(List<ProductBean> mList) {
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are simply positions, so an id changes whenever items are inserted or removed
        // before it.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        ProductBean bean = mList.get(position);
        // A null convertView means there is no recycled row, so the layout is inflated and its
        // children are looked up only once, then cached in the tag for reuse.
        if(convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_comment_goods, null);
            holder = new ViewHolder();
            holder.ivCardImg = (ImageView) convertView.findViewById(R.id.iv_myorder_detail_image);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_myorder_detail_ordername);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_myorder_detail_price);
            holder.tvOldPrice = (TextView) convertView.findViewById(R.id.tv_myorder_detail_oldprice);
            holder.tv_myorder_no = (TextView) convertView.findViewById(R.id.tv_myorder_no);
            holder.tvEvaluation = (TextView) convertView.findViewById(R.id.tvEvaluation);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Concatenating with "" turns the product image value into a String before it is handed to
        // the shared image loader and display options.
        ImageLoader.getInstance().displayImage("" + bean.getProductImage(), holder.ivCardImg, ZenleZaApplication.getInstance().getDisplayImageOptions());
        holder.tvPrice.setText(StringUtil.getRealPrice(bean.getProductDiscount()));
        holder.tvName.setText(bean.getProductName());
        holder.tvOldPrice.setText(StringUtil.getRealPrice(bean.getProductPrice()) + "元");
        // setFlags replaces the paint's flags with the strike-through flag, so the original price
        // shows crossed out.
        holder.tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder.tv_myorder_no.setText(bean.getProductNo());
        // A fresh listener is set on every bind, replacing the one left by a recycled row, so a
        // click always uses this call's position.
        holder.tvEvaluation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, CommentActivity.class);
                // NEW_TASK lets the start succeed when mContext is not an Activity context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The cast requires ProductBean to be Serializable, or the click throws
                // ClassCastException; the receiving screen must read the same "Product" key.
                intent.putExtra("Product", (Serializable)mList.get(position));
                mContext.startActivity(intent);

            }
        });

        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    public class ViewHolder {
        private ImageView ivCardImg;
        private TextView tvName;
        private TextView tvPrice;
        private TextView tvOldPrice; //原价
        private TextView tv_myorder_no;
        private TextView tvEvaluation; //评价
    }
}
