/*
 * A list adapter for the shopping cart that keeps each row's selection state and quantity on its
 * ShoppingCartBean and reports changes to the owning screen through a Handler. Message 10 carries
 * the selected items' total price as a double, and message 11 carries whether every item is
 * selected. The plus and minus buttons post a cart request first, and only on a success status do
 * they change the shown count and the bean and resend the total. Tapping a row's choose area
 * toggles selection and sends both messages.
 */
package com.zenleza.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenleza.ZenleZaApplication;
import com.zenleza.R;
import com.zenleza.bean.ShoppingCartBean;
import com.zenleza.common.Constants;
import com.zenleza.common.DataManager;
import com.zenleza.https.ZnzHttpClient;
import com.zenleza.https.ZnzHttpResponse;
import com.zenleza.utils.StringUtil;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.apache.http.Header;

public class ShoppingCarAdapter extends BaseAdapter {

	private Context context;
	/**
	 * This list is shared with the caller; beans are changed in place, and the totals are always
	 * recomputed over the whole list.
	 */
	private ArrayList<ShoppingCartBean> list;
	/**
	 * Receives what = 10 with a Double total and what = 11 with a Boolean all-selected flag.
	 */
	private Handler mHandler;

	private DataManager mDataManager;

	public ShoppingCarAdapter(Context mContext, ArrayList<ShoppingCartBean> list, Handler mHandler, DataManager mDataManager) {
		this.context = mContext;
		this.list = list;
		this.mHandler = mHandler;

		this.mDataManager = mDataManager;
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ShoppingCartBean shoppingCartInfo = list.get(position);

		final HolderView holderView;

		// Views are looked up once, when a row is inflated, and cached in a HolderView stored as
		// the view's tag; recycled rows reuse them.
		if (convertView == null) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_shoppingcar_listview, null);
			holderView.llChooseLayout = (LinearLayout) convertView.findViewById(R.id.ll_choose_layout);
			holderView.ivChoose = (ImageView) convertView.findViewById(R.id.iv_choice);
			holderView.ivAddNum = (ImageView) convertView.findViewById(R.id.iv_add);
			holderView.iv_picture = (ImageView) convertView.findViewById(R.id.iv_picture);
			holderView.ivSubtractionNum = (ImageView) convertView.findViewById(R.id.iv_subtraction);

