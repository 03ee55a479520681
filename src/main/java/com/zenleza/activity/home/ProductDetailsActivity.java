/*
 * Shows one product, whose id arrives as the "ProductId" intent extra, and lets the user change a
 * quantity, buy, add to the cart or read its comments. onCreate binds the views, then
 * postProductDetail fetches the product; its success callback stores productDetail and calls
 * initializeData, which fills the views and loads a local HTML page into the WebView, injecting
 * the image URL list once that page finishes. The comments tab and its four filter buttons call
 * postCommentList, which fills the inherited dataList shown through commAdapter, while the base
 * class drives paging through refreshOrLoadmore. Quantity, buy, cart, cart-screen and comments
 * actions send a user with no access token to LoginActivity instead.
 */
package com.zenleza.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenleza.ZenleZaApplication;
import com.zenleza.R;
import com.zenleza.activity.TabHomeActivity;
import com.zenleza.activity.base.BaseListActivity;
import com.zenleza.activity.login.LoginActivity;
import com.zenleza.adapter.CommentsAdapter;
import com.zenleza.adapter.ProductImageAdapter;
import com.zenleza.bean.CommentsBean;
import com.zenleza.bean.ProductDetailBean;
import com.zenleza.bean.ProductImageBean;
import com.zenleza.common.Constants;
import com.zenleza.https.ZnzHttpClient;
import com.zenleza.https.ZnzHttpResponse;
import com.zenleza.utils.LogUtil;
import com.zenleza.utils.NetUtil;
import com.zenleza.utils.StringUtil;
import com.zenleza.utils.ViewHolder;
import com.zenleza.view.xlistview.RefreshListView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Extends BaseListActivity with CommentsBean, which supplies dataList, currentPageIndex,
 * scrollState and the pull-to-refresh hooks; every click in the screen is routed to the single
 * onClick below.
 */
public class ProductDetailsActivity extends BaseListActivity<CommentsBean> implements View.OnClickListener {

	private Button btnAddCart,btnBuy;
	private LinearLayout llSpecification, llPlace, llTips,llShowCommodity,llComments,
						llAllComments,llWellReceived,llMediumReview,llBadReview;
	private TextView tvProductName, tvProductNO, tvProductSurplus, tvProductIntroduction,
			tvProductSpecification, tvProductPlace, tvProductTips, tvProductOldPrice,
			tvProductPrice, tvProductPurchases,tvBack,tvDetails,tvComments,tvAllComments,
			tvWellReceived,tvMediumReview,tvBadReview,tvNoProduct;
	private ImageView ivSubtraction, ivAdd, ivTitlePicture, ivIntroductionPicture,ivGoToCar;
	private ImageView ibBack;
	private ListView lvProdoctImage;
	private ScrollView slContent;
	private RefreshListView data_listview;
	private WebView wvProductImage;

