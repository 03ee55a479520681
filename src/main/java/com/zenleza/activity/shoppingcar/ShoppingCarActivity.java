/*
 * Shows the user's shopping cart and lets them select items, delete them and go to checkout. On
 * every resume it reads a stored shop flag and, when a shop exists, fetches the cart items, the
 * delivery state and a shop notice from the server, then fills a swipe-to-delete list. Selection
 * lives in each ShoppingCartBean's select flag and in isAllSelect, and the adapter reports totals
 * and all-selected changes back through the handler. The edit toggle switches the bottom button
 * between checkout, which posts the selected product ids and opens MultiFillOrderActivity, and
 * delete, which removes the selected items. getCartList must complete before initializeData builds
 * the adapter that the click paths rely on.
 */
package com.zenleza.activity.shoppingcar;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenleza.ZenleZaApplication;
import com.zenleza.R;
import com.zenleza.SwipeMenuListView.SwipeMenu;
import com.zenleza.SwipeMenuListView.SwipeMenuCreator;
import com.zenleza.SwipeMenuListView.SwipeMenuItem;
import com.zenleza.SwipeMenuListView.SwipeMenuListView;
import com.zenleza.activity.base.BaseActivity;
import com.zenleza.activity.home.ProductDetailsActivity;
import com.zenleza.activity.location.VillageActivity;
import com.zenleza.activity.login.LoginActivity;
import com.zenleza.adapter.ShoppingCarAdapter;
import com.zenleza.bean.ShoppingCartBean;
import com.zenleza.common.Constants;
import com.zenleza.common.DataManager;
import com.zenleza.https.ZnzHttpClient;
import com.zenleza.https.ZnzHttpResponse;
import com.zenleza.utils.LogUtil;
import com.zenleza.utils.StringUtil;
import com.zenleza.utils.Util;
import com.zenleza.utils.ViewHolder;
import com.zenleza.view.ActionSheetDialog.UIAlertDialog;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * activity_购物车
 */

public class ShoppingCarActivity extends BaseActivity {

    // 布局
    //总价格
    private LinearLayout calculateTotalPrice;
    //编辑、完成（全选布局上面的）
    private TextView tvEdit;
    //全选_字
    private TextView tvChooseAll;
    //购物车列表
    private SwipeMenuListView lvShoppings;
    //总价格
    private TextView tvTotalPrice;
    //去结算或删除
    private Button btClearing;
    //选择全部
    private ImageView ivChooseAll;
    //全部选择布局（即上面LinearLayout带图和字的）
    private LinearLayout llChooseAll;
    //无商品时的提示
    private TextView tvNoShopping;
    //无配送时
    private View incNoRun;
    //无店铺时
    private View incNoShop;
    //自定义view
    private RelativeLayout rlBottom;
    //商家公告
    private TextView tvNotice;
    /**
     * Main cart area, hidden by onResume when no shop is stored and by postShopState when delivery
     * is off.
     */
    private RelativeLayout rlContent;

    // 数据
    private ShoppingCarAdapter mShoppingCarListViewAdapter;
    //购物车列表数据
    private ArrayList<ShoppingCartBean> shoppingCarts = new ArrayList<ShoppingCartBean>();

    /**
     * Time of the last back press that showed the exit toast, used for the two-second double-press
     * exit; it starts at 0, so the first press always shows the toast.
     */
    protected long mExitTime;

    //从服务器得到数据的item列表 订单金额
    private String orderPrice;
    //从服务器得到数据的item列表 支付总额
    private String payAmount;
    //地址
    private String address;
    //收货人姓名
    private String consignee;
    private int listViewPosition;
    //地址ID
    private String addressId;
    //收货人手机号
    private String mobileNo;
    /**
     * Shipping cost string from the checkout response, forwarded as an extra to the order screen.
     */
    private String freight;
    /**
     * Tapping this text and tapping llGoToOther both open VillageActivity.
     */
    private TextView tvOthereVillage;
    private LinearLayout llGoToOther;



