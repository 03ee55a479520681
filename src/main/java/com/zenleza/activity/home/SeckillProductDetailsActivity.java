/*
 * Shows a flash-sale product, lets the user switch between its details and its reviews, and starts
 * a flash-sale purchase. onCreate reads the product and flash-sale extras, binds the views and
 * calls loadDataFromServer, which posts the detail request. When that succeeds, initData fills the
 * labels and loads a local page in the WebView, which is handed the image list once it finishes.
 * Review pages come from postCommentList, which is called from the tab and filter clicks and from
 * the base class's refresh and load-more hook, and fills the inherited dataList shown through
 * commAdapter. postBuy posts the order request and passes the returned order fields to the
 * fill-order screen.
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
 * 商品详情界面,商品信息
 */
public class SeckillProductDetailsActivity extends BaseListActivity<CommentsBean> implements View.OnClickListener {

    private ScrollView slContent;
    private ListView lvProdoctImage;
    private WebView wvProductImage;
    private ImageView ibBack;
    private ImageView ivTitlePicture;
    private LinearLayout llNum;
    private TextView tvProductName;
    private TextView tvProductNO;
    private TextView tvProductPrice;
    private TextView tvProductOldPrice;
    private ImageView ivSubtraction;
    private TextView tvProductPurchases; //购买数量
    private ImageView ivAdd;
    private TextView tvProductSurplus;
    private TextView tvProductSpecification;
    private TextView tvProductPlace;
    private TextView tvProductTips;
    private TextView tvProductIntroduction;
    private ImageView ivIntroductionPicture;
    private ImageView ivCart;
    private Button btnBuy;
    private Button btnAddCart;
    private TextView tvBack;  //秒杀专享  返回
    /**
     * Stays null until the detail request succeeds, so the add-to-cart branch and initData check
     * it before use.
     */
    private ProductDetailBean productDetail;
    /**
     * Image URLs collected from the detail response; each successful detail call appends to it and
     * nothing clears it.
     */
    private List<String> urls = new ArrayList<String>();
    private ProductImageAdapter adapter;
    private String productId;
    private LinearLayout llSpecification;
    private LinearLayout llPlace;
    private LinearLayout llTips;
    private TextView tvDetails;
    private TextView tvComments;
    private LinearLayout llComments;
    private LinearLayout llShowCommodity;
    /**
     * killId, killPrice and killCount come from the launching intent rather than the detail
     * response, and drive the purchase request, the shown price and the remaining-stock label.
     */
    private String killId;
    private String killPrice;
    private String killCount;

