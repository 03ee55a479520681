/*
 * Builds each row of the user's order list from an OrderBean. Orders with at most one product get
 * a single-product layout, and larger orders get a layout with a horizontal strip of product
 * images. payState is checked first and flowState second; together they pick the text and click
 * action of the state button: an error toast, the payment screen, an outbound notice, a
 * confirm-receipt dialog, or a hidden delete action with a comment button. Confirming or deleting
 * posts the stored access token and orderId to the order API. On a success status the order is
 * removed from mList and the list is refreshed. Every getView call inflates a new layout and
 * overwrites the shared fields payState, flowState, price and mAdapter, so those fields hold the
 * values of the last row bound.
 */
package com.zenleza.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenleza.ZenleZaApplication;
import com.zenleza.R;
import com.zenleza.activity.mine.CommentActivity;
import com.zenleza.activity.mine.CommentProductListActivity;
import com.zenleza.activity.mine.FillGoOrderActivity;
import com.zenleza.activity.mine.MyOrderDetailActivity;
import com.zenleza.bean.OrderBean;
import com.zenleza.bean.ProductBean;
import com.zenleza.common.Constants;
import com.zenleza.common.DataManager;
import com.zenleza.https.ZnzHttpClient;
import com.zenleza.https.ZnzHttpResponse;
import com.zenleza.utils.StringUtil;
import com.zenleza.view.ActionSheetDialog.UIAlertDialog;
import com.zenleza.view.HorizontalListView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.List;

import org.apache.http.Header;

public class MyOrderAdapter extends BaseAdapter {

	private Context mContext;
	private List<OrderBean> mList;
	private HorizontalListViewAdapter mAdapter;
	/**
	 * Written with the order number when a pay button is clicked, then forwarded to the payment
	 * screen.
	 */
	public String orderNo;
	/**
	 * Scratch copies of the row currently being bound; they are overwritten on every getView call.
	 */
	private String payState;
	private String price;
	private String flowState;
	private Activity activity;
	/**
	 * Provides the access token for requests and shows result toasts.
	 */
	private DataManager dataManager;

	public MyOrderAdapter(Context mContext, Activity activity) {
		this.mContext = mContext;
		this.activity = activity;
		// Only the DataManager instance is fetched here; the token itself is read each time a
		// request is built.
		dataManager = DataManager.getInstance(activity);
	}

	public List<OrderBean> getmList() {
		return mList;
	}

