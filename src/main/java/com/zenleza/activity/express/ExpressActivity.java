/*
 * Screen listing parcel-locker messages a page at a time. onResume loads the first page when the
 * list is empty. Pull gestures from BaseListActivity reach refreshOrLoadmore, and both paths call
 * upDataExpressList, which posts request code 10004 with the access token, page index and page
 * size. On success the handler replaces or extends dataList depending on scrollState, refreshes
 * the adapter, count label and empty view, and enables load-more only while pages remain. On an
 * error status or missing network, a load-more rolls currentPageIndex back. Tapping a row opens
 * ExpressDetailActivity with that row's bean, and back must be pressed twice within two seconds to
 * leave.
 */
package com.zenleza.activity.express;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenleza.R;
import com.zenleza.activity.base.BaseListActivity;
import com.zenleza.adapter.ExpressAdapter;
import com.zenleza.bean.ExpressBean;
import com.zenleza.common.Constants;
import com.zenleza.common.DataManager;
import com.zenleza.https.ZnzHttpClient;
import com.zenleza.https.ZnzHttpResponse;
import com.zenleza.utils.NetUtil;
import com.zenleza.utils.ViewHolder;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

import java.util.List;

/**
 * 快递柜
 */
public class ExpressActivity extends BaseListActivity<ExpressBean> {
    private TextView tvNum;
    private ExpressAdapter mAdapter;
    /**
     * Time of the last first back press, in ms; 0 at start, so the first press always shows the
     * hint.
     */
    protected long mExitTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_express);
        initializeNavigation();
        initializeView();
        initializeData();
    }

    @Override
    protected void initializeNavigation() {
        super.initializeNavigation();
        nav_title.setText("快递柜");
        // nav_left is hidden, which also removes the finish-on-click back action installed by the
        // base class.
        nav_left.setVisibility(View.GONE);
    }

    @Override
    protected void loadDataFromServer() {
        super.loadDataFromServer();
        showLoding();
        // Sends the current page, which is 1 unless a pull-up has advanced it.
        if (NetUtil.isNetworkAvailable(activity)) {
            //用户接口：请求用户消息列表
            upDataExpressList(currentPageIndex, Constants.PAGE_SIZE);
            // gotoTop runs right after the request is sent, not after the data arrives.
            gotoTop();
        } else {
            hideLoding();
            dataManager.showToast(R.string.NoSignalException);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only when the list is empty, so coming back from the detail screen keeps the rows
        // and scroll position that were already loaded.
        if (dataList.size() <= 0) {
            loadDataFromServer();
        }
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initializeView() {
        super.initializeView();
        // tvNum is bound here because the success handler writes the total count into it.
        tvNum = (TextView) ViewHolder.init(activity,R.id.tv_express_num);
        mAdapter = new ExpressAdapter(activity);
        mAdapter.setmList(dataList);
        data_listview.setAdapter(mAdapter);
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initializeData() {
        super.initializeData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        Intent intent = new Intent(activity,ExpressDetailActivity.class);
        Bundle bundle = new Bundle();
        // Adapter positions are offset by one: tapping position 1 opens dataList.get(0), so
        // position 0 is not a data row. The bean travels as a Serializable extra under "express",
        // the key ExpressDetailActivity reads.
        bundle.putSerializable("express",dataList.get(position-1));
        intent.putExtras(bundle);
        startActivity(intent);
    }
    //用户接口：请求用户消息列表
    private void upDataExpressList(final int index, int pageSize){
        // 访问网络
        RequestParams params = new RequestParams();
        params.put("accessToken", dataManager.getAccessToken());
        // Index and page size are sent as strings built by concatenation.
        params.put("index", index + "");
        params.put("pageSize", pageSize + "");
        params.put("requestCode", "10004");//用户接口：请求用户消息列表
        ZnzHttpClient.post(activity, "https://203.0.113.10/csh_api/api.do", params,
                new ZnzHttpResponse(activity) {
                    @Override
                    public void onSuccess(int status, Header[] headers, byte[] responseBody) {
                        super.onSuccess(status, headers, responseBody);
                        if (statusCode.equals(Constants.SUCCEED)){
                            hideLoding();
                            // scrollState is set by onRefresh/onLoadMore; the first load from
                            // onResume leaves it at its REFRESH default, so the list is cleared
                            // before filling.
                            if (scrollState == STATE.REFRESH){ //如果是下拉刷新则清空list，再填充
                                dataList.clear();
                            }
                            //fastJson解析
                            JSONObject object = JSON.parseObject(response.getString("data")); // 先得到JSONObject对象
                            List<ExpressBean> objects = JSON.parseArray(object.getString("objects"), ExpressBean.class);
                            dataList.addAll(objects);
                            mAdapter.notifyDataSetChanged();
                            stopRefreshOrLoadmore();
                            // Checked after the new page is appended, so the empty view appears
                            // only when no rows remain at all.
                            if(dataList.size()<=0){
                                showNoDate();
                            }else{
                                hideNoDate();
                            }
                            tvNum.setText("消息数量（"+object.getString("total")+"）");
                            // Load-more stays on while pages remain: with pageSum "3", index 2
                            // turns it on and index 3 turns it off.
                            int max = Integer.parseInt(object.getString("pageSum"));//总页数
                            if (index<max){
                                data_listview.setPullLoadEnable(true);
                            }else{
                                data_listview.setPullLoadEnable(false);
                            }
                        }else{
                            hideLoding();
                            stopRefreshOrLoadmore();
                            if (scrollState == STATE.LOADMORE) {
                                // Example: a pull-up moves the page from 1 to 2; if page 2 returns
                                // an error status, the index goes back to 1 and the next pull asks
                                // for page 2 again.
                                currentPageIndex = index - 1; // 这一页没有取到，再上拉时还取这一页
                            }
                            dataManager.showToast(message);
                        }
                    }

                    @Override
                    public void onFailure(int status, Header[] headers, byte[] responseBody, Throwable error) {
                        super.onFailure(status, headers, responseBody, error);
                    }
                });

    }

    @Override
    protected void refreshOrLoadmore(int currentPageIndex, STATE STATE) {
        super.refreshOrLoadmore(currentPageIndex, STATE);
        if (NetUtil.isNetworkAvailable(activity)) {
            //用户接口：请求用户消息列表
            upDataExpressList(currentPageIndex, Constants.PAGE_SIZE);
        }else{
            Toast.makeText(context, R.string.NoSignalException,Toast.LENGTH_SHORT).show();
            stopRefreshOrLoadmore();
            // The enum is qualified because the parameter named STATE hides the type name inside
            // this method.
            if (STATE == BaseListActivity.STATE.LOADMORE) {
                // this. is needed because the parameter currentPageIndex hides the field of the
                // same name.
                this.currentPageIndex = currentPageIndex - 1; // 这一页没有取到，再上拉时还取这一页
            }
        }

    }

    @Override
    public void onBackPressed() {
        // Example: the first press at t=5000 with mExitTime 0 differs by more than 2000, so it
        // shows the hint and sets mExitTime to 5000; a second press at 6500 differs by 1500 and
        // finishes.
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            DataManager.getInstance(this).showToast(R.string.app_exit_again);
            mExitTime = System.currentTimeMillis();
        } else {
            finish();
            // Records "is_running" as false through DataManager when the user leaves by the double
            // back press.
            dataManager.saveBooleanTempData("is_running", false);
        }
    }

}
