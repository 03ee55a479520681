/*
 * Lets the user pick a residential community, either from a list of nearby ones found with the
 * Baidu location client or by a name search, and then opens the home tab. onCreate starts the
 * location client and arms a 2-second timer. The timer's nearby-list request (code 40001) runs
 * unless location finishes first, and location completion always posts its own request from the
 * coordinates it saved to temp data. Typing in the search box posts 40001 with a name and fills a
 * second list, discarding replies whose name no longer matches the box. Confirming an item in
 * either list either opens TabHomeActivity directly or first posts request 40005 and stores the
 * community's details in temp data.
 */
package com.zenleza.activity.location;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.zenleza.R;
import com.zenleza.activity.TabHomeActivity;
import com.zenleza.activity.baidumap.LocationFinishListener;
import com.zenleza.activity.baidumap.MyLocationListener;
import com.zenleza.activity.base.BaseActivity;
import com.zenleza.adapter.LocationVillageAdapter;
import com.zenleza.adapter.LocationVillageSearchAdapter;
import com.zenleza.bean.LocationVillageBean;
import com.zenleza.common.Constants;
import com.zenleza.https.ZnzHttpClient;
import com.zenleza.https.ZnzHttpResponse;
import com.zenleza.utils.LogUtil;
import com.zenleza.utils.StringUtil;
import com.zenleza.utils.ViewHolder;
import com.zenleza.view.ActionSheetDialog.UIAlertDialog;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 选择小区
 *
 */
