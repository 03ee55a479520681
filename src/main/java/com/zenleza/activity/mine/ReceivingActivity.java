/*
 * Shows a paged list of orders fetched with state "1" and opens the detail screen for a tapped
 * order. The first page is requested in onCreate, and pull-to-refresh or load-more comes back
 * through refreshOrLoadmore with the base class's page index. Each response is appended to the
 * shared dataList, which is cleared first when refreshing. The returned page count then decides
 * whether load-more stays enabled.
 */
package com.zenleza.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenleza.R;
import com.zenleza.activity.base.BaseListActivity;
import com.zenleza.adapter.ReceivingAdapter;
import com.zenleza.bean.OrderBean;
import com.zenleza.common.Constants;
import com.zenleza.https.ZnzHttpClient;
import com.zenleza.https.ZnzHttpResponse;
import com.zenleza.utils.NetUtil;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class ReceivingActivity extends BaseListActivity<OrderBean> {

    private ReceivingAdapter<OrderBean> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receiving);
        initializeNavigation();
        loadDataFromServer();
        initializeView();
        initializeData();
    }

    @Override
    protected void initializeData() {
        super.initializeData();

    }

    @Override
    protected void initializeView() {
        super.initializeView();
        // The adapter wraps the base class's dataList itself, so notifyDataSetChanged after
        // changing that list is enough to redraw.
        adapter = new ReceivingAdapter<OrderBean>(context, dataList);
        data_listview.setAdapter(adapter);
    }

    @Override
    protected void initializeNavigation() {
        super.initializeNavigation();
        nav_title.setText("已收货");
    }

    @Override
    protected void loadDataFromServer() {
        if (NetUtil.isNetworkAvailable(activity)) {
            getOrderListFromServer(currentPageIndex, Constants.PAGE_SIZE);
        } else {
            Toast.makeText(context, "亲~无网络啦,请检查你的网络配置哦", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * index and size are sent as strings, with request code 30002. The page index is final so the
     * callback can compare it with the page total.
     */
    private void getOrderListFromServer(final int index, int size) {
        RequestParams params = new RequestParams();
        params.put("accessToken", dataManager.getAccessToken());
        params.put("index", index + "");
        params.put("pageSize", size + "");
        params.put("state", "1");
        params.put("requestCode", "30002");
        ZnzHttpClient.post(activity, "https://203.0.113.10/csh_api/api.do", params, new ZnzHttpResponse(
                activity) {
            @Override
            public void onSuccess(int status, Header[] headers, byte[] bytes) {
                super.onSuccess(status, headers, bytes);
                if (statusCode.equals(Constants.SUCCEED)) {
                    // Only a refresh replaces the list; load-more appends to it.
                    if (scrollState == STATE.REFRESH)
                        dataList.clear();
                    // Orders are nested: the "userOrders" string holds an object whose "objects"
                    // field is the array and whose "pageSum" is the page total.
                    String orders = response.getString("userOrders");  //从返回的JSONObject中,获取用户订单
                    JSONObject json2 = JSON.parseObject(orders);
                    String objects = json2.getString("objects");
                    dataList.addAll(JSONObject.parseArray(objects,
                            OrderBean.class));
                    adapter.notifyDataSetChanged();
                    stopRefreshOrLoadmore();
                    int count = Integer.parseInt(json2.getString("pageSum"));
                    if (count == 0) {
                        showNoDate();
                    }
                    // Load-more stays on while pages remain. Example: pageSum "3" with index 2
                    // keeps it enabled; index 3 disables it.
                    if (index < count) {
                        data_listview.setPullLoadEnable(true);
                    } else {
                        data_listview.setPullLoadEnable(false);
                    }
                } else {
                    stopRefreshOrLoadmore();
                    dataManager.showToast(message);
                }
            }
        });
    }

    @Override
    protected void refreshOrLoadmore(int currentPageIndex, STATE state) {
        super.refreshOrLoadmore(currentPageIndex, state);
        if (NetUtil.isNetworkAvailable(activity)) {
            getOrderListFromServer(currentPageIndex, Constants.PAGE_SIZE);
        } else
            dataManager.showToast(R.string.NoSignalException);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        super.onItemClick(parent, view, position, id);
        // List positions are one ahead of dataList, so position 1 maps to the first order.
        OrderBean order = dataList.get(position - 1);
        Intent intent = new Intent(this, MyOrderDetailActivity.class);
        intent.putExtra("orderId", order.getOrderId());
        // The detail screen replaces this "1" with the payState it loads from the server.
        intent.putExtra("payState", "1");
        startActivity(intent);
    }

}
