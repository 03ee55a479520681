/*
 * Lists the products of one order so each product can be reviewed. onCreate reads the order id
 * from the intent, builds the views, then requests the order detail. When the response arrives,
 * the order's product list is handed to a MyCommentProductsAdapter and attached to the ListView.
 * The adapter is only created inside the success callback, so the list stays empty until the
 * server answers SUCCEED.
 */
package com.zenleza.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.zenleza.R;
import com.zenleza.activity.base.BaseActivity;
import com.zenleza.adapter.MyCommentProductsAdapter;
import com.zenleza.bean.OrderBean;
import com.zenleza.bean.ProductBean;
import com.zenleza.common.Constants;
import com.zenleza.https.ZnzHttpClient;
import com.zenleza.https.ZnzHttpResponse;
import com.zenleza.utils.ViewHolder;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;

public class CommentProductListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView listView;

    private OrderBean order;

    private MyCommentProductsAdapter mAdapter;

    private List<ProductBean> mlist;

    private String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_evaluation);
        // Must be set before loadDataFromServer, which sends it as the order id.
        orderId=getIntent().getStringExtra("orderId");
        initializeNavigation();
        // initializeView runs before the request starts, so listView already exists when the
        // callback calls init.
        initializeView();
        loadDataFromServer();
        initializeData();
    }

    @Override
    protected void initializeNavigation() {
        super.initializeNavigation();
        nav_title.setText("商品评价");
    }

    @Override
    protected void loadDataFromServer() {
        super.loadDataFromServer();
        // The loading indicator is hidden in both the success and error branches of the response
        // handler.
        showLoding();
        getOrderDetailFromServer();
    }

    @Override
    protected void initializeView() {
        listView = ViewHolder.init(activity, R.id.list);

    }

    @Override
    protected void initializeData() {


    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
    }



    /**
     * 接口：订单详情（30003）
     */
    private void getOrderDetailFromServer(){
        RequestParams params = new RequestParams();
        params.put("orderId", orderId);
        params.put("accessToken", dataManager.getAccessToken());
        params.put("requestCode", "30003");
        ZnzHttpClient.post(activity, "https://203.0.113.10/csh_api/api.do", params, new ZnzHttpResponse(activity){
            @Override
            public void onSuccess(int status, Header[] headers, byte[] bytes) {
                super.onSuccess(status, headers, bytes);
                if(statusCode.equals(Constants.SUCCEED)){
                    hideLoding();
                    order = JSON.parseObject(response.getString("data"),
                            OrderBean.class);
                    // The product list is taken straight from the parsed order and handed to the
                    // adapter in init.
                    mlist=order.getProducts();
                    init();
                }else{
                    hideLoding();
                    dataManager.showToast(message);
                }
            }
        });
    }
    private void init(){
        // The adapter gets the application context for its views and this activity as a second
        // argument; a fresh adapter is built each time a response succeeds.
        mAdapter=new MyCommentProductsAdapter(getApplicationContext(),this);
        mAdapter.setmList(mlist);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);

    }

}