    /**
     * Opens a confirm dialog whose positive button starts the dialer with the number from
     * R.string.phone_number.
     */
    private ImageView ivMobile;

    //处理总价、全选状态、关闭及登录跳转的消息
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // This handler is given to the adapter in initializeData, so the adapter's updates reach
        // these views on the main thread.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A what of 10 carries a Double total. A negative value is ignored, so the previous
            // total stays on screen.
            if (msg.what == 10) {
                double price = (Double) msg.obj;
                if (price >= 0) {
                    tvTotalPrice.setText(price + "");
                }

            } else {
                // A what of 11 carries a Boolean all-selected state. It is copied into
                // isAllSelect, which selectedAllOrNot uses to choose its direction, and the
                // select-all icon is switched to match.
                if (msg.what == 11) {
                    isAllSelect = (Boolean) msg.obj;
                    if (isAllSelect) {
                        ivChooseAll.setBackgroundResource(R.drawable.cart_btn_selected);
                    } else {
                        ivChooseAll.setBackgroundResource(R.drawable.cart_btn_select);
                    }
                }
                // A what of 14 only closes the screen.
                if (msg.what == 14) {
                    finish();
                }
                // A what of 15 opens the login screen and closes the cart, so the cart is shown
                // again only after a new start.
                if (msg.what == 15) {
                    Intent phoneIntent = new Intent(activity, LoginActivity.class);
                    startActivity(phoneIntent);
                    ShoppingCarActivity.this.finish();
                }
            }
        }
    };
    /**
     * Comma-joined ids of the selected items, rebuilt on every checkout tap.
     */
    private String productIds;
    private String productNums;
    /**
     * This list and isSelectShoppingCartsNum are filled in the same loop, so index i of each
     * belongs to the same cart item. Both are sent whole to the order screen.
     */
    private ArrayList<String> isSelectShoppingCartsId = new ArrayList<String>();
    private ArrayList<String> isSelectShoppingCartsNum = new ArrayList<String>();
    //是否全选
    private boolean isAllSelect = false;

    /**
     * Builds only the layout and the views here; the cart data is loaded in onResume, which
     * follows onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_shoppingcar);
        initializeNavigation();
        initializeView();
    }

    @Override
    protected void initializeNavigation() {
        super.initializeNavigation();
    }

    /**
     * Binds the views, wires the navigation and phone taps, gives the list its swipe menu, then
     * attaches the cart listeners in setListener.
     */
    @Override
    protected void initializeView() {
        calculateTotalPrice = (LinearLayout) findViewById(R.id.ll_total_price);
        tvEdit = (TextView) findViewById(R.id.tv_shoppingcart_edit);
        tvChooseAll = (TextView) findViewById(R.id.tvChooseAll);
        lvShoppings = (SwipeMenuListView) findViewById(R.id.lv_shoppingcar);
        tvTotalPrice = (TextView) findViewById(R.id.tv_shoppingcar_total_price);
        btClearing = (Button) findViewById(R.id.btn_shoppingcar_clearing);
        ivChooseAll = (ImageView) findViewById(R.id.iv_choose_all);
        llChooseAll = (LinearLayout) findViewById(R.id.llChooseAll);
        tvNoShopping = (TextView) findViewById(R.id.tvNoShopping);
        incNoRun = ViewHolder.init(activity, R.id.incNoRun);
        incNoShop = ViewHolder.init(activity, R.id.incNoShop);
        rlBottom = ViewHolder.init(activity, R.id.rlBottom);
        tvNotice = ViewHolder.init(activity, R.id.tvNotice);
        rlContent = ViewHolder.init(activity, R.id.rlContent);
        tvOthereVillage = ViewHolder.init(activity, R.id.tvOthereVillage);
        tvOthereVillage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoActivity(VillageActivity.class);
            }
        });
        llGoToOther = ViewHolder.init(activity, R.id.llGoToOther);
        llGoToOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoActivity(VillageActivity.class);
            }
        });

        ivMobile = ViewHolder.init(activity,R.id.ivMobile);
        ivMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new com.zenleza.view.ActionSheetDialog.UIAlertDialog(activity).builder().setMsg(activity.getResources().getString(R.string.phone_number)).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).setPositiveButton("拨打", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + activity.getResources().getString(R.string.phone_number)));
                        startActivity(phoneIntent);
                    }
                }).show();
            }
        });


        // 删除Item
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            // Each row gets exactly one menu item, so index 0 in the menu click listener always
            // means delete.
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(activity);
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(Util.dip2px(activity, 90));
                // set item title
                deleteItem.setTitle("删除");
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                // set item title fontsize
                deleteItem.setTitleSize(18);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        lvShoppings.setMenuCreator(creator);

        setListener();
    }

    /**
     * Puts the screen back in checkout mode without fetching anything. It runs when the user taps
     * the toggle in edit mode and after a delete-all succeeds. With an empty list it also clears
     * the select-all state and shows a total of 0.0.
     */
    public void freshData() {
        tvEdit.setText("编辑");
        calculateTotalPrice.setVisibility(View.VISIBLE);
        btClearing.setText("去结算");
        if (shoppingCarts.isEmpty() || shoppingCarts == null) {
            tvEdit.setVisibility(View.GONE);
            isAllSelect = false;
            ivChooseAll.setBackgroundResource(R.drawable.cart_btn_select);
            tvTotalPrice.setText("0.0");
        }
        if (mShoppingCarListViewAdapter != null) {
            mShoppingCarListViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs after each successful cart fetch. It marks every item as selected by default, sets the
     * select-all icon and the edit toggle to match, and builds a new adapter over the current list
     * before asking it for the total.
     */
    @Override
    protected void initializeData() {
        tvEdit.setText("编辑");
        calculateTotalPrice.setVisibility(View.VISIBLE);
        btClearing.setText("去结算");
        if (shoppingCarts.isEmpty() || shoppingCarts == null) {
            tvEdit.setVisibility(View.GONE);
            isAllSelect = false;
            ivChooseAll.setBackgroundResource(R.drawable.cart_btn_select);
        } else {
            tvEdit.setVisibility(View.VISIBLE);
            // 初始化所有控件状态，默认全部选中
            for (int i = 0; i < shoppingCarts.size(); i++) {
                shoppingCarts.get(i).setSelect(true);
            }
            isAllSelect = true;
            ivChooseAll.setBackgroundResource(R.drawable.cart_btn_selected);
        }
        // getCartList assigns a new list object on each fetch, so a new adapter is built around
        // that list each time.
        mShoppingCarListViewAdapter = new ShoppingCarAdapter(activity, shoppingCarts, handler, dataManager);
        lvShoppings.setAdapter(mShoppingCarListViewAdapter);

        // 计算总价
        mShoppingCarListViewAdapter.getAllPrice();
    }

    /**
     * Runs on every return to this screen, so the cart, the delivery state and the notice are
     * fetched again each time.
     */
    @Override
    public void onResume() {
        super.onResume();
        // When the stored has_shop flag is false, the no-shop panel replaces the content and none
        // of the three requests is sent.
        if (!dataManager.readBooleanTempData("has_shop")) {
            incNoShop.setVisibility(View.VISIBLE);
            rlContent.setVisibility(View.GONE);
        } else {
            incNoShop.setVisibility(View.GONE);
            getCartList();
            postShopState();
            postNotice();
        }
    }

    //获取商品列表数据
    private void getCartList() {
        // All server calls in this class post to the same endpoint and are told apart by their
        // requestCode value.
        RequestParams params = new RequestParams();
        params.put("accessToken", dataManager.getAccessToken());
        params.put("requestCode", "30001");
        ZnzHttpClient.post(activity, "https://203.0.113.10/csh_api/api.do", params, new ZnzHttpResponse(activity) {
            @Override
            public void onSuccess(int status, Header[] headers, byte[] responseBody) {
                super.onSuccess(status, headers, responseBody);
                // On success the data array replaces the whole list and the empty-cart hint
                // follows its size. On failure the server's message is shown as a toast.
                if (statusCode.equals(Constants.SUCCEED)) {
                    shoppingCarts = (ArrayList<ShoppingCartBean>) JSONObject.parseArray(response.getString("data"), ShoppingCartBean.class);
                    if (shoppingCarts.size() == 0) {
                        tvNoShopping.setVisibility(View.VISIBLE);
                    } else {
                        tvNoShopping.setVisibility(View.GONE);
                    }
                    initializeData();
                } else {
                    dataManager.showToast(message);
                }
            }
        });
    }

    /**
     * Attaches the select-all, swipe-delete, checkout or delete, item-open and edit-toggle
     * listeners; it is called once from initializeView.
     */
    private void setListener() {

        // 全选/全不选
        ivChooseAll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectedAllOrNot();
            }
        });
        tvChooseAll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectedAllOrNot();
            }
        });
        llChooseAll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectedAllOrNot();
            }
        });

        // 左滑删除
        lvShoppings.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Only index 0 exists, and it deletes the swiped row on the server before removing
                // it from the list.
                switch (index) {
                    case 0:
                        //将每个item删除
                        postDeleteOneProduct(position);
                        break;
                }
                return false;
            }
        });

        // 去结算或删除
        btClearing.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The mode is read from the button's own label. The checkout label means checkout;
                // any other label, which the edit toggle sets to the delete text, means delete.
                if (!shoppingCarts.isEmpty() && shoppingCarts != null) {
                    if (btClearing.getText().equals("去结算")) {
                        // First pass only checks whether at least one item is selected, so an
                        // empty selection shows a toast and sends no request.
                        boolean haveSeleteProduct = false;
                        for (int i = 0; i < shoppingCarts.size(); i++) {
                            if (shoppingCarts.get(i).isSelect()) {
                                haveSeleteProduct = true;
                                break;
                            }
                        }
                        if (haveSeleteProduct) {
                            // These fields are reused across taps, so they are reset before this
                            // selection is collected.
                            productIds = "";
                            productNums = "";
                            isSelectShoppingCartsId.clear();
                            isSelectShoppingCartsNum.clear();
                            for (int i = 0; i < shoppingCarts.size(); i++) {
                                if (shoppingCarts.get(i).isSelect()) {
                                    isSelectShoppingCartsId.add(shoppingCarts.get(i).getProductId());
                                    isSelectShoppingCartsNum.add(shoppingCarts.get(i).getProductSize());
                                }
                            }
                            for (int i = 0; i < isSelectShoppingCartsId.size(); i++) {
                                Log.v("mjb", "isSelectShoppingCartsId:"+isSelectShoppingCartsId.get(i));
                                productIds += (isSelectShoppingCartsId.get(i)+",");
                                productNums += (isSelectShoppingCartsNum.get(i)+",");
                            }
                            // Strips the trailing comma: ids 12 and 34 give "12,34," and then
                            // "12,34". The string is never empty here because at least one item
                            // was selected.
                            productIds = productIds.substring(0, productIds.length()-1);
                            productNums = productNums.substring(0, productNums.length()-1);
                            LogUtil.e("传入的ID:"+productIds);
                            LogUtil.e("传入的Nums:"+productNums);
                            // Only the ids go to the server. The per-item counts reach the order
                            // screen through isSelectShoppingCartsNum.
                            postCalculateOrderTotal(productIds);
                        } else {
                            Toast.makeText(ZenleZaApplication.getContextObject(), "请选择商品", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Delete mode asks for confirmation first. The negative button only
                        // dismisses the dialog.
                        new UIAlertDialog(activity).builder().setMsg("确定删除吗？").setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //从集合中获得被选中的元素
                                ArrayList<ShoppingCartBean> selectDeletCarts = new ArrayList<>();
                                ArrayList<ShoppingCartBean> leaveCarts = new ArrayList<>();
                                // Splits the cart into the items to delete and the items to keep.
                                for (int i=0;i<shoppingCarts.size();i++){
                                    if (shoppingCarts.get(i).isSelect()==false){
                                        //没有被选中的元素加入到一个集合中；用于刷新ListView的内容
                                        leaveCarts.add(shoppingCarts.get(i));
                                    }else {
                                        selectDeletCarts.add(shoppingCarts.get(i));
                                    }
                                }

                                // If every item is selected, one delete-all request is sent.
                                // Otherwise one request is sent per selected product, and each
                                // success fetches the whole cart again.
                                if (selectDeletCarts.size()==shoppingCarts.size()){
                                    //全选了，直接调用接口
                                    postDeleteAllCartProducts();
                                }else{
                                    //部分选中了，需要按个删除
                                    for (int i=0;i<selectDeletCarts.size();i++){
                                        postDeleteProduct(selectDeletCarts.get(i).getProductId());
                                    }
                                }
                                // The local list is updated at once, without waiting for the
                                // server. clear and addAll keep the same list object the adapter
                                // holds, so notifyDataSetChanged shows the kept items.
                                shoppingCarts.clear();
                                shoppingCarts.addAll(leaveCarts);
                                mShoppingCarListViewAdapter.notifyDataSetChanged();
                                // Recomputes the total from the items that are left.
                                mShoppingCarListViewAdapter.getAllPrice();
                                if (shoppingCarts.size()==0){
                                    tvNoShopping.setVisibility(View.VISIBLE);
                                }else{
                                    tvNoShopping.setVisibility(View.GONE);
                                }
                            }
                        }).show();

                    }
                }
            }
        });

        // 进入商品详情界面
        lvShoppings.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position indexes shoppingCarts directly, and its product id is passed
                // to the details screen as ProductId.
                Intent intent = new Intent(activity, ProductDetailsActivity.class);
                intent.putExtra("ProductId", shoppingCarts.get(position).getProductId());
                startActivity(intent);
            }

        });

        tvEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Entering edit mode hides the total and relabels the clearing button with the
                // delete text, which switches that button to delete. Tapping again calls
                // freshData, which restores checkout mode.
                if (tvEdit.getText().equals("编辑")) {
                    tvEdit.setText("完成");
                    calculateTotalPrice.setVisibility(View.GONE);
                    btClearing.setText("删除");
                } else {
                    freshData();
                }
            }
        });

    }

    /**
     * 全选或全不选
     */
    private void selectedAllOrNot() {
        // The direction comes from isAllSelect, not from the items. With isAllSelect true every
        // item is cleared; otherwise every item is selected. The adapter is then refreshed and the
        // total recomputed.
        if (shoppingCarts.isEmpty() || shoppingCarts == null) {
            Toast.makeText(activity, "无商品可选择", Toast.LENGTH_SHORT).show();
            return;
        }
        if (isAllSelect) {
            for (int i = 0; i < shoppingCarts.size(); i++) {
                shoppingCarts.get(i).setSelect(false);
            }
            isAllSelect = false;
            ivChooseAll.setBackgroundResource(R.drawable.cart_btn_select);
        } else {
            for (int i = 0; i < shoppingCarts.size(); i++) {
                shoppingCarts.get(i).setSelect(true);
            }
            isAllSelect = true;
            ivChooseAll.setBackgroundResource(R.drawable.cart_btn_selected);
        }
        mShoppingCarListViewAdapter.notifyDataSetChanged();
        // 计算总价
        mShoppingCarListViewAdapter.getAllPrice();
    }

    /**
     * 删除单个产品
     */
    private void postDeleteOneProduct(final int position) {
        // The item is read through the adapter at the swiped position, and its product id is sent
        // with a remove type of 1.
        final ShoppingCartBean s = (ShoppingCartBean) mShoppingCarListViewAdapter.getItem(position);
        RequestParams params = new RequestParams();
        params.put("accessToken", dataManager.getAccessToken());
        params.put("productId", s.getProductId());
        params.put("requestCode", "30010");
        params.put("removeType", "1");
        ZnzHttpClient.post(activity, "https://203.0.113.10/csh_api/api.do", params, new ZnzHttpResponse(activity) {
            @Override
            public void onSuccess(int status, Header[] headers, byte[] responseBody) {
                super.onSuccess(status, headers, responseBody);
                if (statusCode.equals(Constants.SUCCEED)) {
                    // The position captured at swipe time is removed only after the server
                    // confirms.
                    shoppingCarts.remove(position);
                    mShoppingCarListViewAdapter.notifyDataSetChanged();
                    // When the cart becomes empty, the select-all state, the total, the edit
                    // toggle and the hint are reset by hand. Otherwise the total is recomputed and
                    // the select-all icon follows the adapter's getIsAllSelected.
                    if (shoppingCarts.isEmpty()) {
                        isAllSelect = false;
                        ivChooseAll.setBackgroundResource(R.drawable.cart_btn_select);
                        tvTotalPrice.setText("0.0");
                        tvEdit.setVisibility(View.GONE);
                        tvNoShopping.setVisibility(View.VISIBLE);
                    } else {
                        // 计算总价
                        mShoppingCarListViewAdapter.getAllPrice();
                        if (mShoppingCarListViewAdapter.getIsAllSelected()) {
                            ivChooseAll.setBackgroundResource(R.drawable.cart_btn_selected);
                        } else {
                            ivChooseAll.setBackgroundResource(R.drawable.cart_btn_select);
                        }
                    }
                } else {
                    dataManager.showToast(message);
                }
            }
        });
    }


    /**
     * 去结算
     */
    private void postCalculateOrderTotal(String productIds) {
        // Asks the server to price the selected products with fixed calculateType and type values.
        // On success the returned order price, pay amount, address, consignee, phone, address id
        // and freight are stored in fields and forwarded to MultiFillOrderActivity.
        RequestParams params = new RequestParams();
        LogUtil.e("produids: " + productIds);
        params.put("productIds", productIds);
        params.put("accessToken", dataManager.getAccessToken());
        params.put("calculateType", "1");
        params.put("requestCode", "30004");
        params.put("type", "2");
        ZnzHttpClient.post(activity, "https://203.0.113.10/csh_api/api.do", params, new ZnzHttpResponse(
                activity) {
            @Override
            public void onSuccess(int status, Header[] headers, byte[] responseBody) {
                super.onSuccess(status, headers, responseBody);
                if (statusCode.equals(Constants.SUCCEED)) {
                    JSONObject data = JSON.parseObject(response.getString("data"));
                    orderPrice = data.getString("orderPrice");
                    payAmount = data.getString("payAmount");
                    address = data.getString("address");
                    consignee = data.getString("consignee");
                    addressId = data.getString("addressId");
                    mobileNo = data.getString("mobileNo");
                    freight = data.getString("freight");
                    Intent intent = new Intent(activity, MultiFillOrderActivity.class);
                    intent.putExtra("payAmount", payAmount);
                    intent.putExtra("address", address);
                    // accountType is always passed as 1 from this screen.
                    intent.putExtra("accountType", "1");
                    intent.putExtra("orderPrice", orderPrice);
                    intent.putExtra("consignee", consignee);
                    intent.putExtra("mobileNo", mobileNo);
                    intent.putExtra("addressId", addressId);
                    // The id and count lists are ArrayList<String>, which is Serializable, so each
                    // is attached whole as one extra.
                    intent.putExtra("productIds",isSelectShoppingCartsId);
                    intent.putExtra("productNums", isSelectShoppingCartsNum);
                    intent.putExtra("freight",freight);
                    startActivity(intent);
                } else {
                    dataManager.showToast(message);
                }
            }
        });
    }

    /**
     * 删除所有商品
     */
    private void postDeleteAllCartProducts() {
        // Clears the cart on the server. On success only freshData runs, because the caller has
        // already emptied the local list, so the empty-cart state appears without another fetch.
        RequestParams params = new RequestParams();
        params.put("accessToken", dataManager.getAccessToken());
        params.put("requestCode", "30011");
        ZnzHttpClient.post(activity, "https://203.0.113.10/csh_api/api.do", params, new ZnzHttpResponse(activity) {
            @Override
            public void onSuccess(int status, Header[] headers, byte[] bytes) {
                super.onSuccess(status, headers, bytes);
                if (statusCode.equals(Constants.SUCCEED)) {
                    freshData();
                } else {
                    dataManager.showToast(message);
                }
            }
        });
    }

    /**
     * 删除产品
     */
    private void postDeleteProduct(String ids){
        // Removes one product with a remove type of 1. On success the whole cart is fetched again,
        // and initializeData then marks every remaining item as selected.
        RequestParams params = new RequestParams();
        params.put("accessToken", dataManager.getAccessToken());
        params.put("productId", ids);
        params.put("requestCode", "30010");
        params.put("removeType", "1");
        ZnzHttpClient.post(activity, "https://203.0.113.10/csh_api/api.do", params, new ZnzHttpResponse(activity) {
            @Override
            public void onSuccess(int status, Header[] headers, byte[] responseBody) {
                super.onSuccess(status, headers, responseBody);
                if (statusCode.equals(Constants.SUCCEED)) {
                    getCartList();
                } else {
                    dataManager.showToast(message);
                }
            }
        });
    }

    /**
     * 商家提示，公告
     */
    private void postNotice() {
        // The access token is added only when it is not blank, so the notice request is also sent
        // without a login. The request code is the same in both cases.
        RequestParams params = new RequestParams();
        if (StringUtil.isBlank(dataManager.getAccessToken())) {
            params.put("requestCode", "20009");
        } else {
            params.put("accessToken", dataManager.getAccessToken());
            params.put("requestCode", "20009");
        }
        ZnzHttpClient.post(activity, "https://203.0.113.10/csh_api/api.do", params,
                new ZnzHttpResponse(activity) {
                    @Override
                    public void onSuccess(int status, Header[] headers,
                                          byte[] responseBody) {
                        super.onSuccess(status, headers, responseBody);
                        if (statusCode.equals(Constants.SUCCEED)) {
                            JSONObject data = JSON.parseObject(response.getString("data"));
                            // An empty JSON object means there is no notice, and a placeholder
                            // text is shown; otherwise the forum field is displayed.
                            if (response.getString("data").equals("{}")) {
                                tvNotice.setText("暂无商家公告");
                            } else {
                                tvNotice.setText(data.getString("forum"));
                            }
                        } else {
                            dataManager.showToast(message);
                        }
                    }

                    // Only passes the failure on to the base response handler and adds nothing of
                    // its own.
                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                        super.onFailure(i, headers, bytes, throwable);
                    }
                });
    }

    /**
     * 是否在配送时间内
     */
    private void postShopState() {
        // Only runs when a shop exists. A data value of "false" shows the no-delivery panel and
        // hides the cart content; any other value shows the content.
        RequestParams params = new RequestParams();
        params.put("accessToken", dataManager.getAccessToken());
        params.put("requestCode", "30014");
        ZnzHttpClient.post(activity, "https://203.0.113.10/csh_api/api.do", params,
                new ZnzHttpResponse(activity) {
                    @Override
                    public void onSuccess(int status, Header[] headers,
                                          byte[] responseBody) {
                        super.onSuccess(status, headers, responseBody);
                        if (statusCode.equals(Constants.SUCCEED)) {
                            if (response.getString("data").equals("false")) {
                                incNoRun.setVisibility(View.VISIBLE);
                                rlContent.setVisibility(View.GONE);
                            } else {
                                incNoRun.setVisibility(View.GONE);
                                rlContent.setVisibility(View.VISIBLE);
                            }
                        } else {
                            dataManager.showToast(message);
                        }
                    }
                });
    }

    @Override
    public void onBackPressed() {

        // A second press within 2000 ms closes the screen and stores is_running as false. For
        // example, a press at t and another at t+1500 exits, while a press at t+2500 shows the
        // toast again and restarts the window.
        if (System.currentTimeMillis() - mExitTime > 2000) {
            DataManager.getInstance(this).showToast(R.string.app_exit_again);
            mExitTime = System.currentTimeMillis();
        } else {
            finish();
            dataManager.saveBooleanTempData("is_running", false);
        }
    }

}