			holderView.tvNum = (TextView) convertView.findViewById(R.id.tv_shoppingcar_num);
			holderView.tvTitle = (TextView) convertView.findViewById(R.id.tv_name);
			holderView.tvNowPrice = (TextView) convertView.findViewById(R.id.tv_now_price);
			holderView.tvOldPrice = (TextView) convertView.findViewById(R.id.tv_old_price);
			// Set only at inflation; the paint flag stays with the TextView when the row is
			// reused.
			holderView.tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}

		holderView.tvTitle.setText(shoppingCartInfo.getProductName().toString().trim());
		// Discount and price strings are divided by 100 for display, e.g. "2590" shows as 25.9,
		// and only the old price gets the 元 suffix.
		holderView.tvNowPrice.setText("" + (StringUtil.stringToDouble(shoppingCartInfo.getProductDiscount()) / 100));
		holderView.tvOldPrice.setText(StringUtil.stringToDouble(shoppingCartInfo.getProductPrice()) / 100 + "元");
		// The shown count is the source the plus and minus handlers read back, so it must hold a
		// plain integer string.
		holderView.tvNum.setText(shoppingCartInfo.getProductSize());
		ImageLoader.getInstance().displayImage("" + shoppingCartInfo.getProductImage(), holderView.iv_picture, ZenleZaApplication.getInstance().getDisplayImageOptions());

		if (shoppingCartInfo.isSelect()) {
			holderView.ivChoose.setImageResource(R.drawable.cart_btn_selected);
		} else {
			holderView.ivChoose.setImageResource(R.drawable.cart_btn_select);
		}

		// Listeners are reassigned on every bind, so on a recycled row they capture the current
		// bean and holder rather than the previous one.
		final HolderView view = holderView;
		holderView.ivAddNum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RequestParams params = new RequestParams();
				params.put("productId", shoppingCartInfo.getProductId());
				params.put("accessToken", mDataManager.getAccessToken());
				params.put("size", "1");
				params.put("requestCode", "30009");
				ZnzHttpClient.post(context, "https://203.0.113.10/csh_api/api.do", params, new ZnzHttpResponse((Activity) context) {
					@Override
					public void onSuccess(int status, Header[] headers, byte[] bytes) {
						super.onSuccess(status, headers, bytes);
						if (statusCode.equals(Constants.SUCCEED)) {

							// The new count is taken from the displayed text plus one and written
							// to both the view and the bean, keeping the two in step.
							int productSize = Integer.valueOf(view.tvNum.getText().toString().trim()).intValue();
							int value = productSize + 1;
                            view.tvNum.setText(String.valueOf(value));
                            shoppingCartInfo.setProductSize(String.valueOf(value));
                            // The total only changes when the item is selected, so the price
                            // message is skipped otherwise.
                            if (shoppingCartInfo.isSelect()) {
								mHandler.sendMessage(mHandler.obtainMessage(10, getTotalPrice()));
                            }
						} else {
							mDataManager.showToast(message);
						}
					}
				});

			}
		});

		holderView.ivSubtractionNum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Decrement is requested only while the count is above 1, so this button never
				// brings an item below one.
				if (Integer.parseInt(view.tvNum.getText().toString().trim()) > 1) {
					RequestParams params = new RequestParams();
					params.put("productId", shoppingCartInfo.getProductId());
					params.put("accessToken", mDataManager.getAccessToken());
					params.put("removeSize", "1");
					params.put("removeType", "2");
					params.put("requestCode", "30010");
					ZnzHttpClient.post(context, "https://203.0.113.10/csh_api/api.do", params, new ZnzHttpResponse((Activity) context) {
						@Override
						public void onSuccess(int status, Header[] headers, byte[] bytes) {
							super.onSuccess(status, headers, bytes);
							if (statusCode.equals(Constants.SUCCEED)) {
								int productSize = Integer.valueOf(view.tvNum.getText().toString().trim()).intValue();
								int value = productSize - 1;
								view.tvNum.setText(String.valueOf(value));
								shoppingCartInfo.setProductSize(String.valueOf(value));
								if (shoppingCartInfo.isSelect()) {
									mHandler.sendMessage(mHandler.obtainMessage(10, getTotalPrice()));
								}
							} else {
								mDataManager.showToast(message);
							}
						}
					});
				}
			}
		});

		// Toggles selection locally with no server call, then sends the new total and the
		// all-selected flag, in that order.
		holderView.llChooseLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (shoppingCartInfo.isSelect()) {
					view.ivChoose.setImageResource(R.drawable.cart_btn_select);
					shoppingCartInfo.setSelect(false);
					mHandler.sendMessage(mHandler.obtainMessage(10, getTotalPrice()));
					mHandler.sendMessage(mHandler.obtainMessage(11, isAllSelected()));
				} else {
					view.ivChoose.setImageResource(R.drawable.cart_btn_selected);
					shoppingCartInfo.setSelect(true);
					mHandler.sendMessage(mHandler.obtainMessage(10, getTotalPrice()));
					mHandler.sendMessage(mHandler.obtainMessage(11, isAllSelected()));
				}
			}
		});

		return convertView;
	}

	/**
	 * Returns nothing; it pushes the current total to the handler as message 10.
	 */
	public void getAllPrice() {
		mHandler.sendMessage(mHandler.obtainMessage(10, getTotalPrice()));
	}

	public boolean getIsAllSelected() {
		return isAllSelected();
	}

	/**
	 * 选取商品后，获取选中的商品价格
	 *
	 * @return 此时选中的商品的总价格
	 */
	private double getTotalPrice() {
		double totalPrice = 0;
		for (int i = 0; i < list.size(); i++) {
			ShoppingCartBean ShoppingCartBean = list.get(i);
			if (ShoppingCartBean.isSelect()) {
				// Sums quantity × discount for each selected item, e.g. size "2" at discount
				// "1500" adds 3000.
				totalPrice += Integer.valueOf(ShoppingCartBean.getProductSize()) * StringUtil.stringToInt(ShoppingCartBean.getProductDiscount());
			}
		}
		// Converts the summed hundredths to display units: 3000 becomes 30.0. An empty list or no
		// selection gives 0.0.
		return totalPrice / 100;
	}

	/**
	 * 判断是否全部被选中
	 *
	 * @return 是否被选中
	 */
	private boolean isAllSelected() {
		// Starts at true, so an empty cart counts as all selected.
		boolean isAllSelected = true;
		for (int i = 0; i < list.size(); i++) {
			final ShoppingCartBean ShoppingCartBean = list.get(i);
			if (!ShoppingCartBean.isSelect()) {
				isAllSelected = false;
				break;
			}
		}
		return isAllSelected;
	}

	/**
	 * 购物车数量增加或减少
	 *
	 * @param addSize {-1:减少；1:增加}
	 *
	 */
	private void postRemoveCartNum(String productId, String addSize) {
		// Posts productId, token and addSize, and only reports a failed status through a toast; it
		// does not touch the list, the views or the handler.
		RequestParams params = new RequestParams();
		params.put("productId", productId);
		params.put("accessToken", mDataManager.getAccessToken());
		params.put("addSize", addSize);
		ZnzHttpClient.post(context, "https://203.0.113.10/csh_api/api.do", params, new ZnzHttpResponse((Activity) context) {
			@Override
			public void onSuccess(int status, Header[] headers, byte[] bytes) {
				super.onSuccess(status, headers, bytes);
				if (!statusCode.equals(Constants.SUCCEED)) {
					mDataManager.showToast(message);
				}
			}
		});
	}

	/**
	 * One holder per inflated row, attached with setTag and read back through getTag.
	 */
	public class HolderView {
		private LinearLayout llChooseLayout;
		private ImageView ivChoose;
		private ImageView ivAddNum, ivSubtractionNum;
		private TextView tvNum;
		private ImageView iv_picture;
		private TextView tvTitle, tvNowPrice, tvOldPrice;
	}
}
