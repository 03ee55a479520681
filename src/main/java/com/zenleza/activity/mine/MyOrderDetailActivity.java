/*
 * Shows one order's details and lets the user act on it according to its payment and delivery
 * state. Each time the screen resumes it requests the order from the server by the orderId passed
 * in the launching intent; the parsed order and its product list are stored in fields and then
 * copied into the views by initializeData. The same payState/flowState checks decide both the
 * state label and the single action button. Clicking that button can open payment or comment
 * screens, dial a phone number, or post a cancel or confirm-receipt request; a successful request
 * returns result code 291 and closes the screen.
 */
package com.zenleza.activity.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.zenleza.R;
import com.zenleza.activity.base.BaseActivity;
import com.zenleza.adapter.MyOrderDetailAdapter;
import com.zenleza.bean.OrderBean;
import com.zenleza.bean.ProductBean;
import com.zenleza.common.Constants;
import com.zenleza.https.ZnzHttpClient;
import com.zenleza.https.ZnzHttpResponse;
import com.zenleza.utils.ListViewUtil;
import com.zenleza.utils.LogUtil;
import com.zenleza.utils.StringUtil;
import com.zenleza.view.ActionSheetDialog.UIAlertDialog;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;

public class MyOrderDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * orderId comes only from the launching intent and is used for both the detail request and the
     * cancel request. The payState extra is overwritten by the server's value once the order
     * loads.
     */
    private String orderId, payState;

    private TextView tvOrderName, tvOrderPhoneNumber, tvOrderState, tvOrderNumber,
            tvOrderTime, tvAddress, tvContact, tvPay, tvDelete, tvOrderFrieght, tvOrderAmount,
            tvProductAmount, tvOrderTimeType, tvShopName, tvRemark;
    private ListView lvList;
    private LinearLayout llDelete;
    private MyOrderDetailAdapter mAdapter;
    /**
     * Filled from the order returned by the server; the adapter, the per-product count posts after
     * a cancel, and the comment routing all read it.
     */
    private List<ProductBean> productBeanList;
    /**
     * Null until the first successful detail response, and every click branch reads it.
     */
    private OrderBean order;
    private String flowState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myorder_detail);
        // Both extras may be absent; orderId is then sent to the server as null.
        orderId = getIntent().getStringExtra("orderId");
        payState = getIntent().getStringExtra("payState");
        Log.v("mjb", "orderId:" + orderId);
        initializeNavigation();
        initializeView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume makes the screen show the order's current state after the user
        // returns from the payment, comment or dialer screens started here.
        loadDataFromServer();
    }

    @Override
    protected void initializeNavigation() {
        super.initializeNavigation();
        setTitleName("订单详情");
    }

    @Override
    protected void initializeView() {
        tvOrderName = (TextView) findViewById(R.id.tv_order_detail_name);
        tvOrderPhoneNumber = (TextView) findViewById(R.id.tv_order_detail_phonenumber);
        tvOrderState = (TextView) findViewById(R.id.tv_order_detail_state);
        tvOrderNumber = (TextView) findViewById(R.id.tv_order_detail_ordernumber);
        tvOrderTime = (TextView) findViewById(R.id.tvOrderTime);
        tvDelete = (TextView) findViewById(R.id.tvDelete);
        tvOrderTimeType = (TextView) findViewById(R.id.tvOrderTimeType);
        tvPay = (TextView) findViewById(R.id.tvPay);
        tvShopName = (TextView) findViewById(R.id.tvShopName);
        tvRemark = (TextView) findViewById(R.id.tvRemark);
        tvDelete.setOnClickListener(this);
        tvPay.setOnClickListener(this);
        tvAddress = (TextView) findViewById(R.id.tv_order_detail_address);
        lvList = (ListView) findViewById(R.id.lv_order_detail_oillist);
        llDelete = (LinearLayout) findViewById(R.id.llDelete);
        tvContact = (TextView) findViewById(R.id.tv_order_detail_contact);
        tvOrderFrieght = (TextView) findViewById(R.id.tv_order_detail_transprice);
        tvOrderAmount = (TextView) findViewById(R.id.tv_order_detail_totalprice);
        tvProductAmount = (TextView) findViewById(R.id.tv_order_detail_price);
        // The receiver registered here is unregistered in onDestroy; these two calls must stay
        // paired, or the activity leaks the receiver or unregistering throws.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("go_to_car");
        registerReceiver(gotoCarCallback, myIntentFilter);
    }

    /**
     * Another part of the app can close this screen by broadcasting the "go_to_car" action.
     */
    BroadcastReceiver gotoCarCallback = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("go_to_car")) {
                finish();
            }
        }
    };

    @Override
    protected void initializeData() {
        // The server's payState and flowState replace any values passed in the intent, so later
        // clicks follow the loaded order.
        payState = order.getPayState();
        flowState = order.getFlowState();
        mAdapter = new MyOrderDetailAdapter(getApplicationContext());
        tvOrderName.setText(order.getConsignee());
        tvOrderNumber.setText(order.getOrderNo());
        tvOrderPhoneNumber.setText(order.getMobileNo());
        tvAddress.setText(order.getShoppingAddress());
        // A blank shop user name falls back to the "no data" text.
        if (StringUtil.isBlank(order.getShopUserName())) {
            tvShopName.setText("暂无数据");
        } else {
            tvShopName.setText(order.getShopUserName());
        }
        tvContact.setOnClickListener(this);
        // payState is checked before flowState. "0" shows both buttons as pay and cancel, "-1"
        // shows an error state, and only other payStates fall through to flowState. Example:
        // payState "1" and flowState "2" give the label 待收货 and the button 确认收货. A flowState
        // outside "0" to "2" leaves the label and buttons as the layout set them.
        if (order.getPayState().equals("0")) {
            tvDelete.setVisibility(View.VISIBLE);
            tvPay.setVisibility(View.VISIBLE);
            tvOrderState.setText("未支付");
            tvPay.setText("去付款");
            tvDelete.setText("取消订单");
        } else if (order.getPayState().equals("-1")) {
            tvOrderState.setText("订单错误，请联系客服人员");
            changeState("订单错误");
        } else if (order.getFlowState().equals("0")) {
            tvOrderState.setText("出库中");
            changeState("出库中");
        } else if (order.getFlowState().equals("1")) {
            tvOrderState.setText("配送完成");
            changeState("评价");
        } else if (order.getFlowState().equals("2")) {
            tvOrderState.setText("待收货");
            changeState("确认收货");
        }
        // Amounts arrive as strings in hundredths, and the goods amount is derived as the pay
        // amount minus freight. Example: payAmount "1500" and freightAmount "500" give 10.0元 for
        // goods, 5.0元 freight and 15.0元 total. A non-numeric string makes parseFloat throw
        // NumberFormatException.
        tvProductAmount.setText(
                ((Float.parseFloat(order.getPayAmount()) - Float.parseFloat(order.getFreightAmount())) / 100)
                        + "元");
        tvOrderFrieght.setText((Float.parseFloat(order.getFreightAmount()) / 100) + "元");
        tvOrderAmount.setText((Float.parseFloat(order.getPayAmount()) / 100) + "元");
        // Delivered orders (flowState "1") show the finish date; all others show the creation
        // date.
        if (flowState.equals("1")) {
            tvOrderTimeType.setText("  收货时间：");
            tvOrderTime.setText(order.getFinishDate());
        } else {
            tvOrderTimeType.setText("  下单时间：");
            tvOrderTime.setText(order.getCreateDate());
        }
        if (StringUtil.isBlank(order.getCustomerRemark())) {
            tvRemark.setText("备注：暂无备注信息");
        } else {
            tvRemark.setText("备注：" + order.getCustomerRemark());
        }
        mAdapter.setmList(productBeanList);
        lvList.setAdapter(mAdapter);
        // The list's height is recomputed from its rows after the adapter is set.
        ListViewUtil.setListViewHeightBasedOnChildren(lvList);
        // The contact button appears only when the order has a shop phone, so the dialog in
        // onClick always has a number to show.
        if (StringUtil.isBlank(order.getShopPhone())) {
            tvContact.setVisibility(View.GONE);
        } else {
            tvContact.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void loadDataFromServer() {
        super.loadDataFromServer();
        // The loading indicator is hidden again in both branches of the detail callback.
        showLoding();
        getOrderDetailFromServer();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Asks before dialing; "android.intent.action.DIAL" only opens the dialer with the
            // shop's number filled in and does not place the call.
            case R.id.tv_order_detail_contact:
                new UIAlertDialog(this).builder().setMsg(order.getShopPhone())
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        }).setPositiveButton("拨打", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent phoneIntent = new Intent(
                                "android.intent.action.DIAL",
                                Uri.parse("tel:" + order.getShopPhone()));
                        startActivity(phoneIntent);
                    }
                }).show();
                break;
            case R.id.tvDelete:
                // tvDelete is made visible only for payState "0", but the cancel dialog also
                // requires flowState "0".
                if (order.getFlowState().equals("0")) {
                    new UIAlertDialog(this).builder().setTitle("是否取消该订单？")
                            .setNegativeButton("否", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).setPositiveButton("是", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            postCancelDelivery(orderId);
                        }
                    }).show();
                }
                break;
            case R.id.tvPay:
                // These branches follow the same order as the status chain in initializeData, so
                // the action matches the text the button shows.
                if (order.getPayState().equals("0")) {
                    // The payment screen receives the pay amount and freight through
                    // StringUtil.getRealPrice, the raw order amount, and the whole order object.
                    Intent intent1 = new Intent(activity, FillGoOrderActivity.class);
                    intent1.putExtra("payAmount", StringUtil.getRealPrice(order.getPayAmount()));
                    intent1.putExtra("freight", StringUtil.getRealPrice(order.getFreightAmount()));
                    intent1.putExtra("orderPrice", order.getOrderAmount());
                    intent1.putExtra("orderNo", order.getOrderNo());
                    intent1.putExtra("remark", order.getCustomerRemark());
                    intent1.putExtra("order", order);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent1);
                } else if (order.getPayState().equals("-1")) {
                    // For an order in error, the user is offered a call to the phone number held
                    // in the app's R.string.phone_number resource.
                    new UIAlertDialog(this).builder().setMsg(
                            getResources().getString(R.string.phone_number)).
                            setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                }
                            }).setPositiveButton("拨打", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent phoneIntent = new Intent(
                                    "android.intent.action.DIAL",
                                    Uri.parse("tel:" + getString(R.string.phone_number)));
                            startActivity(phoneIntent);
                        }
                    }).show();
                } else if (order.getFlowState().equals("0")) {
                    dataManager.showToast("商品正在出库中...");
                } else if (order.getFlowState().equals("1")) {
                    // With more than one product, the user picks which one to review from a list.
                    // Otherwise the single product goes straight to the comment screen.
                    if (productBeanList.size() > 1) {
                        Intent intent = new Intent(activity, CommentProductListActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("orderId",order.getOrderId());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(activity, CommentActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("Product", productBeanList.get(0));
                        startActivity(intent);
                    }
                } else if (order.getFlowState().equals("2")) {
                    // Confirm receipt uses the order's own id from the server response, not the
                    // intent's orderId.
                    new UIAlertDialog(activity).builder().setTitle("是否确认收货？")
                            .setNegativeButton("否", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).setPositiveButton("是", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            postConfirmDelivery(order.getOrderId());
                        }
                    }).show();

                }
                break;

        }
    }

    /*获取订单详情*/
    private void getOrderDetailFromServer() {
        // Detail request, sent with request code 30003 and the current access token.
        RequestParams params = new RequestParams();
        params.put("orderId", orderId);
        params.put("accessToken", dataManager.getAccessToken());
        params.put("requestCode", "30003");
        ZnzHttpClient.post(activity, "https://203.0.113.10/csh_api/api.do", params, new ZnzHttpResponse(activity) {
            @Override
            public void onSuccess(int status, Header[] headers, byte[] bytes) {
                super.onSuccess(status, headers, bytes);
                if (statusCode.equals(Constants.SUCCEED)) {
                    hideLoding();
                    // The "data" object is parsed into OrderBean, and its product list is kept
                    // separately for the adapter and the actions.
                    order = JSON.parseObject(response.getString("data"), OrderBean.class);
                    productBeanList = order.getProducts();
                    if (order.toString().isEmpty()) {
                        showNoDate();
                    } else {
                        initializeData();
                    }
                } else {
                    hideLoding();
                    dataManager.showToast(message);
                }
            }
        });
    }

    /**
     * The orderId parameter shadows the field; onClick passes the field's value.
     */
    private void postCancelDelivery(final String orderId) {
        RequestParams params = new RequestParams();
        params.put("accessToken", dataManager.getAccessToken());
        params.put("orderId", orderId);
        params.put("requestCode", "30007");
        ZnzHttpClient.post(activity, "https://203.0.113.10/csh_api/api.do", params, new ZnzHttpResponse(activity) {
            @Override
            public void onSuccess(int status, Header[] headers, byte[] bytes) {
                super.onSuccess(status, headers, bytes);
                if (statusCode.equals(Constants.SUCCEED)) {
                    Toast.makeText(MyOrderDetailActivity.this, "订单已取消", Toast.LENGTH_SHORT).show();
                    // After a successful cancel, each product's id and count are posted
                    // separately. These requests are only started here; their results arrive after
                    // finish has been called.
                    for (ProductBean bean : productBeanList) {

                        postProductCount(bean.getProductId(), bean.getCount());
                    }
                    Intent intent = getIntent();
                    // Result code 291 is returned for both cancel and confirm receipt, with the
                    // launching intent as data.
                    setResult(291, intent);
                    finish();
                } else {
                    dataManager.showToast(message);
                }
            }
        });
    }

    /**
     * Posts one product's id and count with operationType "1" under request code 30017. Success is
     * only logged; a server error is shown as a toast.
     */
    private void postProductCount(String productId, String productCount) {
        RequestParams params = new RequestParams();
        params.put("accessToken", dataManager.getAccessToken());
        params.put("productId", productId);
        params.put("operationCount", productCount);
        params.put("operationType", "1");
        params.put("requestCode", "30017");
        ZnzHttpClient.post(activity, "https://203.0.113.10/csh_api/api.do", params, new ZnzHttpResponse(activity) {
            @Override
            public void onSuccess(int status, Header[] headers, byte[] bytes) {
                super.onSuccess(status, headers, bytes);
                if (statusCode.equals(Constants.SUCCEED)) {
                    LogUtil.e("kill count");
                } else {
                    dataManager.showToast(message);
                }
            }

            @Override
            public void onFailure(int status, Header[] headers, byte[] bytes, Throwable throwable) {
                super.onFailure(status, headers, bytes, throwable);
            }
        });
    }

    private void postConfirmDelivery(final String orderId) {
        RequestParams params = new RequestParams();
        params.put("accessToken", dataManager.getAccessToken());
        params.put("orderId", orderId);
        params.put("requestCode", "30012");
        ZnzHttpClient.post(activity, "https://203.0.113.10/csh_api/api.do", params, new ZnzHttpResponse(activity) {
            @Override
            public void onSuccess(int status, Header[] headers, byte[] bytes) {
                super.onSuccess(status, headers, bytes);
                if (statusCode.equals(Constants.SUCCEED)) {
                    Toast.makeText(context, "已确认收货", Toast.LENGTH_SHORT).show();
                    Intent intent = getIntent();
                    setResult(291, intent);
                    finish();
                } else {
                    dataManager.showToast(message);
                }
            }
        });
    }

    /**
     * Used for every status except unpaid: the cancel button is hidden and the pay button is
     * relabeled with the given action text.
     */
    private void changeState(String s) {
        tvDelete.setVisibility(View.GONE);
        tvPay.setVisibility(View.VISIBLE);
        tvPay.setText(s);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(gotoCarCallback);
    }
}