	/**
	 * Stays null until the detail request succeeds; buy, add-to-cart and initializeData all test
	 * it, so nothing acts on a product that has not loaded.
	 */
	private ProductDetailBean productDetail;
	private CommentsAdapter commAdapter;
	private ProductImageAdapter adapter;
	private List<String> urls = new ArrayList<String>();
	private String productId;
	/**
	 * The per-type comment counts and total come from the most recent successful comment response,
	 * and the filter clicks read them to decide whether to show the empty-list text.
	 */
	private int niceComment = 0;
	private int midComment = 0;
	private int badComment = 0;
	private int total=0;
	//选择的评价类型
	private String commentType;		
	/**
	 * Becomes true after the first successful comment response, so the "all" label and total are
	 * taken only once while the per-type counts update on every response.
	 */
	private boolean isLoaded;
    /**
     * Filled from the buy response and passed on unchanged as extras to FillOrderActivity.
     */
    private String payAmount,address, orderPrice, consignee, addressId,mobileNo,freight;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_details_new);
		productId = getIntent().getStringExtra("ProductId");
		LogUtil.e("productId:  " + productId);
		initializeNavigation();
		initializeView();
		// Runs after initializeView because the response callback writes straight into the views
		// bound there.
		loadDataFromServer();
	}

	protected void initializeNavigation() {
		super.initializeNavigation();
	}

	protected void initializeView() {
		super.initializeView();
		llSpecification = (LinearLayout) activity.findViewById(R.id.ll_product_details_specification);
		llPlace = (LinearLayout) activity.findViewById(R.id.ll_product_details_place);
		llTips = (LinearLayout) activity.findViewById(R.id.ll_product_details_tips);
		lvProdoctImage = (ListView) findViewById(R.id.lvProdoctImage);
		wvProductImage = ViewHolder.init(activity, R.id.wvProductImage);
		ibBack = (ImageView) findViewById(R.id.ib_product_details_back);
		ivTitlePicture = (ImageView) activity.findViewById(R.id.iv_product_details_picture);
		tvProductName = (TextView) activity.findViewById(R.id.tv_product_details_name);
		tvProductNO = (TextView) activity.findViewById(R.id.tv_product_details_number);
		tvProductPrice = (TextView) activity.findViewById(R.id.tv_product_details_now_price);
		tvProductOldPrice = (TextView) activity.findViewById(R.id.tv_product_details_old_price);
		// setFlags replaces the paint's existing flags with only the strike-through flag, which
		// draws the original price crossed out.
		tvProductOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		ivSubtraction = (ImageView) activity.findViewById(R.id.iv_product_details_subtraction);
		tvProductPurchases = (TextView) activity.findViewById(R.id.tv_product_details_num);
		ivAdd = (ImageView) activity.findViewById(R.id.iv_product_details_add);
		tvProductSurplus = (TextView) activity.findViewById(R.id.tv_product_details_surplus);
		tvProductSpecification = (TextView) activity.findViewById(R.id.tv_product_details_specification);
		tvProductPlace = (TextView) activity.findViewById(R.id.tv_product_details_place);
		tvProductTips = (TextView) activity.findViewById(R.id.tv_product_details_tips);
		tvProductIntroduction = (TextView) activity.findViewById(R.id.tv_product_details_introduction);
		ivIntroductionPicture = (ImageView) activity.findViewById(R.id.iv_product_details_introduction_image);
		
		btnBuy = (Button) findViewById(R.id.btn_product_details_buy);
		btnAddCart = (Button) findViewById(R.id.btn_product_details_add_cart);
		ivGoToCar = (ImageView)findViewById(R.id.ivGoToCar);
		tvBack = (TextView)findViewById(R.id.iv_product_details_back);
		tvDetails = (TextView)findViewById(R.id.tvDetails);
		tvComments = (TextView)findViewById(R.id.tvComments);
		llComments = (LinearLayout)findViewById(R.id.llComments);
		llShowCommodity = (LinearLayout)findViewById(R.id.llShowCommodity);
		data_listview = (RefreshListView)findViewById(R.id.data_listview);
		llAllComments = (LinearLayout)findViewById(R.id.llAllComments);
		llWellReceived = (LinearLayout)findViewById(R.id.llWellReceived);
		llMediumReview = (LinearLayout)findViewById(R.id.llMediumReview);
		llBadReview = (LinearLayout)findViewById(R.id.llBadReview);
		tvAllComments = (TextView)findViewById(R.id.tvAllComments);
		tvWellReceived = (TextView)findViewById(R.id.tvWellReceived);
		tvMediumReview = (TextView)findViewById(R.id.tvMediumReview);
		tvBadReview = (TextView)findViewById(R.id.tvBadReview);
		tvNoProduct = (TextView)findViewById(R.id.tvNoProduct);
		
		// All these views share this activity as listener, and onClick tells them apart by view
		// id.
		llAllComments.setOnClickListener(this);
		llWellReceived.setOnClickListener(this);
		llMediumReview.setOnClickListener(this);
		llBadReview.setOnClickListener(this);
		tvComments.setOnClickListener(this);
		tvDetails.setOnClickListener(this);
		ibBack.setOnClickListener(this);
		ivSubtraction.setOnClickListener(this);
		ivAdd.setOnClickListener(this);
		btnBuy.setOnClickListener(this);
		btnAddCart.setOnClickListener(this);
		ivGoToCar.setOnClickListener(this);
		tvBack.setOnClickListener(this);
		
		// The adapter wraps the inherited dataList itself, so clearing or appending to dataList
		// and then calling notifyDataSetChanged is how the comment list is redrawn.
		commAdapter = new CommentsAdapter<CommentsBean> (context,dataList);
		data_listview.setAdapter(commAdapter);
		
	}

	protected void initializeData() {
		// Called from the detail success callback; with no product loaded it does nothing.
		if (productDetail != null) {
			tvProductName.setText(productDetail.getName());
			tvProductNO.setText(productDetail.getProductNo());
			tvProductSurplus.setText(productDetail.getResidueCount() + "件");
			// Specification and origin rows are hidden only when the value is null, so an empty
			// string still shows an empty row, while the tips row uses isBlank and also hides on
			// empty or whitespace text.
			if (productDetail.getStandard() == null) {
				llSpecification.setVisibility(View.GONE);
			} else {
				tvProductSpecification.setText(productDetail.getStandard());
			}
			if (productDetail.getProductionPlace() == null) {
				llPlace.setVisibility(View.GONE);
			} else {
				tvProductPlace.setText(productDetail.getProductionPlace());
			}
			if (StringUtil.isBlank(productDetail.getPrompt())) {
				llTips.setVisibility(View.GONE);
			} else {
				tvProductTips.setText(productDetail.getPrompt());
			}
		
			// Prices arrive as strings in hundredths; for example "1999" parses to 1999.0 and
			// divided by 100 shows as "19.99元".
			tvProductOldPrice.setText((StringUtil.stringToDouble(productDetail.getPrice()) / 100)+ "元");
			tvProductPrice.setText((StringUtil.stringToDouble(productDetail.getDiscount()) / 100) + "元");
			tvProductIntroduction.setText(productDetail.getDescription());
		
			ImageLoader.getInstance().displayImage("" + productDetail.getImage(), ivTitlePicture,ZenleZaApplication.getInstance().getDisplayImageOptions());
			ImageLoader.getInstance().displayImage("" + productDetail.getImage(), ivIntroductionPicture,ZenleZaApplication.getInstance().getDisplayImageOptions());
			
			WebSettings webSettings = wvProductImage.getSettings();
			webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕大小
			webSettings.setUseWideViewPort(true); // 将图片调整到适合WebView大小
			// JavaScript must be on because onPageFinished calls the addImages function defined in
			// the asset page.
			webSettings.setJavaScriptEnabled(true);
			webSettings.setDefaultTextEncodingName("utf-8");
			wvProductImage.loadUrl("file:///android_asset/imagesdetail.html");
			wvProductImage.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return false;
				}
				@Override
				public void onReceivedSslError(WebView view,SslErrorHandler handler, SslError error) {
					// Any page with a certificate error is cancelled rather than loaded.
					handler.cancel();
				}
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					// Waits for the asset page to finish so addImages exists; the comma-joined URL
					// list is escaped first because it is placed inside a single-quoted JavaScript
					// string.
					wvProductImage.loadUrl("javascript:addImages('"+ escapeJsString(getImageList()) + "')");
				}
			});
			wvProductImage.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					super.onProgressChanged(view, newProgress);
				}
			});
			LogUtil.e("imagelist:" + getImageList());
		}
	}

	private static String escapeJsString(String value) {
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
					|| c == ',' || c == '.' || c == '/' || c == ':' || c == '_' || c == '-') {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}

	/**
	 * Joins each image URL with a comma and then cuts the trailing comma, so ["x.jpg","y.jpg"]
	 * gives "x.jpg,x.jpg," trimmed to "x.jpg,y.jpg" and an empty list gives ""; productDetail and
	 * its image list must be non-null.
	 */
	public String getImageList() {
		String temp = "";
		String images = "";
		if (productDetail.getImages().size() == 0) {
			images = "";
		} else {
			for (ProductImageBean proImage : productDetail.getImages()) {
				temp += proImage.getImage() + ",";
			}
			images = temp.substring(0, temp.length() - 1);
		}
		return images;
	}

	/**
	 * Shows the loading indicator that the detail callback hides on both success and error status.
	 */
	protected void loadDataFromServer() {
		super.loadDataFromServer();
		showLoding();
		postProductDetail();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_product_details_back:
			finish();
			break;
		case R.id.iv_product_details_subtraction:
			// 购买数量减少
			if(StringUtil.isBlank(dataManager.getAccessToken())){
    			Intent intent = new Intent(this, LoginActivity.class);
    			startActivity(intent);
    		}else{
    			// The quantity only drops while above 1, so it never goes below 1.
    			if(Integer.parseInt(tvProductPurchases.getText().toString().trim())>1){
    				int i = Integer.valueOf(tvProductPurchases.getText().toString().trim());
    				i--;
    				tvProductPurchases.setText(String.valueOf(i));
    			}
    		}
			break;
		case R.id.iv_product_details_add:
			// 购买数量增加
			if(StringUtil.isBlank(dataManager.getAccessToken())){
    			Intent intent = new Intent(this, LoginActivity.class);
    			startActivity(intent);
    		}else{
    			// There is no upper limit here; the quantity is checked against remaining stock
    			// only when buying or adding to the cart.
    			int i = Integer.valueOf(tvProductPurchases.getText().toString().trim());
    			i++;
    			tvProductPurchases.setText(String.valueOf(i));
    		}
			break;
		case R.id.btn_product_details_buy:
			// 立即购买
			if(StringUtil.isBlank(dataManager.getAccessToken())){
    			Intent intent = new Intent(this, LoginActivity.class);
    			startActivity(intent);
    		}else if(productDetail != null){ //商品详情加载完成后才能购买
    			// Both values are parsed as integers, so residueCount and the quantity text must
    			// be numeric; with 5 left and a quantity of 6, for example, only the stock toast
    			// appears and no request is sent.
    			if(Integer.parseInt(productDetail.getResidueCount())< Integer.valueOf(tvProductPurchases.getText().toString().trim())){
    				Toast.makeText(this, "库存不足", Toast.LENGTH_LONG).show();
    			}else{
    				postBuy(tvProductPurchases.getText().toString().trim());
    			}
    		}
			break;
		case R.id.btn_product_details_add_cart:
			// 加入购物车
			if(StringUtil.isBlank(dataManager.getAccessToken())){
    			Intent intent = new Intent(this, LoginActivity.class);
    			startActivity(intent);
    		}else if(productDetail != null){ //商品详情加载完成后才能加入购物车
    			if(Integer.parseInt(productDetail.getResidueCount())< Integer.valueOf(tvProductPurchases.getText().toString().trim())){
    				Toast.makeText(this, "库存不足", Toast.LENGTH_LONG).show();
    			}else{
    				// Unlike buying, adding to the cart first checks for a network connection and
    				// shows the no-signal toast without one.
    				if(NetUtil.isNetworkAvailable(activity)){
    					postAddToCar(tvProductPurchases.getText().toString().trim());
    				}else{
    		    		dataManager.showToast(R.string.NoSignalException);
    		    	}
    			}
    		}
			break;
		case R.id.ivGoToCar:
			if(StringUtil.isBlank(dataManager.getAccessToken())){
    			Intent intent = new Intent(this, LoginActivity.class);
    			startActivity(intent);
    		}else{
    			// Sends a broadcast with the "go_to_car" action and closes this screen.
    			Intent intent = new Intent("go_to_car");
    			sendBroadcast(intent);
    			finish();
    		}
			break;
		case R.id.tvDetails:
			// Highlights the details tab in red, greys the comments tab and swaps which panel is
			// visible.
			tvDetails.setTextColor(getResources().getColor(R.color.white));
			tvDetails.setBackgroundColor(getResources().getColor(R.color.red));
			tvComments.setTextColor(getResources().getColor(R.color.black));
			tvComments.setBackgroundColor(getResources().getColor(R.color.background));
			llShowCommodity.setVisibility(View.VISIBLE);
			llComments.setVisibility(View.GONE);
			break;
		case R.id.tvComments:
			if(StringUtil.isBlank(dataManager.getAccessToken())){
    			Intent intent = new Intent(activity, LoginActivity.class);
    			startActivity(intent);
    		}else{
    			tvComments.setTextColor(getResources().getColor(R.color.white));
    			tvComments.setBackgroundColor(getResources().getColor(R.color.red));
    			tvDetails.setTextColor(getResources().getColor(R.color.black));
    			tvDetails.setBackgroundColor(getResources().getColor(R.color.background));
    			llComments.setVisibility(View.VISIBLE);
    			llShowCommodity.setVisibility(View.GONE);
    			// Each time the comments tab opens it requests the current page for the current
    			// commentType.
    			postCommentList(currentPageIndex, Constants.PAGE_SIZE);
    			resetRefresh();
    		}
			break;
		case R.id.llAllComments:
			// Each filter highlights its button, sets commentType, empties the list and requests
			// comments with the current page index; because the request is asynchronous, the count
			// tested just after is the one stored by the previous response.
			changeOthereState(llAllComments, tvAllComments);
			commentType="";
			dataList.clear();
			postCommentList(currentPageIndex, Constants.PAGE_SIZE);
			if(total==0){
				tvNoProduct.setVisibility(View.VISIBLE);
			}else{
				tvNoProduct.setVisibility(View.GONE);
			}
			break;
		case R.id.llWellReceived:
			changeOthereState(llWellReceived, tvWellReceived);
			commentType="1";
			dataList.clear();
			postCommentList(currentPageIndex, Constants.PAGE_SIZE);
			if(niceComment==0){
				tvNoProduct.setVisibility(View.VISIBLE);
			}else{
				tvNoProduct.setVisibility(View.GONE);
			}
			break;
		case R.id.llMediumReview:
			changeOthereState(llMediumReview, tvMediumReview);
			commentType="2";
			dataList.clear();
			postCommentList(currentPageIndex, Constants.PAGE_SIZE);
			if(midComment==0){
				tvNoProduct.setVisibility(View.VISIBLE);
			}else{
				tvNoProduct.setVisibility(View.GONE);
			}
			break;
		case R.id.llBadReview:
			changeOthereState(llBadReview, tvBadReview);
			commentType="3";
			dataList.clear();
			postCommentList(currentPageIndex, Constants.PAGE_SIZE);
			if(badComment==0){
				tvNoProduct.setVisibility(View.VISIBLE);
			}else{
				tvNoProduct.setVisibility(View.GONE);
			}
			break;
		case R.id.iv_product_details_back:
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * Resets all four filter buttons to no background and red text, then marks only the clicked
	 * one with a red background and white text.
	 */
	private void changeOthereState(LinearLayout clickLinear,TextView clickText){
		llAllComments.setBackground(null);
		llWellReceived.setBackground(null);
		llMediumReview.setBackground(null);
		llBadReview.setBackground(null);
		tvAllComments.setTextColor(getResources().getColor(R.color.red));
		tvWellReceived.setTextColor(getResources().getColor(R.color.red));
		tvMediumReview.setTextColor(getResources().getColor(R.color.red));
		tvBadReview.setTextColor(getResources().getColor(R.color.red));
		clickLinear.setBackgroundColor(getResources().getColor(R.color.red));
		clickText.setTextColor(getResources().getColor(R.color.white));
	}
	private void goToMain(){
		Intent intent = new Intent(this, TabHomeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	/**
	 * The access token is added only when present, so product details also load for a user who is
	 * not logged in.
	 */
	private void postProductDetail() {
		RequestParams params = new RequestParams();
		params.put("productId", productId);
		if (!StringUtil.isBlank(dataManager.getAccessToken())) {
			params.put("accessToken", dataManager.getAccessToken());
		}
		params.put("requestCode", "20003");
		ZnzHttpClient.post(activity, "https://203.0.113.10/csh_api/api.do", params,new ZnzHttpResponse(activity) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						// Only the success status parses "data" into the bean, copies each image
						// URL into urls and fills the views; any other status shows the server's
						// message.
						if (this.statusCode.equals(Constants.SUCCEED)) {
							hideLoding();
							productDetail = response.getObject("data",ProductDetailBean.class);
							List<ProductImageBean> productImageBeans = productDetail.getImages();
							for (ProductImageBean productImage : productImageBeans) {
								urls.add(productImage.getImage());
							}
							initializeData();
						} else {
							hideLoding();
							dataManager.showToast(message);
						}
					}
				});
	}

	/**
	 * Sends the chosen quantity as "size"; the result is only reported by a toast.
	 */
	private void postAddToCar(String number) {
		RequestParams params = new RequestParams();
		params.put("productId", productId);
		params.put("accessToken", dataManager.getAccessToken());
		params.put("size", number);
		params.put("requestCode", "30009");
		ZnzHttpClient.post(context, "https://203.0.113.10/csh_api/api.do", params,new ZnzHttpResponse((Activity) context) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						if (this.statusCode.equals(Constants.SUCCEED)) {
							dataManager.showToast("添加成功");
						} else {
							dataManager.showToast(message);
						}
					}
				});
	}
	
	/**
	 * The index and pageSize are sent as strings, and commentType selects which comments the
	 * server returns.
	 */
	private void postCommentList(int index, int size) {
		RequestParams params = new RequestParams();
		params.put("productId", productId);
		params.put("accessToken", dataManager.getAccessToken());
		params.put("requestCode", "20007");
		params.put("index", index + "");
		params.put("pageSize", size + "");
		params.put("type", commentType);
		ZnzHttpClient.post(activity, "https://203.0.113.10/csh_api/api.do", params,new ZnzHttpResponse(activity) {
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				JSONObject data =	JSON.parseObject(response.getString("data"));
				if (this.statusCode.equals(Constants.SUCCEED)) {
					// A refresh replaces the list, while a load-more appends the new page to the
					// comments already shown.
					if (scrollState == STATE.REFRESH) {
						dataList.clear();
					}
					dataList.addAll(JSON.parseArray(data.getString("objects"),CommentsBean.class));
					commAdapter.notifyDataSetChanged();
					stopRefreshOrLoadmore();
					tvWellReceived.setText("好评("+data.getString("niceComment")+")");
					tvMediumReview.setText("中评("+data.getString("midComment")+")");
					tvBadReview.setText("差评("+data.getString("badComment")+")");
					// Only the first successful response sets the "all" label, the total and the
					// empty-list text.
					if(!isLoaded){
						tvAllComments.setText("全部("+data.getString("total")+")");
						total = Integer.parseInt(data.getString("total"));
						if(total>0){
							tvNoProduct.setVisibility(View.GONE);
						}else{
							tvNoProduct.setVisibility(View.VISIBLE);
						}
						isLoaded = true;
					}
					niceComment = Integer.parseInt(data.getString("niceComment"));
					midComment = Integer.parseInt(data.getString("midComment"));
					badComment = Integer.parseInt(data.getString("badComment"));
					// Pull-to-load stays on while the requested page is below pageSum; for example
					// page 1 of 3 enables it and page 3 of 3 turns it off.
					int totalPage = Integer.parseInt(data.getString("pageSum"));
					if(index<totalPage){
						data_listview.setPullLoadEnable(true);
					}else{
						data_listview.setPullLoadEnable(false);
					}
				} else {
					dataManager.showToast(message);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
			}
		});
	}
	/**
	 * Requests an order summary for this single product and quantity, and on success opens
	 * FillOrderActivity with the returned amounts, address and contact plus the product id and
	 * count.
	 */
	private void postBuy(final String num) {
		RequestParams params = new RequestParams();
		params.put("accessToken", dataManager.getAccessToken());
		params.put("requestCode", "30004");
		params.put("productIds", productId);
		params.put("productCount", num);
		params.put("calculateType", "2");
		params.put("type", "2");
		ZnzHttpClient.post(activity, "https://203.0.113.10/csh_api/api.do",
				params, new ZnzHttpResponse(activity) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						if (this.statusCode.equals(Constants.SUCCEED)) {
							JSONObject data = JSON.parseObject(response
									.getString("data"));
							orderPrice = data.getString("orderPrice");
							payAmount = data.getString("payAmount");
							address = data.getString("address");
							consignee = data.getString("consignee");
							addressId = data.getString("addressId");
							mobileNo = data.getString("mobileNo");
							freight = data.getString("freight");
							
							Intent intent = new Intent(activity,FillOrderActivity.class);
							intent.putExtra("payAmount", payAmount);
							intent.putExtra("address", address);
							intent.putExtra("accountType", "2");
							intent.putExtra("orderPrice", orderPrice);
							intent.putExtra("consignee", consignee);
							intent.putExtra("mobileNo", mobileNo);
							intent.putExtra("addressId", addressId);
							intent.putExtra("productId", productId);
							intent.putExtra("productCount", num);
							intent.putExtra("freight", freight);
							startActivity(intent);
						} else {
							dataManager.showToast(message);
							// For the "20012" status a stock shortage toast is shown after the
							// server's own message.
							if(this.statusCode.equals("20012")){
								dataManager.showToast("库存不足");
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody, error);
					}

				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void refreshOrLoadmore(int currentPageIndex, STATE scrollState) {
		super.refreshOrLoadmore(currentPageIndex, scrollState);
		if(NetUtil.isNetworkAvailable(activity)){
			postCommentList(currentPageIndex, Constants.PAGE_SIZE);
		}else{
			dataManager.showToast(R.string.NoSignalException);
		}
	}
	
}
