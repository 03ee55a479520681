/*
 * Shows the areas of the chosen city on the left and the communities of the selected area on the
 * right, and stores the community the user confirms. The city id, province name and city name
 * arrive in the starting intent. Loading requests the areas, selects the first and requests its
 * communities, and tapping another area repeats the community request. Tapping a community opens a
 * confirm dialog. Communities whose isClosed value is not the string "true" go straight to the
 * home screen with has_shop set to false, while the rest need a further request whose success
 * stores the province, city, area and community details before going home.
 */
package com.zenleza.activity.location;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenleza.ZenleZaApplication;
import com.zenleza.R;
import com.zenleza.activity.TabHomeActivity;
import com.zenleza.activity.base.BaseActivity;
import com.zenleza.adapter.AreaAdapter;
import com.zenleza.adapter.VillageAdapter;
import com.zenleza.bean.AreaBean;
import com.zenleza.bean.VillageBean;
import com.zenleza.common.Constants;
import com.zenleza.https.ZnzHttpClient;
import com.zenleza.https.ZnzHttpResponse;
import com.zenleza.view.ActionSheetDialog.UIAlertDialog;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 选择小区2
 */
public class VillageSelectTwoActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ListView lvLeft, lvRight;
    private LinearLayout nav_left;
    /**
     * Replaced with a new list on each area response.
     */
    private List<AreaBean> areaList = new ArrayList<AreaBean>();
    /**
     * Holds the communities of the selected area; it is only ever cleared and refilled in place,
     * never reassigned.
     */
    private List<VillageBean> ageList = new ArrayList<VillageBean>();
    private AreaAdapter areaAdapter;
    private VillageAdapter villageAdapter;
    /**
     * cityId comes from the intent in initializeView, provinceName and cityName from onCreate, and
     * areaName follows the selected area.
     */
    private String cityId, communityName, cityName, areaName, provinceName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selecting_village);
        // These extras are read before loading starts and are only stored once a community is
        // confirmed through postCommunity.
        provinceName = getIntent().getStringExtra("provinceName");
        cityName = getIntent().getStringExtra("cityName");
        initializeView();
        loadDataFromServer();
    }

    @Override
    protected void initializeView() {
        nav_left = (LinearLayout) findViewById(R.id.nav_left);
        nav_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lvLeft = (ListView) findViewById(R.id.lvLeft);
        lvRight = (ListView) findViewById(R.id.lvRight);
        lvRight.setOnItemClickListener(this);
        lvLeft.setOnItemClickListener(this);
        // cityId must be read here, before loadDataFromServer passes it to postArea; onCreate does
        // not call initializeData.
        Intent it = getIntent();
        cityId = it.getExtras().getString("cityId");
    }

    @Override
    protected void initializeData() {}

    @Override
    protected void loadDataFromServer() {
        super.loadDataFromServer();
        postArea(cityId);
    }

    /**
     * 获取地区
     * @param cityId 城市id
     */
    private void postArea(String cityId) {
        RequestParams params = new RequestParams();
        params.put("cityId", cityId);
        params.put("accessToken", dataManager.getAccessToken());
        params.put("requestCode", "40004");
        ZnzHttpClient.post(activity, "https://203.0.113.10/csh_api/api.do", params, new ZnzHttpResponse(activity) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                super.onSuccess(statusCode, headers, bytes);
                if (this.statusCode.equals(Constants.SUCCEED)) {
                    areaList = JSONObject.parseArray(response.getString("data"), AreaBean.class);
                    areaAdapter = new AreaAdapter(VillageSelectTwoActivity.this, areaList);
                    lvLeft.setAdapter(areaAdapter);
                    // With an empty area list nothing is selected, areaName keeps its previous
                    // value and no community request is sent.
                    if (areaList.size() > 0) {
                        areaList.get(0).setIsCheck(true);
                        areaName = areaList.get(0).getName();
                        // Loads the first area's communities so the right list is filled without a
                        // tap.
                        postVillage("", areaList.get(0).getId());
                    }
                } else {
                    dataManager.showToast(message);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                super.onFailure(statusCode, headers, bytes, throwable);
            }
        });
    }

    /**
     * 获取小区
     *
     * @param searchWord 搜索框字段
     * @param areaId 地区id
     */
    private void postVillage(String searchWord, String areaId) {
        RequestParams params = new RequestParams();
        params.put("accessToken", dataManager.getAccessToken());
        params.put("areaId", areaId);
        params.put("requestCode", "40001");
        // Asks for index 1 with pageSize 1000 in one request, and no further pages are requested.
        params.put("index", "1");
        params.put("pageSize", "1000");
        ZnzHttpClient.post(activity, "https://203.0.113.10/csh_api/api.do", params, new ZnzHttpResponse(activity) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                super.onSuccess(statusCode, headers, bytes);

                if (this.statusCode.equals(Constants.SUCCEED)) {
                    // Here data is an object whose objects field holds the community array, while
                    // in the area response data is the array itself.
                    JSONObject json = JSON.parseObject(response.getString("data"));
                    // Clearing before addAll keeps the list limited to the latest response's
                    // communities.
                    ageList.clear();
                    ageList.addAll(JSON.parseArray(json.getString("objects"), VillageBean.class));
                    villageAdapter = new VillageAdapter(VillageSelectTwoActivity.this, ageList);
                    lvRight.setAdapter(villageAdapter);
                } else {
                    dataManager.showToast(message);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                super.onFailure(statusCode, headers, bytes, throwable);
            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.lvLeft:
                // Tapping the area that is already checked refreshes the flags only and keeps the
                // current communities.
                if (areaList.get(position).isCheck()) {
                    for (AreaBean item : areaList) {
                        item.setIsCheck(false);
                    }
                    areaList.get(position).setIsCheck(true);
                    areaAdapter.notifyDataSetChanged();
                } else {
                    // The community list is emptied before the request so the old area's
                    // communities are not shown meanwhile; villageAdapter is null until the first
                    // community response, hence the check.
                    ageList.clear();
                    if (villageAdapter != null) {
                        villageAdapter.notifyDataSetChanged();
                    }
                    for (AreaBean item : areaList) {
                        item.setIsCheck(false);
                    }
                    areaList.get(position).setIsCheck(true);
                    areaAdapter.notifyDataSetChanged();
                    areaName = areaList.get(position).getName();
                    postVillage("", areaList.get(position).getId());

                }
                break;
            case R.id.lvRight:
                // The tapped position is captured by the dialog callbacks and read again from
                // ageList when the user confirms.
                new UIAlertDialog(this)
                        .builder()
                        .setMsg("是否选择该小区？")
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Log.d("VillageSelectTwoActivit", "ageList.get(position).getIsClosed():" + ageList.get(position).getIsClosed());

                                // Only the exact string "true" leads to postCommunity; any other
                                // string, such as "false", skips the request and stores no
                                // community details.
                                if (!ageList.get(position).getIsClosed().equals("true")) {
                                    dataManager.saveBooleanTempData("has_shop", false);
                                    goToMain();
                                } else {
                                    postCommunity(ageList.get(position).getId(), position);
                                }
                            }
                        })
                        .show();
                break;
        }
    }

    /**
     * 跳转到首页
     */
    private void goToMain() {
        Intent intent = new Intent(this, TabHomeActivity.class);
        // If TabHomeActivity is already in the task, the activities above it, including these
        // selection screens, are closed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        ((ZenleZaApplication) getApplication()).clearActivity();
    }

    /**
     * 获取小区
     *
     * @param communityId 小区id,position 选择小区的第几个，用于保存小区名称
     */
    private void postCommunity(String communityId, final int position) {
        RequestParams params = new RequestParams();
        params.put("accessToken", dataManager.getAccessToken());
        params.put("requestCode", "40005");
        params.put("communityId", communityId);

        ZnzHttpClient.post(activity, "https://203.0.113.10/csh_api/api.do", params, new ZnzHttpResponse(activity) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                super.onSuccess(statusCode, headers, bytes);

                if (this.statusCode.equals(Constants.SUCCEED)) {
                    // All values come from ageList at position and from the names gathered on the
                    // way: provinceName and cityName from the intent, and areaName from the last
                    // selected area.
                    dataManager.saveTempData("location_village", ageList.get(position).getName());  // 选择完社区的名字

                    dataManager.saveTempData("user_community_id", ageList.get(position).getId());
                    dataManager.saveTempData("user_province", provinceName);
                    dataManager.saveTempData("user_community", ageList.get(position).getName());
                    dataManager.saveTempData("user_area", areaName);
                    dataManager.saveTempData("user_city", cityName);

                    dataManager.saveTempData("community_admin", ageList.get(position).getAdmin());
                    dataManager.saveTempData("community_admin_phone", ageList.get(position).getAdminPhone());

                    // has_shop is stored as true only on this path; the direct path in onItemClick
                    // stores false.
                    dataManager.saveBooleanTempData("has_shop", true);
                    goToMain();
                } else {
                    // On a failure status nothing is stored and the screen stays open.
                    dataManager.showToast(message);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                super.onFailure(statusCode, headers, bytes, throwable);
            }
        });
    }
}
