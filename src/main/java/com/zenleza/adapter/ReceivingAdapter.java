/*
 * Renders one order row using one of two layouts, chosen by how many products the order holds. A
 * single-product order shows name, struck-through price, discount, count and total, with delete
 * and review actions. An order with several products shows a horizontal strip of product images;
 * tapping the strip opens the order detail screen. Deleting asks for confirmation, posts the order
 * id with the stored access token, and on a success status removes the order from dataList and
 * refreshes the list.
 */
package com.zenleza.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenleza.ZenleZaApplication;
import com.zenleza.R;
import com.zenleza.activity.mine.CommentActivity;
import com.zenleza.activity.mine.CommentProductListActivity;
import com.zenleza.activity.mine.MyOrderDetailActivity;
import com.zenleza.bean.BaseModel;
import com.zenleza.bean.OrderBean;
import com.zenleza.bean.ProductBean;
import com.zenleza.common.Constants;
import com.zenleza.common.DataManager;
import com.zenleza.https.ZnzHttpClient;
import com.zenleza.https.ZnzHttpResponse;
import com.zenleza.utils.StringUtil;
import com.zenleza.utils.ViewHolder;
import com.zenleza.view.ActionSheetDialog.UIAlertDialog;
import com.zenleza.view.HorizontalListView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.apache.http.Header;

public class ReceivingAdapter<T extends BaseModel> extends Adapter {
	/**
	 * Rebuilt from the current order's products each time a row is bound; the multi-product branch
	 * hands it to that row's horizontal strip.
	 */
	private HorizontalListViewAdapter mAdapter;
	/**
	 * Supplies the access token for the delete request and shows server error messages.
	 */
	private DataManager dataManager;

	public ReceivingAdapter(Context context, List<T> dataList) {
		super(context, dataList);
		dataManager = DataManager.getInstance(context);
	}

	@Override
	public View getAdapterViewAtPosition(final int position, View convertView, ViewGroup parent) {
		final OrderBean bean = (OrderBean) dataList.get(position);
		final List<ProductBean> cardList = bean.getProducts();
		mAdapter = new HorizontalListViewAdapter(context, cardList);
		// A single-product layout is used for zero or one product, but this branch reads element
		// 0, so it expects at least one product.
		if (cardList.size() <= 1) {
			// A recycled view may come from the other layout, so a fresh item_receiving is
			// inflated unless the view already contains tvEvaluation.
			if (convertView == null || convertView.findViewById(R.id.tvEvaluation) == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_receiving, null);
			}
			ImageView ivCardImg = ViewHolder.get(convertView, R.id.iv_myorder_image);
			TextView tvName = ViewHolder.get(convertView, R.id.tvProductName);
			TextView tvOldPrice = ViewHolder.get(convertView, R.id.tv_myorder_oldprice);
			TextView tvPrice = ViewHolder.get(convertView, R.id.tv_myorder_price);
			TextView tvNum = ViewHolder.get(convertView, R.id.tv_myorder_number);
			TextView tvOrderPrice = ViewHolder.get(convertView, R.id.tv_myorder_orderprice);
			TextView tvDelete = ViewHolder.get(convertView, R.id.tvDelete);
			TextView tvEvaluation = ViewHolder.get(convertView, R.id.tvEvaluation);
			TextView tv_myorder_no = ViewHolder.get(convertView, R.id.tv_myorder_no);

			tvName.setText(bean.getProducts().get(0).getName());

			// Price strings go through StringUtil.getRealPrice before display; the original price
			// gets the 元 suffix and a strike-through, while the discount price is shown bare.
			tvOldPrice.setText(StringUtil.getRealPrice(bean.getProducts().get(0).getPrice()) + "元");
			tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			tvPrice.setText(StringUtil.getRealPrice(bean.getProducts().get(0).getDiscount()));

			// getProductCount is passed straight to setText, which only works as text if it
			// returns a CharSequence; an int would be read as a resource id.
			tvNum.setText(bean.getProductCount());
			tvOrderPrice.setText(StringUtil.getRealPrice(bean.getPayAmount()) + "元");
			tv_myorder_no.setText(bean.getOrderNo());

			ImageLoader.getInstance().displayImage("" + bean.getProducts().get(0).getImage(), ivCardImg, ZenleZaApplication.getInstance().getDisplayImageOptions());

			tvDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The negative button's listener is empty, so choosing it only closes the
					// dialog; only the positive button sends the delete request.
					new UIAlertDialog(context).builder().setTitle("是否删除该订单？").setNegativeButton("否", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					}).setPositiveButton("是", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Passes the bean as well as its id, so the success callback can
							// remove this exact object from dataList.
							postDeleteDelivery(bean.getOrderId(), bean);
						}
					}).show();
				}
			});
			// Opens the comment screen. For a single product, the ProductBean itself goes in the
			// "Product" extra; otherwise only the order id is sent to the product-list screen.
			tvEvaluation.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (bean.getProducts().size() > 1) {
						context.startActivity(new Intent(context, CommentProductListActivity.class).putExtra("orderId", bean.getOrderId()));
					} else {
						context.startActivity(new Intent(context, CommentActivity.class).putExtra("Product", bean.getProducts().get(0)));
					}
				}
			});
		} else {
			// Same reuse check as the single-product branch: inflate item_myorder_order_multi_img
			// unless the recycled view already holds lv_myorder_img.
			if (convertView == null || convertView.findViewById(R.id.lv_myorder_img) == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_myorder_order_multi_img, null);
			}

			TextView tvOrderPrice = ViewHolder.init(convertView, R.id.tv_myorder_mul_orderprice);
			TextView tvEnsure = ViewHolder.init(convertView, R.id.tv_myorder_mul_ensure);
			HorizontalListView horizontalListView = ViewHolder.init(convertView, R.id.lv_myorder_img);

			// The inner position parameter hides the row position; any image tapped opens the same
			// whole-order detail, with payState fixed at "1".
			horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(context, MyOrderDetailActivity.class);
					intent.putExtra("orderId", bean.getOrderId());
					intent.putExtra("payState", "1");
					// NEW_TASK lets startActivity succeed even when context is not an Activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);

				}
			});

			// Points the strip at the adapter built for this order, replacing whatever a recycled
			// row showed before.
			horizontalListView.setAdapter(mAdapter);

			tvOrderPrice.setText(StringUtil.getRealPrice(bean.getPayAmount()) + "元");
		}

		return convertView;
	}

	private void postDeleteDelivery(String orderId, final OrderBean bean) {
		RequestParams params = new RequestParams();
		params.put("accessToken", dataManager.getAccessToken());
		params.put("orderId", orderId);
		// context is cast to Activity, so this adapter must be built with an Activity context or
		// the delete throws ClassCastException.
		ZnzHttpClient.post(context, "https://203.0.113.10/csh_api/api.do", params, new ZnzHttpResponse((Activity) context) {
			@Override
			public void onSuccess(int status, Header[] headers, byte[] bytes) {
				super.onSuccess(status, headers, bytes);
				// statusCode and message are inherited from ZnzHttpResponse and are read only
				// after super.onSuccess has run.
				if (statusCode.equals(Constants.SUCCEED)) {
					// Removing by object rather than by the bound position keeps the right order
					// even if the list shifted while the dialog was open.
					dataList.remove(bean);
					notifyDataSetChanged();
					Toast.makeText(context, "订单已删除", Toast.LENGTH_SHORT).show();
				} else {
					dataManager.showToast(message);
				}
			}
		});
	}
}
