/*
 * Home screen that shows a banner carousel, a rotating flash-sale card, a merchant notice and tag
 * groups of products, each filled by its own POST request. onCreate starts device location first.
 * The location callback saves the coordinates and asks for nearby communities, offering to switch
 * when the nearest one differs from the stored one. The views and adapters are built before any
 * request is sent, because every response callback writes into them. One Handler loop shares
 * seckillList and currentKillItem with the flash-sale response and cycles the card every killTime
 * ms until onDestroy clears it.
 */
package com.zenleza.activity.home;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.zenleza.ZenleZaApplication;
import com.zenleza.R;
import com.zenleza.activity.baidumap.LocationFinishListener;
import com.zenleza.activity.baidumap.MyLocationListener;
import com.zenleza.activity.base.BaseListActivity;
import com.zenleza.activity.location.JoinCooperationActivity;
import com.zenleza.activity.location.VillageActivity;
import com.zenleza.activity.login.LoginActivity;
import com.zenleza.adapter.HomeTagAdapter;
import com.zenleza.adapter.HomeTagProductAdapter;
import com.zenleza.adapter.HomeTempAdapter;
import com.zenleza.bean.AdvertisingBean;
import com.zenleza.bean.LocationVillageBean;
import com.zenleza.bean.SeckillBean;
import com.zenleza.bean.TagHomeBean;
import com.zenleza.bean.TagProductBean;
import com.zenleza.common.Constants;
import com.zenleza.common.DataManager;
import com.zenleza.https.ZnzHttpClient;
import com.zenleza.https.ZnzHttpResponse;
import com.zenleza.utils.LogUtil;
import com.zenleza.utils.NetUtil;
import com.zenleza.utils.StringUtil;
import com.zenleza.utils.ViewHolder;
import com.zenleza.view.AbSlidingPlayView;
import com.zenleza.view.ActionSheetDialog.UIAlertDialog;
import com.zenleza.view.ExListviewInScroll;
import com.zenleza.view.TimeupLayout;
import com.zenleza.view.image.HttpImageView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/***********************************
 * 首 页
 ***********************************/
public class HomeActivity extends BaseListActivity<TagHomeBean> implements View.OnClickListener {
    /**
     * Adapter of the expandable tag list; it reads parentList and childrenList in place, so those
     * lists are changed and then notified rather than replaced.
     */
    private HomeTagAdapter tagAdapter;
    /**
     * Three list headers: header holds the banner carousel, headerDiscount the flash-sale card and
     * notice text, and headerTag the expandable tag list.
     */
    private View header;
    private View headerDiscount;
    private View headerTag;

    private HttpImageView ivKillImage;
    private TextView tvKillName, tvKillDiscount, tvKillPrice;
    private TimeupLayout tvKillTime;
    private LinearLayout llSeckill;
    public AbSlidingPlayView viewPager;    // 广告
    private HomeTempAdapter tempAdapter;
    private ExListviewInScroll exHome;
    private TextView tvVillage, tvNotice, tvOthereVillage;          // 标题栏位置
    private TextView tvHs;
    private LinearLayout llGoToOther;    // 无AB商圈，切换AB商圈
    private View incNoRun;              // 无AB商圈
    private View incNoShop;              // 无AB商圈
    private ImageView ivMobile;

    private ArrayList<View> slidingPlayList;
    /**
     * Banner items from the last successful banner response; each response clears and refills it
     * before the carousel is rebuilt.
     */
    private ArrayList<AdvertisingBean> advs = new ArrayList<>(); // 广告

    private List<TagHomeBean> parentList = new ArrayList<>(); // 标签数据

    /**
     * Holds one empty bean so the main list has an adapter with a single row under its headers.
     */
    private List<TagHomeBean> tempList = new ArrayList<>();
    /**
     * Product lists by group; after a refresh clears both lists, childrenList.get(i) holds the
     * products of parentList.get(i).
     */
    private List<List<TagProductBean>> childrenList = new ArrayList<>(); // 标签子数据
    private List<SeckillBean> seckillList = new ArrayList<>();         // 秒杀数据
    private List<LocationVillageBean> villageBeanList = new ArrayList<>();         // 商圈数据
    /**
     * Community picked in the switch dialog; postCommunity's success callback reads its names, so
     * it must be set before that request is sent.
     */
    private LocationVillageBean villageBean;