public class VillageActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Created in getPosition, which onCreate calls first; onDestroy calls stop on it, so it must
     * be non-null by then.
     */
    public LocationClient mLocationClient = null;
    /**
     * Receives the location results; its latitude and lontitude fields are read back when its
     * finish callback fires.
     */
    public MyLocationListener myListener = new MyLocationListener();
    /**
     * Hidden only after a successful nearby-list reply; it stays visible when the server returns
     * an error code or the request fails.
     */
    private ProgressBar pbLoading;
    private TextView tv_back, tvManualSelection;
    private LinearLayout llLocation, llSearch, llOpenShop, llSearchTitle, llNoResult;
    private ImageView ivBack;
    private ListView lvLocation, lvDisplaySearch;
    private EditText etSearch;
    private TextView tvRemind;
    private LocationVillageAdapter adapter;
    private LocationVillageSearchAdapter searchAdapter;
    /**
     * Stay 0 until the location finish callback copies them; postCommunityList reads its
     * coordinates from temp data, not from these fields.
     */
    private double latitude = 0;//纬度
    private double lontitude = 0;//经度
    /**
     * Backing list of adapter, cleared and refilled in place so the adapter keeps the same
     * reference; the positions passed to onItemClick and postCommunity index into it.
     */
    private List<LocationVillageBean> villageBeanList = new ArrayList<LocationVillageBean>();
    /**
     * Backing list of searchAdapter; emptied on every change of the search text and refilled only
     * by a postSearch reply that still matches the text.
     */
    private List<LocationVillageBean> searchList = new ArrayList<LocationVillageBean>();

    /*延时2秒后请求附近的小区列表（定位先完成时，改为定位完成后立即请求）*/
    private Runnable mRunnable = new Runnable() {
        public void run() {
            // The message number is not examined; mHandler reacts to any message the same way.
            mHandler.sendEmptyMessage(1);
        }
    };
    Handler mHandler = new Handler() {
        // Created with no looper argument during activity construction, so it runs on the UI
        // thread; every message it receives, whatever its number, triggers one nearby-list
        // request.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            postCommunityList();
        }
    };
    ;
    /**
     * Shows the soft keyboard for etSearch; posted 300 ms after the search panel is opened in
     * onClick.
     */
    Runnable inputable = new Runnable() {
        @Override
        public void run() {
            InputMethodManager inputManager = (InputMethodManager)
                    etSearch.getContext().
                            getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(etSearch, 0);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initializeView runs before loadDataFromServer arms the timer, so the views and adapters
        // that postCommunityList's reply touches exist when it fires.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_village);
        getPosition();
        initializeNavigation();
        initializeView();
        loadDataFromServer();
        initializeData();
    }

    private void getPosition() {
        // The finish callback is registered on the listener before the client is created and
        // started, so the first completed fix is not missed.
        myListener.setLocationFinish(new LocationFinishListener() {
            @Override
            public void locationFinish() {
                // Copies the fix and saves it as strings to temp data, which is where
                // postCommunityList reads it. The client is then stopped so no further fixes
                // arrive, and the pending timer is cancelled. If the 2-second timer has already
                // fired, the list is requested a second time with the new coordinates, and the
                // later reply replaces the list.
                latitude = myListener.latitude;
                lontitude = myListener.lontitude;
                LogUtil.e("latitude: " + latitude + "    lontitude: " + lontitude);
                dataManager.saveTempData("latitude", "" + latitude);
                dataManager.saveTempData("lontitude", "" + lontitude);
                mLocationClient.stop();
                mHandler.removeCallbacks(mRunnable);
                postCommunityList();
            }
        });
        //声明LocationClient类
        mLocationClient = new LocationClient(getApplicationContext());
        //注册监听函数
        mLocationClient.registerLocationListener(myListener);
        //初始化定位参数
        initLocation();
        //开始定位
        mLocationClient.start();
    }

    @Override
    protected void initializeNavigation() {
        super.initializeNavigation();
    }

    @Override
    protected void initializeView() {
        // Both lists share this activity as item-click listener, and onItemClick tells them apart
        // by view id.
        pbLoading = (ProgressBar) ViewHolder.init(activity, R.id.pbLoading);
        tv_back = (TextView) ViewHolder.init(activity, R.id.tv_back);
        llSearchTitle = (LinearLayout) ViewHolder.init(activity, R.id.llSearchTitle);
        tvManualSelection = (TextView) ViewHolder.init(activity, R.id.tvManualSelection);
        llSearch = (LinearLayout) ViewHolder.init(activity, R.id.llSearch);
        llLocation = (LinearLayout) ViewHolder.init(activity, R.id.llLocation);
        llOpenShop = (LinearLayout) ViewHolder.init(activity, R.id.llOpenShop);
        etSearch = (EditText) ViewHolder.init(activity, R.id.etSearch);
        lvLocation = (ListView) ViewHolder.init(activity, R.id.lvLocation);
        ivBack = (ImageView) ViewHolder.init(activity, R.id.ivBack);
        llNoResult = (LinearLayout) ViewHolder.init(activity, R.id.llNoResult);
        tvRemind = (TextView) ViewHolder.init(activity, R.id.tvRemind);
        lvDisplaySearch = (ListView) ViewHolder.init(activity, R.id.lvDisplaySearch);
        llSearchTitle.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        llOpenShop.setOnClickListener(this);
        tvManualSelection.setOnClickListener(this);
        tv_back.setOnClickListener(this);
        adapter = new LocationVillageAdapter(activity, villageBeanList);
        lvLocation.setAdapter(adapter);
        lvLocation.setOnItemClickListener(this);
        searchAdapter = new LocationVillageSearchAdapter(activity, searchList);
        lvDisplaySearch.setAdapter(searchAdapter);
        lvDisplaySearch.setOnItemClickListener(this);
        // Only afterTextChanged does work; the other two callbacks are required by TextWatcher.
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // With non-blank trimmed text, the old results are cleared at once so they vanish
                // while the request is in flight, and one request is posted per change. postSearch
                // drops replies for outdated text. Blank text posts nothing and hides the
                // no-result view.
                if (!StringUtil.isBlank(etSearch.getText().toString().trim())) {
                    searchList.clear();
                    searchAdapter.notifyDataSetChanged();
                    postSearch(etSearch.getText().toString().trim());
                } else {
                    searchList.clear();
                    searchAdapter.notifyDataSetChanged();
                    llNoResult.setVisibility(View.GONE);
                }


            }
        });
    }

    /**
     * 初始化百度定位参数
     */
    private void initLocation() {
        // Must be applied before mLocationClient.start in getPosition; the bd09ll coordinate type
        // chosen here is what later goes to the server as lng and lat.
        LocationClientOption option = new LocationClientOption();
        //可选，设置返回经纬度坐标类型，默认gcj02
        //gcj02：国测局坐标；
        //bd09ll：百度经纬度坐标；
        //bd09：百度墨卡托坐标；
        //海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标
        option.setCoorType("bd09ll");
        //可选，设置是否使用gps，默认false
        //使用高精度和仅用设备两种定位模式的，参数必须设置为true
        option.setOpenGps(true);
        //可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果，默认false
        option.setLocationNotify(true);
        //可选，定位SDK内部是一个service，并放到了独立进程。
        //设置是否在stop的时候杀死这个进程
        option.setIgnoreKillProcess(false);
        //可选，设置是否收集Crash信息，默认收集，即参数为false
        option.SetIgnoreCacheException(false);
        //可选，设置是否需要过滤GPS仿真结果，默认需要，即参数为false
        option.setEnableSimulateGps(false);
        //可选，设置是否需要显示当前位置的描述信息
        option.setIsNeedLocationDescribe(true);
        //可选，设置是否需要显示当前位置的POI列表
        option.setIsNeedLocationPoiList(true);
        //可选，设置是否需要获取当前位置的详细信息（地址信息）
        option.setIsNeedAddress(true);
        //将设置好的定位参数应用到定位客户端
        mLocationClient.setLocOption(option);
    }

    @Override
    protected void loadDataFromServer() {
        super.loadDataFromServer();
        // Fallback so the nearby list is requested from previously saved coordinates if no fix
        // arrives within 2000 ms; locationFinish removes this runnable when it comes first.
        mHandler.postDelayed(mRunnable, 2000);
    }

    @Override
    protected void initializeData() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing with a null token drops both the pending runnable and any queued message, so no
        // nearby request is posted after the activity is destroyed.
        mLocationClient.stop();
        mHandler.removeCallbacksAndMessages(null);
    }


    @Override
    public void onClick(View v) {
        // Toggles between the location panel (llLocation) and the search panel (llSearch), or
        // navigates away.
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.ivBack:
                // Closing search here also hides the keyboard, which the back-key path in
                // onKeyDown does not do.
                llSearch.setVisibility(View.GONE);
                llLocation.setVisibility(View.VISIBLE);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
                break;
            case R.id.tvManualSelection:
                gotoActivity(VillageSelectOneActivity.class);
                break;
            case R.id.llSearchTitle:
                llSearch.setVisibility(View.VISIBLE);
                llLocation.setVisibility(View.GONE);
                // Focus is forced onto the search box, and the keyboard is requested 300 ms later
                // on a fresh Handler instead of in this same click.
                etSearch.setFocusable(true);
                etSearch.setFocusableInTouchMode(true);
                etSearch.requestFocus();
                etSearch.requestFocusFromTouch();
                new Handler().postDelayed(inputable, 300);
                break;
            case R.id.llOpenShop:
                /*打开开店页面*/
                gotoActivity(WebActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * 解决搜索后按返回返回上一界面问题
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the search panel is showing, back returns to the location panel and consumes the
        // key; otherwise the default handling finishes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && llSearch.getVisibility() == View.VISIBLE) {
            llSearch.setVisibility(View.GONE);
            llLocation.setVisibility(View.VISIBLE);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 点击定位成功列表进入该小区
     */
    private void postCommunity(String communityId, final int position) {
        // Sends request 40005 for the chosen community. On a success code it saves eight string
        // fields plus has_shop true and opens the home tab. The position is read from
        // villageBeanList when the reply arrives, so the list must still hold the same items then.
        RequestParams params = new RequestParams();
        params.put("accessToken", dataManager.getAccessToken());
        params.put("requestCode", "40005");
        params.put("communityId", communityId);
        ZnzHttpClient.post(activity, "https://203.0.113.10/csh_api/api.do", params, new ZnzHttpResponse(activity) {
            @Override
            public void onSuccess(int status, Header[] headers, byte[] bytes) {
                super.onSuccess(status, headers, bytes);
                // A non-success code only shows the server message; onFailure below adds nothing
                // beyond the superclass.
                if (statusCode.equals(Constants.SUCCEED)) {
                    dataManager.saveTempData("user_community_id", villageBeanList.get(position).getId());
                    dataManager.saveTempData("location_village", villageBeanList.get(position).getName());
                    dataManager.saveTempData("user_community", villageBeanList.get(position).getName());
                    dataManager.saveTempData("user_province", villageBeanList.get(position).getProvinceName());
                    dataManager.saveTempData("user_area", villageBeanList.get(position).getAreaName());
                    dataManager.saveTempData("user_city", villageBeanList.get(position).getCityName());
                    dataManager.saveTempData("community_admin", villageBeanList.get(position).getAdmin());
                    dataManager.saveTempData("community_admin_phone", villageBeanList.get(position).getAdminPhone());
                    dataManager.saveBooleanTempData("has_shop", true);
                    goToMain();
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

    /**
     * 点击搜索列表跳进该小区
     */
    private void postCommunityForSearch(String communityId, final int position) {
        // Same request as postCommunity, but the stored details come from searchList at reply
        // time, and every change of the search text empties that list.
        RequestParams params = new RequestParams();
        params.put("accessToken", dataManager.getAccessToken());
        params.put("requestCode", "40005");
        params.put("communityId", communityId);
        ZnzHttpClient.post(activity, "https://203.0.113.10/csh_api/api.do", params, new ZnzHttpResponse(activity) {
            @Override
            public void onSuccess(int status, Header[] headers, byte[] bytes) {
                super.onSuccess(status, headers, bytes);
                if (statusCode.equals(Constants.SUCCEED)) {
                    dataManager.saveTempData("user_community_id", searchList.get(position).getId());
                    dataManager.saveTempData("location_village", searchList.get(position).getName());
                    dataManager.saveTempData("user_community", searchList.get(position).getName());
                    dataManager.saveTempData("user_province", searchList.get(position).getProvinceName());
                    dataManager.saveTempData("user_area", searchList.get(position).getAreaName());
                    dataManager.saveTempData("user_city", searchList.get(position).getCityName());
                    dataManager.saveTempData("community_admin", searchList.get(position).getAdmin());
                    dataManager.saveTempData("community_admin_phone", searchList.get(position).getAdminPhone());
                    dataManager.saveBooleanTempData("has_shop", true);
                    goToMain();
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

    /**
     * 定位列表
     */
    private void postCommunityList() {
        // Requests the nearby communities (code 40001) by coordinates and fills the location list.
        RequestParams params = new RequestParams();
        params.put("accessToken", dataManager.getAccessToken());
        params.put("requestCode", "40001");
        // Coordinates come from the temp-data strings, not the fields. Before the first fix of
        // this session they hold whatever was last saved.
        params.put("lng", StringUtil.stringToDouble(dataManager.readTempData("lontitude")));
        params.put("lat", StringUtil.stringToDouble(dataManager.readTempData("latitude")));
        LogUtil.e("lng", dataManager.readTempData("lontitude"));
        LogUtil.e("lat", dataManager.readTempData("latitude"));
        ZnzHttpClient.post(activity, "https://203.0.113.10/csh_api/api.do", params, new ZnzHttpResponse(activity) {
            @Override
            public void onSuccess(int status, Header[] headers, byte[] bytes) {
                super.onSuccess(status, headers, bytes);
                if (statusCode.equals(Constants.SUCCEED)) {
                    // response, statusCode and message are filled by the superclass onSuccess; the
                    // communities are the "objects" array inside the "data" object.
                    JSONObject data = JSON.parseObject(response.getString("data"));
                    villageBeanList.clear();
                    villageBeanList.addAll(JSON.parseArray(data.getString("objects"), LocationVillageBean.class));
                    adapter.notifyDataSetChanged();
                    // An empty result hides the list and switches the reminder text to ask for
                    // manual selection; the progress bar is hidden in both cases.
                    if (villageBeanList.size() == 0) {
                        tvRemind.setText("无法定位到小区，请手动选择");
                        lvLocation.setVisibility(View.GONE);
                    } else {
                        tvRemind.setText("已经定位到的小区");
                        lvLocation.setVisibility(View.VISIBLE);
                    }
                    pbLoading.setVisibility(View.GONE);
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

    /**
     * 搜索小区
     */
    private void postSearch(final String name) {
        // Searches communities by name with the same request code 40001 as the nearby list,
        // sending name instead of lng and lat.
        RequestParams params = new RequestParams();
        params.put("accessToken", dataManager.getAccessToken());
        params.put("requestCode", "40001");
        params.put("name", name);
        ZnzHttpClient.post(activity, "https://203.0.113.10/csh_api/api.do", params, new ZnzHttpResponse(activity) {
            @Override
            public void onSuccess(int status, Header[] headers, byte[] bytes) {
                super.onSuccess(status, headers, bytes);
                // Example: the user types "ab" and then "abc"; if the reply for "ab" arrives while
                // the box holds "abc", it returns here without touching searchList. The check
                // comes before the status test, so error toasts for stale requests are suppressed
                // too.
                if (!name.equals(etSearch.getText().toString().trim())) {
                    return; // 搜索词已改变，丢弃旧的结果
                }
                if (statusCode.equals(Constants.SUCCEED)) {
                    JSONObject data = JSON.parseObject(response.getString("data"));
                    searchList.clear();
                    searchList.addAll(JSON.parseArray(data.getString("objects"), LocationVillageBean.class));
                    searchAdapter.notifyDataSetChanged();
                    if (searchList.size() == 0) {
                        llNoResult.setVisibility(View.VISIBLE);
                    } else {
                        llNoResult.setVisibility(View.GONE);
                    }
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

    private void goToMain() {
        // With CLEAR_TOP, an existing TabHomeActivity in the task is brought forward and the
        // activities above it are closed; this one is finished either way.
        Intent intent = new Intent(this, TabHomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // position is final because the dialog's button listeners use it after this method
        // returns.
        switch (parent.getId()) {
            // 根据定位进入该小区
            case R.id.lvLocation:
                new UIAlertDialog(activity)
                        .builder()
                        .setMsg("是否进入该小区？")
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .setPositiveButton("确定", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // isClosed is compared with the string "true". Any other value
                                // saves has_shop false and opens the home tab with no server
                                // request and no community details saved. "true" posts request
                                // 40005 first.
                                if (!villageBeanList.get(position).getIsClosed().equals("true")) {
                                    dataManager.saveBooleanTempData("has_shop", false);
                                    goToMain();
                                } else {
                                    postCommunity(villageBeanList.get(position).getId(), position);
                                }
                            }
                        }).show();
                break;
            // 根据搜索进入该小区
            case R.id.lvDisplaySearch:
                new UIAlertDialog(activity)
                        .builder()
                        .setMsg("是否进入该小区？")
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .setPositiveButton("确定", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Same choice as for the location list, but the item and its id
                                // come from searchList.
                                if (!searchList.get(position).getIsClosed().equals("true")) {
                                    dataManager.saveBooleanTempData("has_shop", false);
                                    goToMain();
                                } else {
                                    postCommunityForSearch(searchList.get(position).getId(), position);
                                }
                            }
                        }).show();
                break;
            default:
                break;
        }
    }
}