	public void setmList(List<OrderBean> mList) {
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// order and productList are final so the click listeners created below can capture them.
		final OrderBean order = mList.get(position);
		View layout = null;
		final List<ProductBean> productList = order.getProducts();
		payState = order.getPayState();
		flowState = order.getFlowState();
		final ViewHolder holder;
		// A new strip adapter is built for every row, but only the multi-product branch attaches
		// it.
		mAdapter = new HorizontalListViewAdapter(mContext,productList);
		// Zero or one product selects the single-product layout; for example, 3 products select
		// item_myorder_order_multi_img.
		if (productList.size() <= 1){
			// The layout is inflated without a parent and convertView is not consulted, so each
			// call builds a brand-new row view.
			layout = LayoutInflater.from(mContext).inflate(R.layout.item_myorder_order, null);
			holder = new ViewHolder();
			holder.ivCardImg = (ImageView) layout.findViewById(R.id.iv_myorder_image);
			holder.tvProductName = (TextView) layout.findViewById(R.id.tvProductName);
			holder.tvOldPrice = (TextView) layout.findViewById(R.id.tv_myorder_oldprice);
			holder.tvPrice = (TextView) layout.findViewById(R.id.tv_myorder_price);
			holder.tvNum = (TextView) layout.findViewById(R.id.tv_myorder_number);
			holder.tvOrderPrice = (TextView) layout.findViewById(R.id.tv_myorder_orderprice);
			holder.tvPayState = (TextView) layout.findViewById(R.id.tv_myorder_ensure);
			holder.tv_myorder_no = (TextView) layout.findViewById(R.id.tv_myorder_no);
			holder.tvComments = (TextView) layout.findViewById(R.id.tvComments);
			layout.setTag(holder);
			// An order with an empty product list also takes this branch, so the product fields
			// are filled only when a first product exists and otherwise keep their layout
			// defaults.
			if (order.getProducts().size()>0) {
				ImageLoader.getInstance().displayImage("" + order.getProducts().get(0).getProductImage(), holder.ivCardImg, ZenleZaApplication.getInstance().getDisplayImageOptions());
				holder.tvPrice.setText(StringUtil.getRealPrice(order.getProducts().get(0).getProductDiscount()));
				holder.tvProductName.setText(order.getProducts().get(0).getProductName());
				holder.tvOldPrice.setText((StringUtil.getRealPrice(order.getProducts().get(0).getProductPrice())) + "元");
			}
			holder.tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			holder.tvNum.setText(order.getProductCount());
			// Amounts are divided by 100.0 for display: if stringToDouble yields 1250 and 500, the
			// text reads 12.5元(含运费：5.0元).
			holder.tvOrderPrice.setText((StringUtil.stringToDouble(order.getPayAmount())/100.0)  + "元(含运费：" + (StringUtil.stringToDouble(order.getFreightAmount())/100.0) + "元)");
			holder.tv_myorder_no.setText(order.getOrderNo());
			price = StringUtil.getRealPrice(order.getPayAmount());

			// payState is tested before flowState, so an unpaid order ("0") shows the pay button
			// whatever its flow state. equals is called on the state strings, so a null payState
			// or flowState throws NullPointerException.
			if (payState.equals("-1")){
				holder.tvPayState.setText("订单错误");
				holder.tvPayState.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Toast.makeText(mContext, "订单发生错误，请联系客服人员...", Toast.LENGTH_SHORT).show();
					}
				});

			}else if (payState.equals("0")){
				holder.tvPayState.setText("去付款");
				holder.tvPayState.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						orderNo = order.getOrderNo();
						Intent intent = new Intent(mContext,FillGoOrderActivity.class);
						intent.putExtra("payAmount", StringUtil.getRealPrice(order.getPayAmount()));
						intent.putExtra("freight", StringUtil.getRealPrice(order.getFreightAmount()));
						intent.putExtra("orderPrice", StringUtil.getRealPrice(order.getPayAmount()));
						intent.putExtra("orderNo", orderNo);
						intent.putExtra("remark",order.getCustomerRemark());
						// The whole OrderBean is added as an extra too; putExtra accepts it only
						// if OrderBean is Serializable or Parcelable.
						intent.putExtra("order",order);
						// NEW_TASK allows the start from mContext even when it is not an Activity.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);
					}
				});
			}else if (flowState.equals("0")){
				holder.tvPayState.setText("出库中");
						holder.tvPayState.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								Toast.makeText(mContext, "商品正在出库中...", Toast.LENGTH_SHORT).show();
							}
						});
			}else if (flowState.equals("2")){
				holder.tvPayState.setText("确认收货");
				holder.tvPayState.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The dialog's "否" button does nothing; only "是" sends the confirm
						// request.
						new UIAlertDialog(activity).builder().setTitle("是否确认收货？").setNegativeButton("否", new View.OnClickListener() {
							@Override
							public void onClick(View v) {

							}
						}).setPositiveButton("是", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								postConfirmDelivery(order.getOrderId(), order);
							}
						}).show();
					}
				});
			}else if (flowState.equals("1")){
				// For flowState "1" the state button is hidden with GONE, although its delete text
				// and dialog are still set up; the comment button is shown instead.
				holder.tvPayState.setVisibility(View.GONE);
				holder.tvPayState.setText("删除");
				holder.tvPayState.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						new UIAlertDialog(activity).builder().setTitle("是否删除该订单？").setNegativeButton("否", new View.OnClickListener() {
							@Override
							public void onClick(View v) {

							}
						}).setPositiveButton("是", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								postDeleteDelivery(order.getOrderId(), order);
							}
						}).show();

					}
				});
				holder.tvComments.setVisibility(View.VISIBLE);
				holder.tvComments.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Log.d("ReceivingAdapter", "bean.getProducts().size():" + order.getProducts().size());
						Intent intent = new Intent(activity, CommentActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// get(0) needs at least one product; with an empty list this click throws
						// IndexOutOfBoundsException.
						intent.putExtra("Product", (Serializable)productList.get(0));
						mContext.startActivity(intent);

					}
				});
			}else {
				// Any other combination of states leaves the button INVISIBLE, so it keeps its
				// space in the layout.
				holder.tvPayState.setVisibility(View.INVISIBLE);
			}
		}else {
			layout = LayoutInflater.from(mContext).inflate(R.layout.item_myorder_order_multi_img, null);
			holder = new ViewHolder();
			holder.tvOrderPrice = (TextView) layout.findViewById(R.id.tv_myorder_mul_orderprice);
			holder.tvPayState = (TextView) layout.findViewById(R.id.tv_myorder_mul_ensure);
			holder.horizontalListView = (HorizontalListView) layout.findViewById(R.id.lv_myorder_img);
			holder.tvComments = (TextView) layout.findViewById(R.id.tvComments);
			// Every image in the strip opens the same order detail screen, keyed by the order's
			// orderId and payState.
			holder.horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
					Intent intent = new Intent(mContext, MyOrderDetailActivity.class);
					intent.putExtra("orderId",order.getOrderId());
					intent.putExtra("payState",order.getPayState());
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}
			});
			layout.setTag(holder);
			holder.horizontalListView.setAdapter(mAdapter);
			// The same cents-to-yuan formatting is used as in the single-product layout.
			holder.tvOrderPrice.setText((StringUtil.stringToDouble(order.getPayAmount())/100.0)  + "元(含运费：" + (StringUtil.stringToDouble(order.getFreightAmount())/100.0) + "元)");
			price = StringUtil.getRealPrice(order.getPayAmount());

			// The state handling repeats the single-product branch, except that the comment button
			// lists the order's products instead of opening one directly.
			if (payState.equals("-1")){
				holder.tvPayState.setText("订单错误");
				holder.tvPayState.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Toast.makeText(mContext, "订单发生错误，请联系客服人员...", Toast.LENGTH_SHORT).show();
					}
				});

			}else if (payState.equals("0")){
				holder.tvPayState.setText("去付款");
				holder.tvPayState.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						orderNo = order.getOrderNo();
						Intent intent = new Intent(mContext,FillGoOrderActivity.class);
						intent.putExtra("payAmount", StringUtil.getRealPrice(order.getPayAmount()));
						intent.putExtra("freight", StringUtil.getRealPrice(order.getFreightAmount()));
						intent.putExtra("orderPrice", StringUtil.getRealPrice(order.getPayAmount()));
						intent.putExtra("orderNo", orderNo);
						intent.putExtra("remark",order.getCustomerRemark());
						intent.putExtra("order",order);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);
					}
				});
			}else if (flowState.equals("0")){
				holder.tvPayState.setText("出库中");
				holder.tvPayState.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Toast.makeText(mContext, "商品正在出库中...", Toast.LENGTH_SHORT).show();
					}
				});
			}else if (flowState.equals("2")){
				holder.tvPayState.setText("确认收货");
				holder.tvPayState.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						new UIAlertDialog(activity).builder().setTitle("是否确认收货？").setNegativeButton("否", new View.OnClickListener() {
							@Override
							public void onClick(View v) {

							}
						}).setPositiveButton("是", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								postConfirmDelivery(order.getOrderId(), order);
							}
						}).show();
					}
				});
			}else if (flowState.equals("1")){
				holder.tvPayState.setVisibility(View.GONE);
				holder.tvPayState.setText("删除");
				holder.tvPayState.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						new UIAlertDialog(activity).builder().setTitle("是否删除该订单？").setNegativeButton("否", new View.OnClickListener() {
							@Override
							public void onClick(View v) {

							}
						}).setPositiveButton("是", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								postDeleteDelivery(order.getOrderId(), order);
							}
						}).show();

					}
				});
				holder.tvComments.setVisibility(View.VISIBLE);
				holder.tvComments.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Log.d("ReceivingAdapter", "bean.getProducts().size():" + order.getProducts().size());
						// With several products, comments start from the product list for this
						// orderId rather than from a single product.
						Intent intent = new Intent(activity, CommentProductListActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("orderId",order.getOrderId());
						mContext.startActivity(intent);

					}
				});
			}else {
				holder.tvPayState.setVisibility(View.INVISIBLE);
			}

		}
		return layout;
	}

	/**
	 * Sends a confirm-receipt request with a fixed requestCode. The base onSuccess runs before its
	 * statusCode and message fields are checked.
	 */
	private void postConfirmDelivery(String orderId, final OrderBean order) {
		RequestParams requestParams=new RequestParams();
		requestParams.put("accessToken", dataManager.getAccessToken());
		requestParams.put("orderId", orderId);
		requestParams.put("requestCode","30012");
		ZnzHttpClient.post(activity, "https://203.0.113.10/csh_api/api.do", requestParams, new ZnzHttpResponse(activity) {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				super.onSuccess(i, headers, bytes);
				if(statusCode.equals(Constants.SUCCEED)) {
					// remove matches the captured OrderBean by equals rather than by position, so
					// rows shifting while the dialog was open do not change which order is
					// dropped.
					mList.remove(order);
					notifyDataSetChanged();
					dataManager.showToast("已确认收货");
				}else {
					dataManager.showToast(message);
				}
			}
		});
	}

	/**
	 * Sends only accessToken and orderId to the same endpoint; the success path removes the order
	 * and refreshes, like postConfirmDelivery.
	 */
	private void postDeleteDelivery(String orderId, final OrderBean order) {
		RequestParams requestParams=new RequestParams();
		requestParams.put("accessToken", dataManager.getAccessToken());
		requestParams.put("orderId", orderId);
		ZnzHttpClient.post(activity, "https://203.0.113.10/csh_api/api.do", requestParams, new ZnzHttpResponse(activity) {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				super.onSuccess(i, headers, bytes);
				if(statusCode.equals(Constants.SUCCEED)) {
					mList.remove(order);
					notifyDataSetChanged();

					Toast.makeText(mContext,"订单已删除",Toast.LENGTH_SHORT).show();
				}else {
					dataManager.showToast(message);
				}
			}
		});
	}

	/**
	 * Holds the child views of either layout. In multi-product rows the single-product fields stay
	 * null, and in single-product rows horizontalListView stays null.
	 */
	public class ViewHolder {
		private ImageView ivCardImg;
		private TextView tvProductName;
		private TextView tvOldPrice;
		private TextView tvPrice;
		private TextView tvOrderPrice;
		private TextView tvNum;
		private TextView tvPayState;
		private TextView tv_myorder_no;
		private TextView tvComments;

		private HorizontalListView horizontalListView;
	}
}
