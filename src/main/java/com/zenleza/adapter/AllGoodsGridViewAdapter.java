/*
 * Fills a product grid from ProductListBean entries. Each cell shows the name, sold count, current
 * price, a struck-through original price and a cover image loaded through Universal Image Loader
 * with the application's shared display options. Each cell's add-to-cart icon opens LoginActivity
 * when the DataManager holds a blank access token. Otherwise it reports the product id with
 * quantity "1" to the BackListener given at construction. Views are cached per row in a HolderView
 * stored as the row's tag.
 */
package com.zenleza.adapter;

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
import com.zenleza.activity.login.LoginActivity;
import com.zenleza.bean.ProductListBean;
import com.zenleza.common.DataManager;
import com.zenleza.listener.BackListener;
import com.zenleza.utils.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AllGoodsGridViewAdapter extends BaseAdapter {

    private Context context;

    private DataManager dataManager;
    private ArrayList<ProductListBean> list;
    private BackListener mAddToCartListener;

    public AllGoodsGridViewAdapter(Context mContext, ArrayList<ProductListBean> list, BackListener addToCartListener) {
        this.context = mContext;
        this.list = list;
        this.mAddToCartListener = addToCartListener;
        // DataManager is fetched once here so that each click can read the current access token
        // from it.
        dataManager = DataManager.getInstance(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ProductListBean good = list.get(position);
        HolderView holderView;
        if (convertView == null) {
            holderView = new HolderView();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_all_goods_gridview, null);
            holderView.ivGoodsPicture = (ImageView) convertView.findViewById(R.id.iv_merchandise_picture);
            holderView.ivAddShoppingCart = (ImageView) convertView.findViewById(R.id.tv_add_shopping_cart);
            holderView.tvGoodsContent = (TextView) convertView.findViewById(R.id.tv_merchandise_content);
            holderView.tvSaled = (TextView) convertView.findViewById(R.id.tv_merchandise_already_sold);
            holderView.tvNowPrice = (TextView) convertView.findViewById(R.id.tv_goods_now_price);
            holderView.tvOldPrice = (TextView) convertView.findViewById(R.id.tv_goods_old_price);
            // The strike-through is set only when the row is inflated. It stays on the TextView's
            // paint when the row is recycled.
            holderView.tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        holderView.tvGoodsContent.setText(good.getName().toString().trim());
        // Prices are held in hundredths and divided by 100.00 as floating point, so 1990 shows as
        // "19.9元" and 2000 as "20.0元".
        holderView.tvNowPrice.setText((good.getDiscountPrice() / 100.00) + "元");
        holderView.tvOldPrice.setText((good.getPrice() / 100.00) + "元");
        holderView.tvSaled.setText("已售" + good.getSellCount() + "个");

        String pictureName = good.getCoverImage().toString().trim();
        ImageLoader.getInstance().displayImage("" + pictureName, holderView.ivGoodsPicture, ZenleZaApplication.getInstance().getDisplayImageOptions());
        holderView.ivAddShoppingCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The token is checked at tap time, not at bind time, so logging in takes effect
                // without rebinding the grid.
                if(StringUtil.isBlank(dataManager.getAccessToken())){
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }else{
                    mAddToCartListener.onAddToCart(good.getProductId(),"1");
                }
            }
        });
        return convertView;
    }

    public class HolderView {
        private ImageView ivGoodsPicture;
        /**添加进购物车**/
        private ImageView ivAddShoppingCart;
        private TextView tvGoodsContent;
        private TextView tvSaled;
        private TextView tvNowPrice;
        private TextView tvOldPrice;
    }
}