    /**
     * Index of the next flash-sale item to show; setKillProudct advances it and wraps it to 0.
     */
    private int currentKillItem = 0;
    /**
     * Delay in milliseconds between two turns of the flash-sale card.
     */
    private long killTime = 8000;

    public LocationClient mLocationClient = null;
    public MyLocationListener myListener = new MyLocationListener();
    /**
     * Filled from the location listener when a fix arrives; 0 until then.
     */
    private double latitude = 0;
    private double lontitude = 0;

    /**
     * Becomes true on the first pull-to-refresh, after which flash-sale responses no longer
     * restart the rotation loop.
     */
    private boolean isRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: location starts first, the views exist before loadDataFromServer sends
        // the requests whose callbacks fill them, and initializeData then queues the first
        // flash-sale turn.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_home);
        getPosition();
        initializeNavigation();
        initializeView();
        loadDataFromServer();
        initializeData();

    }

    /*******************************
     * 定位
     *******************************/
    private void getPosition() {
        // The finish callback is set before the listener is registered and the client started, so
        // the first fix already reaches it.
        myListener.setLocationFinish(new LocationFinishListener() {
            @Override
            public void locationFinish() {
                latitude = myListener.latitude;
                lontitude = myListener.lontitude;
                LogUtil.e("latitude: " + latitude + "    lontitude: " + lontitude);
                // The coordinates are saved as strings so postCommunityList can read them back
                // from temp data and convert them to doubles.
                dataManager.saveTempData("latitude", latitude + "");
                dataManager.saveTempData("lontitude", lontitude + "");
                postCommunityList();

            }
        });
        mLocationClient = new LocationClient(getApplicationContext());     //声明LocationClient类
        mLocationClient.registerLocationListener(myListener);    //注册监听函数
        // Options are applied before start(), so the first request already uses them.
        initLocation();
        mLocationClient.start();
    }

    /*******************************
     * 初始化
     *******************************/
    @Override
    protected void initializeNavigation() {
        super.initializeNavigation();
    }

    @Override
    protected void initializeView() {
        super.initializeView();
        findViewById(R.id.llVillage).setOnClickListener(this);
        tvVillage = (TextView) ViewHolder.init(activity, R.id.tvVillage);

        // Inflated with no parent, then added as list headers in a fixed order: banner, flash
        // sale, tag groups.
        header = LayoutInflater.from(activity).inflate(R.layout.head_home, null);
        headerTag = LayoutInflater.from(activity).inflate(R.layout.header_home_tag, null);
        headerDiscount = LayoutInflater.from(activity).inflate(R.layout.head_discount, null);

        data_listview.addHeaderView(header);
        data_listview.addHeaderView(headerDiscount);
        data_listview.addHeaderView(headerTag);


        tempList.add(new TagHomeBean());
        tempAdapter = new HomeTempAdapter<>(activity, tempList);
        data_listview.setAdapter(tempAdapter);

        // Load-more is switched off; the tag request sends no page parameter, so the whole list
        // comes in one response.
        data_listview.setPullLoadEnable(false);

        //秒杀
        llSeckill = (LinearLayout) ViewHolder.init(headerDiscount, R.id.llSeckill);
        tvKillName = (TextView) ViewHolder.init(headerDiscount, R.id.tvKillName);
        tvKillDiscount = (TextView) ViewHolder.init(headerDiscount, R.id.tvKillDiscount);
        tvKillPrice = (TextView) ViewHolder.init(headerDiscount, R.id.tvPrice);
        ivKillImage = (HttpImageView) ViewHolder.init(headerDiscount, R.id.ivKillImage);
        tvKillTime = (TimeupLayout) ViewHolder.init(headerDiscount, R.id.tvKillTime);
        llSeckill.setOnClickListener(this);
        // Hidden until a flash-sale response brings at least one item.
        llSeckill.setVisibility(View.GONE);
        incNoRun = ViewHolder.init(activity, R.id.incNoRun);
        tvNotice = (TextView) ViewHolder.init(activity, R.id.tvNotice);
        tvOthereVillage = (TextView) ViewHolder.init(activity, R.id.tvOthereVillage);
        tvOthereVillage.setOnClickListener(this);
        incNoShop = ViewHolder.init(activity, R.id.incNoShop);
        llGoToOther = (LinearLayout) ViewHolder.init(activity, R.id.llGoToOther);
        llGoToOther.setOnClickListener(this);

        tvHs = (TextView) ViewHolder.init(headerDiscount, R.id.tvHs);
        tvHs.setOnClickListener(this);


        ivMobile = (ImageView) ViewHolder.init(activity, R.id.ivMobile);
        ivMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Two-button dialog: cancel does nothing in its listener, while the dial button
                // opens the phone dialer with the configured number filled in.
                new UIAlertDialog(activity)
                        .builder()
                        .setMsg(activity.getResources().getString(R.string.phone_number))
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).setPositiveButton("拨打", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ACTION_DIAL only opens the dialer with the number filled in and does not
                        // place the call, so no call permission is involved.
                        Intent phoneIntent = new Intent(
                                "android.intent.action.DIAL",
                                Uri.parse("tel:" + activity.getResources().getString(R.string.phone_number)));
                        startActivity(phoneIntent);
                    }
                }).show();
            }
        });


        exHome = (ExListviewInScroll) ViewHolder.init(headerTag, R.id.exHome);
        // The adapter also gets exHome and exposes adapterList, the per-group product adapters
        // that getTagProductList notifies after new data.
        tagAdapter = new HomeTagAdapter<>(context, parentList, childrenList, exHome);
        exHome.setAdapter(tagAdapter);
        // Returning true marks the group click as handled, so ExpandableListView skips its default
        // expand or collapse on tap.
        exHome.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                return true;
            }
        });

        viewPager = (AbSlidingPlayView) header.findViewById(R.id.Abslidingplayview);
        viewPager.setPlayType(1);    // 图片播放的效果：左右切换
        viewPager.setSleepTime(3000);
        viewPager.creatIndex();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without the "has_shop" flag only the no-shop view is shown, and no notice or shop-state
        // request is sent.
        if (!dataManager.readBooleanTempData("has_shop")) {
            incNoShop.setVisibility(View.VISIBLE);
        } else {
            incNoShop.setVisibility(View.GONE);
            if (NetUtil.isNetworkAvailable(activity)) {
                postNotice();
            } else {
                Toast.makeText(context, "亲~无网络啦,请检查你的网络配置哦", Toast.LENGTH_SHORT).show();
            }
            // Shows the saved community name, or a "choose community" prompt when none is stored.
            String s = dataManager.readTempData("location_village");
            if (!StringUtil.isBlank(s))
                tvVillage.setText(s);
            else {
                tvVillage.setText("选择小区");
            }
            Log.d("HomeFragment", "现在onResume了！");
            // When not logged in, the title is replaced with a fixed community name whatever was
            // stored.
            if (StringUtil.isBlank(dataManager.getAccessToken())) {
                tvVillage.setText("翠岭银河A区");
            }

            // Sent on every resume, so the open-or-closed state is checked again each time the
            // screen returns.
            postShopState();
        }
    }

    @Override
    protected void initializeData() {
        super.initializeData();
        // First flash-sale turn after 4000 ms; obtainMessage() gives what = 0, which the
        // flash-sale response cancels with removeMessages(0) when data arrives earlier.
        seckillProductHandler.sendMessageDelayed(seckillProductHandler.obtainMessage(), 4000);
    }
    /*******************************
     * 初始化完毕
     *******************************/

    /***********************************
     * 连接服务器获取数据
     **********************************/
    @Override
    protected void loadDataFromServer() {
        super.loadDataFromServer();
        // The three requests run independently, and each callback updates only its own section.
        if (NetUtil.isNetworkAvailable(activity)) {
            postBanners();
            getTagProductList();
            postSeckillList();
        } else {
            Toast.makeText(context, "亲~无网络啦,请检查你的网络配置哦", Toast.LENGTH_SHORT).show();
        }
    }
    /*******************************
     * 数据连接完毕
     *******************************/


    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // Only this entry skips the login check; the other four send a user with no access
            // token to LoginActivity first.
            case R.id.tvOthereVillage:
                gotoActivity(VillageActivity.class);
                break;
            case R.id.llVillage:
                if (StringUtil.isBlank(dataManager.getAccessToken())) {
                    intent = new Intent(activity, LoginActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(activity, VillageActivity.class);
                    startActivity(intent);
                }
                break;

            case R.id.tvHs:
                if (StringUtil.isBlank(dataManager.getAccessToken())) {
                    intent = new Intent(activity, LoginActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent();
                    intent.setClass(activity, NoticeActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.llSeckill:
                if (StringUtil.isBlank(dataManager.getAccessToken())) {
                    intent = new Intent(activity, LoginActivity.class);
                    startActivity(intent);
                } else {
                    gotoActivity(SeckillActivity.class);
                }
                break;
            case R.id.llGoToOther:
                if (StringUtil.isBlank(dataManager.getAccessToken())) {
                    intent = new Intent(activity, LoginActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(activity, VillageActivity.class);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }


    /*********************************************
     * 定位
     *********************************************/

    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");       //设置返回的定位结果坐标系
        option.setIsNeedAddress(true);      //设置是否需要地址信息
        option.setOpenGps(true);            //设置是否使用gps
        option.setLocationNotify(true);     //设置是否当GPS有效时输出GPS结果
        option.setIsNeedLocationDescribe(true);   //设置是否需要位置语义化结果
        option.setIsNeedLocationPoiList(true);    //设置是否需要POI结果
        option.setIgnoreKillProcess(false);  //设置stop时是否忽略杀死定位进程
        option.SetIgnoreCacheException(false);  //设置是否忽略缓存异常
        option.setEnableSimulateGps(false);  //设置是否允许gps仿真结果
        mLocationClient.setLocOption(option);
    }

    /**********************************************
     * 定位完毕
     **********************************************/


    /**********************************************
     * 网络请求
     **********************************************/

    /**  广告滑动 */
    private void initAbSlidingPlayView() {
        // The old view list is emptied and dropped so each banner response builds a new set of
        // slides.
        if (slidingPlayList != null) {
            slidingPlayList.clear();
            slidingPlayList = null;
        }

        slidingPlayList = new ArrayList<View>();

        // One slide per banner: each inflates a layout and loads the image URL asynchronously with
        // the app's shared display options.
        for (int i = 0; i < advs.size(); i++) {
            LogUtil.i("广告图片为：", advs.get(i).getImage());

            // 初始化布局View
            View view = LayoutInflater.from(activity).inflate(R.layout.item_slidingplayview, null);

            ImageView iv_album_home_image = (ImageView) view.findViewById(R.id.iv_sliding_play_view_image);

            ImageLoader.getInstance().displayImage(advs.get(i).getImage(), iv_album_home_image, ZenleZaApplication.getInstance().getDisplayImageOptions());
            slidingPlayList.add(view);

            // Slides get a click listener that does nothing.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        // Existing slides are removed first, so a second banner response replaces the carousel
        // rather than adding to it.
        if (viewPager.getCount() > 0) {
            viewPager.removeAllViews();
        }
        viewPager.addViews(slidingPlayList);
        viewPager.startPlay();
    }


    /** 广告 */
    private void postBanners() {
        RequestParams params = new RequestParams();


        // The same endpoint is used for every request; requestCode selects the operation and the
        // access token is added only when logged in.
        params.put("requestCode", "20013");

        params.put("type", "1");

        // 没有accessToken 代表没有登陆
        if (!StringUtil.isBlank(dataManager.getAccessToken())) {
            params.put("accessToken", dataManager.getAccessToken());
        }


        ZnzHttpClient.post(activity, "https://203.0.113.10/csh_api/api.do",
                params, new ZnzHttpResponse(activity) {

                    @Override
                    public void onSuccess(int status, Header[] headers, byte[] responseBody) {
                        // super.onSuccess runs first; statusCode, message and response are
                        // inherited from ZnzHttpResponse and are read only after it.
                        super.onSuccess(status, headers, responseBody);
                        if (statusCode.equals(Constants.SUCCEED)) {

                            advs.clear();
                            advs.addAll(JSON.parseArray(response.getString("data"), AdvertisingBean.class));
                            initAbSlidingPlayView();
                        } else {
                            dataManager.showToast(message);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                    }
                });
    }


    /** 公告 */
    private void postNotice() {
        RequestParams params = new RequestParams();
        // Both branches send the same request code; they differ only in whether the access token
        // is included.
        if (StringUtil.isBlank(dataManager.getAccessToken())) {
            /** 获取商家公告 */
            params.put("requestCode", "20009");
        } else {
            params.put("accessToken", dataManager.getAccessToken());
            params.put("requestCode", "20009");
        }
        ZnzHttpClient.post(activity, "https://203.0.113.10/csh_api/api.do",
                params, new ZnzHttpResponse(activity) {

                    @Override
                    public void onSuccess(int status, Header[] headers, byte[] responseBody) {
                        super.onSuccess(status, headers, responseBody);
                        if (statusCode.equals(Constants.SUCCEED)) {
                            JSONObject jarray = JSON.parseObject(response.getString("data"));
                            // An empty JSON object "{}" means no notice: placeholder text is shown
                            // and tvHs is disabled so it cannot open the notice page; otherwise
                            // the "forum" field fills both text views.
                            if (response.getString("data").equals("{}")) {
                                tvHs.setText("暂无商家公告");
                                tvNotice.setText("暂无商家公告");
                                tvHs.setEnabled(false);
                            } else {
                                tvHs.setText(jarray.getString("forum"));
                                tvHs.setEnabled(true);
                                tvNotice.setText(jarray.getString("forum"));
                            }

                        } else {
                            dataManager.showToast(message);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                    }
                });
    }


    /** 获取商圈状态 */
    private void postShopState() {
        RequestParams params = new RequestParams();
        // The access token is sent even when blank; onResume sends this only when the "has_shop"
        // flag is set.
        params.put("accessToken", dataManager.getAccessToken());

        /** 正在营业 */
        params.put("requestCode", "30014");
        ZnzHttpClient.post(activity, "https://203.0.113.10/csh_api/api.do", params,
                new ZnzHttpResponse(activity) {

                    @Override
                    public void onSuccess(int status, Header[] headers, byte[] responseBody) {
                        super.onSuccess(status, headers, responseBody);
                        if (statusCode.equals(Constants.SUCCEED)) {


                            // Only the exact string "false" hides the list and shows the closed
                            // view; any other data value shows the list.
                            if (response.getString("data").equals("false")) {
                                incNoRun.setVisibility(View.VISIBLE);
                                data_listview.setVisibility(View.GONE);
                            } else {
                                incNoRun.setVisibility(View.GONE);
                                data_listview.setVisibility(View.VISIBLE);
                            }
                        } else {
                            dataManager.showToast(message);
                        }
                    }
                });
    }


    /**        标 签 商 品 数 据        */
    private void getTagProductList() {
        RequestParams params = new RequestParams();
        if (StringUtil.isBlank(dataManager.getAccessToken())) {
            params.put("requestCode", "20008");
        } else {
            params.put("accessToken", dataManager.getAccessToken());
            params.put("requestCode", "20008");
        }
        ZnzHttpClient.post(activity, "https://203.0.113.10/csh_api/api.do", params,
                new ZnzHttpResponse(activity) {

                    @Override
                    public void onSuccess(int status, Header[] headers, byte[] responseBody) {
                        super.onSuccess(status, headers, responseBody);
                        if (statusCode.equals(Constants.SUCCEED)) {
                            // A pull-to-refresh clears both lists so the new groups replace the
                            // old ones; in any other scroll state the response is appended.
                            if (scrollState == BaseListActivity.STATE.REFRESH) {
                                childrenList.clear();
                                parentList.clear();
                            }
                            parentList.addAll(JSONObject.parseArray(response.getString("data"), TagHomeBean.class));
                            //初始化ChildrentList
                            for (TagHomeBean tagBean : parentList) {
                                childrenList.add(tagBean.getProducts());
                            }
                            // The group adapter and each per-group product adapter are notified,
                            // since products are drawn by separate inner adapters.
                            tagAdapter.notifyDataSetChanged();
                            // 同时刷新各标签下的商品适配器
                            List<HomeTagProductAdapter> listLisatAdapters = tagAdapter.adapterList;
                            for (HomeTagProductAdapter adapter : listLisatAdapters)
                                adapter.notifyDataSetChanged();

                            // Called on success, server error and network failure alike, so the
                            // pull indicator always stops.
                            stopRefreshOrLoadmore();
                        } else {
                            stopRefreshOrLoadmore();
                            dataManager.showToast(message);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        stopRefreshOrLoadmore();
                    }
                });
    }

    /** 秒杀 */
    private void postSeckillList() {
        RequestParams params = new RequestParams();
        if (!StringUtil.isBlank(dataManager.getAccessToken())) {
            params.put("accessToken", dataManager.getAccessToken());
        }
        //秒杀
        params.put("requestCode", "20005");
        ZnzHttpClient.post(activity, "https://203.0.113.10/csh_api/api.do",
                params, new ZnzHttpResponse(activity) {

                    @Override
                    public void onSuccess(int status, Header[] headers, byte[] responseBody) {
                        super.onSuccess(status, headers, responseBody);
                        if (statusCode.equals(Constants.SUCCEED)) {

                            seckillList.clear();
                            seckillList.addAll(JSON.parseArray(response.getString("data"), SeckillBean.class));

                            // An empty result hides the whole flash-sale card; the rotation loop
                            // keeps running but setKillProudct returns at once for an empty list.
                            if (seckillList.size() == 0) {
                                llSeckill.setVisibility(View.GONE);
                            } else {
                                llSeckill.setVisibility(View.VISIBLE);

                                // Countdown length = end time of the first item minus now, in ms;
                                // an item ending 90,000 ms from now starts at 90,000.
                                tvKillTime.initdata(StringUtil.getTimes(seckillList.get(0).getEndDate()) - System.currentTimeMillis());
                                // Before any refresh, the pending delayed message is dropped and a
                                // turn runs now, so one message remains in the loop; after a
                                // refresh the loop is already running and is left alone.
                                if (!isRefresh) {
                                    seckillProductHandler.removeMessages(0); // 取消onCreate中延时的轮播，只保留一条
                                    seckillProductHandler.sendEmptyMessage(0);
                                }
                            }
                        } else {
                            dataManager.showToast(message);
                        }
                    }
                });
    }

    /** 获取商圈数据 */
    private void postCommunityList() {
        RequestParams params = new RequestParams();
        params.put("accessToken", dataManager.getAccessToken());
        params.put("requestCode", "40001");
        // Coordinates come from temp data written by the location callback just before this call.
        params.put("lng", StringUtil.stringToDouble(dataManager.readTempData("lontitude")));
        params.put("lat", StringUtil.stringToDouble(dataManager.readTempData("latitude")));
        LogUtil.e("lng", dataManager.readTempData("lontitude"));
        LogUtil.e("lat", dataManager.readTempData("latitude"));
        ZnzHttpClient.post(activity, "https://203.0.113.10/csh_api/api.do",
                params, new ZnzHttpResponse(activity) {

                    @Override
                    public void onSuccess(int status, Header[] headers, byte[] responseBody) {
                        super.onSuccess(status, headers, responseBody);
                        if (statusCode.equals(Constants.SUCCEED)) {

                            JSONObject data = JSON.parseObject(response.getString("data"));
                            // Communities are added to villageBeanList, and only entry 0 is used
                            // as the detected community.
                            villageBeanList.addAll(JSON.parseArray(data.getString("objects"), LocationVillageBean.class));

                            if (villageBeanList.size() > 0) {
                                // The dialog appears only when entry 0's id differs from the
                                // stored "user_community_id"; a match shows nothing.
                                if (!villageBeanList.get(0).getId().equals(dataManager.readTempData("user_community_id"))) {
                                    new UIAlertDialog(activity).builder().setMsg("检测到当前小区为:" + villageBeanList.get(0).getName() + "，是否进入？").setNegativeButton("取消", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    }).setPositiveButton("切换", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Any isClosed value other than the string "true"
                                            // opens JoinCooperationActivity; only "true" stores
                                            // the bean and sends the switch request.
                                            if (!villageBeanList.get(0).getIsClosed().equals("true")) {
                                                gotoActivity(JoinCooperationActivity.class);
                                            } else {
                                                villageBean = villageBeanList.get(0);
                                                // The same id is passed twice: once as the request's
                                                // communityId and once as the value saved under
                                                // "user_community_id".
                                                postCommunity(villageBeanList.get(0).getId(), villageBeanList.get(0).getId(), villageBeanList.get(0).getName());
                                            }
                                        }
                                    }).show();
                                }
                            }
                        } else {
                            dataManager.showToast(message);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                    }
                });
    }


    /** 设置对应小区 */
    private void postCommunity(String userCommunityId, final String location_village_id, final String location_village_name) {
        RequestParams params = new RequestParams();
        params.put("accessToken", dataManager.getAccessToken());
        params.put("requestCode", "40005");
        params.put("communityId", userCommunityId);


        ZnzHttpClient.post(activity, "https://203.0.113.10/csh_api/api.do",
                params, new ZnzHttpResponse(activity) {


                    @Override
                    public void onSuccess(int status, Header[] headers,
                                          byte[] responseBody) {
                        super.onSuccess(status, headers, responseBody);
                        if (statusCode.equals(Constants.SUCCEED)) {
                            // On success the chosen community's id, name and region names are
                            // saved, then this screen closes and the main screen opens again with
                            // the new values.
                            dataManager.saveTempData("user_community_id", location_village_id);
                            dataManager.saveTempData("location_village", location_village_name);
                            dataManager.saveTempData("user_community", villageBean.getName());
                            dataManager.saveTempData("user_province", villageBean.getProvinceName());
                            dataManager.saveTempData("user_area", villageBean.getAreaName());
                            dataManager.saveTempData("user_city", villageBean.getCityName());
                            finish();
                            dataManager.gotoMain(activity);
                        } else {
                            dataManager.showToast(message);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                    }
                });
    }


    //秒杀商品
    private void setKillProudct() {

        // Shows seckillList[currentKillItem] and advances the index; an empty list leaves the card
        // unchanged.
        int count = seckillList.size();
        if (count == 0) return;
        // 刷新后列表可能变短
        if (currentKillItem >= count) {
            currentKillItem = 0;
        }
        tvKillName.setText(seckillList.get(currentKillItem).getProductName());
        // Prices arrive as strings in hundredths and are divided by 100: "1999" shows as 19.99元.
        // The struck-through value is primeCast and the discount line is price.
        tvKillPrice.setText((StringUtil.stringToDouble(seckillList.get(currentKillItem).getPrimeCast()) / 100) + "元");
        tvKillDiscount.setText((StringUtil.stringToDouble(seckillList.get(currentKillItem).getPrice()) / 100) + "元");
        tvKillPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        ivKillImage.loadHttpImage("" + seckillList.get(currentKillItem).getProductImage());
        // The countdown restarts from the shown item's own end time, not the first item's.
        tvKillTime.initdata(StringUtil.getTimes(seckillList.get(currentKillItem).getEndDate()) - System.currentTimeMillis());

        // Wraps after the last item: with 3 items the order is 0, 1, 2, 0, 1 and so on.
        if (currentKillItem < count - 1) {
            currentKillItem++;
        } else {
            currentKillItem = 0;
        }
    }

    // 定时轮播秒杀商品
    private Handler seckillProductHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            setKillProudct();
            // Always reposts with what = 0, the code that postSeckillList removes and onDestroy
            // clears.
            this.sendEmptyMessageDelayed(0, killTime);
        }
    };

    /**
     * 下拉刷新 或者 加载更多
     */
    @Override
    protected void refreshOrLoadmore(int pageIndex, BaseListActivity.STATE state) {

        // Pull-to-refresh sends all four section requests again; the flag is set after they are
        // sent, so it is read when their responses arrive.
        super.refreshOrLoadmore(pageIndex, state);
        if (NetUtil.isNetworkAvailable(activity)) {
            getTagProductList();
            postSeckillList();
            postNotice();
            postBanners();
            isRefresh = true;
        } else {
            Toast.makeText(context, "亲~无网络啦,请检查你的网络配置哦", Toast.LENGTH_SHORT).show();
        }


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops location updates and removes every queued Handler message, which ends the
        // self-reposting flash-sale loop.
        mLocationClient.stop();
        seckillProductHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 再按一次退出
     */
    protected long mExitTime;

    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms are needed to exit: a press at t shows the hint and records
        // t, and a second press at t + 1500 clears "is_running" and finishes.
        if (System.currentTimeMillis() - mExitTime > 2000) {
            DataManager.getInstance(this).showToast(R.string.app_exit_again);
            mExitTime = System.currentTimeMillis();
        } else {
            dataManager.saveBooleanTempData("is_running", false);
            finish();
        }
    }
}