    private LinearLayout llAllComments;
    private LinearLayout llWellReceived;
    private LinearLayout llMediumReview;
    private LinearLayout llBadReview;
    private TextView tvAllComments;
    private TextView tvWellReceived;
    private TextView tvMediumReview;
    private TextView tvBadReview;
    /**
     * Review filter sent as the request's type: empty for all, "1", "2" or "3" for the three
     * rating tabs; it stays null until a filter tab is tapped.
     */
    private String commentType;
    private RefreshListView data_listview;
    private CommentsAdapter commAdapter;
    /**
     * Guards the "全部" label and total so they are set only from the first successful review
     * response; later responses for a single rating type leave them alone.
     */
    private boolean isLoaded;
    /**
     * The three rating counts are replaced on every successful review response and read by the
     * filter clicks to decide whether to show the empty-data label.
     */
    private int niceComment = 0; //好评数量
    private int midComment = 0;//中评数量
    private int badComment = 0; //差评数量
    private int total = 0; //所有评价总数，
    private TextView tvNoProduct;  //暂无数据
	/*****************订单信息**************/
    private String orderPrice ; //订单价格
    private String payAmount  ; //实际支付
    private String address ;    //收货地址
    private String consignee  ;  //收货人
    private String addressId ;   //地址ID
    private String mobileNo  ;   //电话号码
    private String freight ;   //运费

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seckill_product_details);
        Intent intent = getIntent();
        // The extras must be read before loadDataFromServer, since the detail request sends
        // productId.
        productId = intent.getStringExtra("ProductId");
        killId = intent.getStringExtra("killId");
        killPrice = intent.getStringExtra("killPrice");
        killCount = intent.getStringExtra("killCount");
        LogUtil.e("productId:  " + productId);
        initializeNavigation();
        initializeView();
        loadDataFromServer();
    }


    @Override
    protected void initializeNavigation() {
        super.initializeNavigation();
    }

    @Override
    protected void initializeView() {
        super.initializeView();
        llSpecification = (LinearLayout) activity.findViewById(R.id.ll_product_details_specification);
        llPlace = (LinearLayout) activity.findViewById(R.id.ll_product_details_place);
        llTips = (LinearLayout) activity.findViewById(R.id.ll_product_details_tips);
        lvProdoctImage = (ListView) findViewById(R.id.lvProdoctImage);
        wvProductImage = (WebView) ViewHolder.init(activity, R.id.wvProductImage); //顶部商品图片
        ibBack = (ImageView) findViewById(R.id.ib_product_details_back);
        ivTitlePicture = (ImageView) activity.findViewById(R.id.iv_product_details_picture); //商品展示图片
        llNum = (LinearLayout) activity.findViewById(R.id.llNum);
        tvProductName = (TextView) activity.findViewById(R.id.tv_product_details_name);
        tvProductNO = (TextView) activity.findViewById(R.id.tv_product_details_number);
        tvProductPrice = (TextView) activity.findViewById(R.id.tv_product_details_now_price);
        tvProductOldPrice = (TextView) activity.findViewById(R.id.tv_product_details_old_price);
        // Setting the strike-through flag on the paint draws the original price crossed out next
        // to the flash-sale price.
        tvProductOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);  //价格中划线
        ivSubtraction = (ImageView) activity.findViewById(R.id.iv_product_details_subtraction); //数量减
        tvProductPurchases = (TextView) activity.findViewById(R.id.tv_product_details_num); //购买数量
        ivAdd = (ImageView) activity.findViewById(R.id.iv_product_details_add); //数量加
        tvProductSurplus = (TextView) activity.findViewById(R.id.tv_product_details_surplus); //商品余量
        tvProductSpecification = (TextView) activity.findViewById(R.id.tv_product_details_specification); //商品规格
        tvProductPlace = (TextView) activity.findViewById(R.id.tv_product_details_place);  //生产地址
        tvProductTips = (TextView) activity.findViewById(R.id.tv_product_details_tips); //商品温馨提示
        tvProductIntroduction = (TextView) activity.findViewById(R.id.tv_product_details_introduction); //商品详细介绍
        ivIntroductionPicture = (ImageView) activity.findViewById(R.id.iv_product_details_introduction_image); //商品详情中介绍的图片
        btnBuy = (Button) findViewById(R.id.btn_product_details_buy); //立即购买
        btnAddCart = (Button) findViewById(R.id.btn_product_details_add_cart); //添加到购物车
        ivCart = (ImageView) findViewById(R.id.ivGoToCar); //购物车
        tvBack = (TextView) findViewById(R.id.iv_product_details_back); //秒杀专享  返回
        tvDetails = (TextView) findViewById(R.id.tvDetails);
        tvComments = (TextView) findViewById(R.id.tvComments);
        llComments = (LinearLayout) findViewById(R.id.llComments);
        llShowCommodity = (LinearLayout) findViewById(R.id.llShowCommodity);
        data_listview = (RefreshListView) findViewById(R.id.data_listview);

        llAllComments = (LinearLayout) findViewById(R.id.llAllComments);
        llWellReceived = (LinearLayout) findViewById(R.id.llWellReceived);
        llMediumReview = (LinearLayout) findViewById(R.id.llMediumReview);
        llBadReview = (LinearLayout) findViewById(R.id.llBadReview);

        tvAllComments = (TextView) findViewById(R.id.tvAllComments);
        tvWellReceived = (TextView) findViewById(R.id.tvWellReceived);
        tvMediumReview = (TextView) findViewById(R.id.tvMediumReview);
        tvBadReview = (TextView) findViewById(R.id.tvBadReview);

        tvNoProduct = (TextView) findViewById(R.id.tvNoProduct); //暂无数据

        // The quantity row and the cart shortcut are hidden for flash-sale items, though their
        // click handlers are still registered below.
        llNum.setVisibility(View.GONE);
        ivCart.setVisibility(View.GONE);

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
        ivCart.setOnClickListener(this);
        tvBack.setOnClickListener(this);
        // The adapter shares the base class's dataList, so clearing or filling that list followed
        // by notifyDataSetChanged is how the review list updates.
        commAdapter = new CommentsAdapter(context, dataList);
        data_listview.setAdapter(commAdapter);

    }

    @Override
    protected void initializeData() {
    }

    @Override
    protected void loadDataFromServer() {
        super.loadDataFromServer();
        // The loading indicator stays up until the detail response arrives; both response branches
        // hide it.
        showLoding();
        postProductDetail();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Every action that needs an account (cart, add to cart, buy, quantity change) first
        // checks for an access token and opens the login screen when it is blank.
        switch (v.getId()) {
            case R.id.tvComments:
                tvComments.setTextColor(getResources().getColor(R.color.white));
                tvComments.setBackgroundColor(getResources().getColor(R.color.red));
                tvDetails.setTextColor(getResources().getColor(R.color.black));
                tvDetails.setBackgroundColor(getResources().getColor(R.color.background));
                llComments.setVisibility(View.VISIBLE);
                llShowCommodity.setVisibility(View.GONE);
                // Reviews are fetched each time this tab is selected, using the base class's
                // current page index and the commentType last chosen.
                postCommentList(currentPageIndex, Constants.PAGE_SIZE);
                resetRefresh();//请求数据之后重置刷新头标志
                break;

            case R.id.ib_product_details_back:
                finish();
                break;
            case R.id.iv_product_details_back: //秒杀专享 返回
                finish();
                break;
            case R.id.tvDetails:
                tvDetails.setTextColor(getResources().getColor(R.color.white));
                tvDetails.setBackgroundColor(getResources().getColor(R.color.red));
                tvComments.setTextColor(getResources().getColor(R.color.black));
                tvComments.setBackgroundColor(getResources().getColor(R.color.background));
                llShowCommodity.setVisibility(View.VISIBLE);
                llComments.setVisibility(View.GONE);
                break;

            case R.id.ivGoToCar:
                if (StringUtil.isBlank(dataManager.getAccessToken())) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent("go_to_main"); //跳转购物车
                    sendBroadcast(intent);
                    finish();
                }
                break;
            case R.id.btn_product_details_add_cart:
                if (StringUtil.isBlank(dataManager.getAccessToken())) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                } else if (productDetail != null) { //商品详情加载完成后才能加入购物车
                    // Compares the stock from the detail response with the quantity label, e.g.
                    // residue "3" and label "5" shows the stock warning and sends nothing.
                    if (Integer.parseInt(productDetail.getResidueCount()) < Integer.valueOf(tvProductPurchases.getText().toString().trim())) {
                        Toast.makeText(this, "库存不足", Toast.LENGTH_LONG).show();
                    } else {
                        if (!NetUtil.isNetworkAvailable(activity)) {
                            dataManager.showToast(R.string.NoSignalException);
                        } else {
                            postAddToCar(tvProductPurchases.getText().toString().trim());
                        }
                    }
                }
                break;
            case R.id.btn_product_details_buy:
                if (StringUtil.isBlank(dataManager.getAccessToken())) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    // The purchase check uses killCount from the intent, not the product stock,
                    // e.g. killCount "10" and quantity "1" proceeds to postBuy.
                    if (Integer.parseInt(killCount) < Integer.valueOf(tvProductPurchases.getText().toString().trim())) {
                        Toast.makeText(this, "库存不足", Toast.LENGTH_LONG).show();
                    } else {
                        postBuy(); //秒杀购买
                    }
                }
                break;
            case R.id.iv_product_details_subtraction:
                if (StringUtil.isBlank(dataManager.getAccessToken())) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    // The quantity never drops below 1: at "1" the tap does nothing, at "4" it
                    // becomes "3".
                    if (Integer.parseInt(tvProductPurchases.getText().toString().trim()) > 1) {
                        int productPurchages = Integer.valueOf(tvProductPurchases.getText().toString().trim()) - 1;
                        tvProductPurchases.setText(String.valueOf(productPurchages));
                    }
                }
                break;

            case R.id.iv_product_details_add:
                if (StringUtil.isBlank(dataManager.getAccessToken())) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    int productPurchages = Integer.valueOf(tvProductPurchases.getText().toString().trim()) + 1;
                    tvProductPurchases.setText(String.valueOf(productPurchages));
                }
                break;
            case R.id.llAllComments://全部评价
                changeOthereState(llAllComments, tvAllComments);
                commentType = "";
                // Clearing before the request means the list shows only the new filter's results
                // when the response is appended.
                dataList.clear();
                postCommentList(currentPageIndex, Constants.PAGE_SIZE);
                // The request above is asynchronous, so this choice uses the total stored by the
                // last completed review response, not the one just sent.
                if (total == 0) {  //暂无更多数据显示
                    tvNoProduct.setVisibility(View.VISIBLE);
                } else {
                    tvNoProduct.setVisibility(View.GONE);
                }
                break;
            case R.id.llWellReceived: //好评
                changeOthereState(llWellReceived, tvWellReceived);
                commentType = "1";
                dataList.clear();
                postCommentList(currentPageIndex, Constants.PAGE_SIZE);
                if (niceComment == 0) {  //暂无更多数据显示
                    tvNoProduct.setVisibility(View.VISIBLE);
                } else {
                    tvNoProduct.setVisibility(View.GONE);
                }

                break;
            case R.id.llMediumReview:  //中评
                changeOthereState(llMediumReview, tvMediumReview);
                commentType = "2";
                dataList.clear();
                postCommentList(currentPageIndex, Constants.PAGE_SIZE);
                if (midComment == 0) {  //暂无更多数据显示
                    tvNoProduct.setVisibility(View.VISIBLE);
                } else {
                    tvNoProduct.setVisibility(View.GONE);
                }

                break;
            case R.id.llBadReview: //差评
                changeOthereState(llBadReview, tvBadReview);
                commentType = "3";
                dataList.clear();
                postCommentList(currentPageIndex, Constants.PAGE_SIZE);
                if (badComment == 0) {  //暂无更多数据显示
                    tvNoProduct.setVisibility(View.VISIBLE);
                } else {
                    tvNoProduct.setVisibility(View.GONE);
                }

                break;
            default:
                break;
        }

    }


    /**
     * Resets all four filter tabs to no background and red text, then marks the tapped one with a
     * red background and white text, so exactly one tab appears selected.
     */
    private void changeOthereState(LinearLayout clickLinear, TextView clickText) {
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




    /**
     * 获取商品详情接口
     */
    private void postProductDetail() {
        RequestParams params = new RequestParams();
        params.put("productId", productId);
        // The access token is optional here, so the detail loads for a visitor who has not logged
        // in.
        if (!StringUtil.isBlank(dataManager.getAccessToken())) {
            params.put("accessToken", dataManager.getAccessToken());
        }
        params.put("requestCode", "20003");
        ZnzHttpClient.post(activity, "https://203.0.113.10/csh_api/api.do", params, new ZnzHttpResponse(activity) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                // this.statusCode is the server's status read by ZnzHttpResponse from the body,
                // distinct from the HTTP statusCode parameter.
                if (this.statusCode.equals(Constants.SUCCEED)) {
                    hideLoding();
                    productDetail = response.getObject("data", ProductDetailBean.class);
                    //商品图片url集合
                    List<ProductImageBean> productImageBeans = productDetail.getImages();
                    // Image URLs are gathered into urls before initData runs, which then builds
                    // its own list for the WebView from productDetail.
                    for (ProductImageBean bean : productImageBeans) {
                        urls.add(bean.getImage());
                    }
                    //设置页面信息
                    initData();
                } else {
                    hideLoding();
                    dataManager.showToast(message);
                }

            }
        });
    }


    /**
     * 添加商品到购物车
     */
    private void postAddToCar(String num) {
        RequestParams params = new RequestParams();
        params.put("productId", productId);
        params.put("accessToken", dataManager.getAccessToken());
        // size carries the quantity text checked against stock in onClick.
        params.put("size", num);
        params.put("requestCode", "30009");
        ZnzHttpClient.post(context, "https://203.0.113.10/csh_api/api.do", params, new ZnzHttpResponse((Activity) context) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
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
     * 获取评论接口
     */
    private void postCommentList(final int index, int size) {
        RequestParams params = new RequestParams();
        params.put("productId", productId);
        params.put("accessToken", dataManager.getAccessToken());
        params.put("requestCode", "20007");
        // index and pageSize are sent as strings; index is echoed back through the final parameter
        // to decide below whether more pages exist.
        params.put("index", index + "");
        params.put("pageSize", size + "");
        params.put("type", commentType); //评价类型
        ZnzHttpClient.post(activity, "https://203.0.113.10/csh_api/api.do", params, new ZnzHttpResponse(activity) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                JSONObject data = JSON.parseObject(response.getString("data"));
                if (this.statusCode.equals(Constants.SUCCEED)) {
                    // A pull-to-refresh replaces the list, while a load-more appends the next page
                    // to what is already shown.
                    if (scrollState == STATE.REFRESH) {
                        dataList.clear();
                    }
                    dataList.addAll(JSON.parseArray(data.getString("objects"), CommentsBean.class));
                    commAdapter.notifyDataSetChanged();
                    // 刷新完成或加载更多完成
                    stopRefreshOrLoadmore();

                    // The per-rating labels are rewritten on every response, so each tab shows the
                    // counts from the latest request.
                    tvWellReceived.setText("好评(" + data.getString("niceComment") + ")");
                    tvMediumReview.setText("中评(" + data.getString("midComment") + ")");
                    tvBadReview.setText("差评(" + data.getString("badComment") + ")");

                    if (!isLoaded) {  //全部评论数量只设置一次
                        tvAllComments.setText("全部(" + data.getString("total") + ")");
                        total = Integer.parseInt(data.getString("total"));
                        if (total > 0) {
                            tvNoProduct.setVisibility(View.GONE);
                        } else {
                            tvNoProduct.setVisibility(View.VISIBLE);
                        }
                        isLoaded = true;
                    }
                    niceComment = Integer.parseInt(data.getString("niceComment"));
                    midComment = Integer.parseInt(data.getString("midComment"));
                    badComment = Integer.parseInt(data.getString("badComment"));
                    int count = Integer.parseInt(data.getString("pageSum"));
                    // Load-more stays on while pages remain, e.g. index 1 with pageSum 3 enables
                    // it, while index 3 with pageSum 3 disables it.
                    if (index < count) {
                        data_listview.setPullLoadEnable(true);
                    } else {
                        data_listview.setPullLoadEnable(false);
                    }
                } else {
                    dataManager.showToast(message);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);

            }
        });
    }

    /**
     * Runs only after the detail response is parsed; every label is filled from productDetail
     * except the stock and current price, which use the intent's killCount and killPrice.
     */
    private void initData() {
        if (productDetail != null) {
            adapter = new ProductImageAdapter(this);
            tvProductName.setText(productDetail.getName());
            tvProductNO.setText(productDetail.getProductNo());
            tvProductSurplus.setText(killCount + "件");
            // Specification and origin rows are hidden only on null, while the tips row is also
            // hidden when the prompt is blank.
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

            // Both prices are divided by 100 before display, e.g. a price string "1999" shows as
            // "19.99元".
            tvProductOldPrice.setText(StringUtil.stringToDouble(productDetail.getPrice())/100+"元");
            tvProductPrice.setText(StringUtil.stringToDouble(killPrice)/100+"元");

            tvProductIntroduction.setText(productDetail.getDescription());

            // The same main image goes to both the header picture and the description picture;
            // appending "" turns a null image into the text "null" rather than a null argument.
            ImageLoader.getInstance().displayImage(productDetail.getImage() + "", ivTitlePicture, ZenleZaApplication.getInstance().getDisplayImageOptions());//加载展示图
            ImageLoader.getInstance().displayImage(productDetail.getImage() + "", ivIntroductionPicture, ZenleZaApplication.getInstance().getDisplayImageOptions());

            //配置webview参数
            WebSettings webSettings = wvProductImage.getSettings();
            webSettings.setLoadWithOverviewMode(true);
            // Wide viewport with overview mode lets the local page scale its width to fit the
            // screen.
            webSettings.setUseWideViewPort(true);
            //开启js脚本
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDefaultTextEncodingName("utf-8");

            // Loads a bundled page; the image URLs are not in it but injected by onPageFinished
            // below.
            wvProductImage.loadUrl("file:///android_asset/imagesdetail.html");
            wvProductImage.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Loads the requested URL in this same WebView instead of leaving the app.
                    view.loadUrl(url);//在当前WebView中加载链接
                    return false;
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Cancelling stops loading any resource whose certificate the WebView rejects.
                    handler.cancel();
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);

                    // Calls the page's addImages function with the comma-joined URL list; escaping
                    // keeps the value inside the single-quoted script string.
                    wvProductImage.loadUrl("javascript:addImages('" + escapeJsString(getImageList()) + "')");
                }
            });

            wvProductImage.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {//载入进度改变而触发
                    super.onProgressChanged(view, newProgress);
                }
            });

            LogUtil.e("imagelist:" + getImageList());

        }
    }

    /**
     * Joins the image URLs with commas and drops the trailing one, e.g. images "a.jpg" and "b.jpg"
     * give "a.jpg,b.jpg"; an empty image list returns "".
     */
    public String getImageList() {
        String temp = "", res = "";
        List<ProductImageBean> list = productDetail.getImages();
        if(list.size()==0)return "";
        for (ProductImageBean bean : list) {
            temp += bean.getImage() + ",";
        }
        res = temp.substring(0, temp.length() - 1);
        return res;

    }

    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == ',' || c == '.' || c == '/' || c == ':' || c == '-' || c == '_') {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }


    /**
     * 秒杀购 买
     */
    private void postBuy() {
        RequestParams rp = new RequestParams();
        rp.put("accessToken", dataManager.getAccessToken());
        rp.put("requestCode", "30004");
        // The order request names the flash-sale id rather than productId and always asks for a
        // count of one.
        rp.put("productIds", killId);
        rp.put("productCount", "1");
        rp.put("calculateType", "2");
        rp.put("type", "1");
        ZnzHttpClient.post(activity, "https://203.0.113.10/csh_api/api.do", rp, new ZnzHttpResponse(activity) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                if (this.statusCode.equals(Constants.SUCCEED)) {
                    // The order fields are stored before the intent is built so they stay on the
                    // activity as well as going to the fill-order screen.
                    JSONObject data = JSON.parseObject(response.getString("data"));
                    orderPrice = data.getString("orderPrice"); //订单原价
                    payAmount = data.getString("payAmount"); //实际付款
                    address = data.getString("address"); //收货地址
                    consignee = data.getString("consignee"); //收货人
                    addressId = data.getString("addressId"); //地址ID
                    mobileNo = data.getString("mobileNo"); //电话号码
                    freight = data.getString("freight");//运费
                    Intent intent = new Intent(activity, SeckillFillOrderActivity.class);
                    intent.putExtra("payAmount", payAmount);
                    intent.putExtra("address", address);
                    // accountType "2" and fromKill "true" are passed as constant extras for the
                    // fill-order screen, together with the flash-sale id.
                    intent.putExtra("accountType", "2");
                    intent.putExtra("orderPrice", orderPrice);
                    intent.putExtra("consignee", consignee);
                    intent.putExtra("mobileNo", mobileNo);
                    intent.putExtra("addressId", addressId);
                    intent.putExtra("fromKill", "true");
                    intent.putExtra("killId", killId);
                    intent.putExtra("freight",freight);
                    startActivity(intent);
                } else {
                    dataManager.showToast(message);
                    // Status "20012" adds a stock warning after the server's own message.
                    if(this.statusCode.equals("20012")){
                        dataManager.showToast("库存不足");
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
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
        // Without a network no request is sent and a no-signal toast is shown instead.
        if (NetUtil.isNetworkAvailable(activity)) {
            postCommentList(currentPageIndex, Constants.PAGE_SIZE);
        } else {
            dataManager.showToast(R.string.NoSignalException);
        }

    }

}
