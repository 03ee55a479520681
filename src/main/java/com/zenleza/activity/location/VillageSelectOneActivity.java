/*
 * Lets the user pick a province and then a city, and passes that choice on to
 * VillageSelectTwoActivity. Loading the screen requests the province list, shows it in the left
 * list, selects the first entry and at once requests its cities for the right list. Tapping a
 * different province requests cities again. Tapping a city sends its id, its name and the
 * remembered province name to the next screen. provinceList, cityList and their adapters are
 * replaced whenever a response arrives, and provinceName carries the current province from the
 * callbacks to the city click.
 */
package com.zenleza.activity.location;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.zenleza.R;
import com.zenleza.activity.base.BaseActivity;
import com.zenleza.adapter.CityAdapter;
import com.zenleza.adapter.ProvinceAdapter;
import com.zenleza.bean.CityBean;
import com.zenleza.bean.ProvinceBean;
import com.zenleza.common.Constants;
import com.zenleza.https.ZnzHttpClient;
import com.zenleza.https.ZnzHttpResponse;
import com.zenleza.utils.ViewHolder;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 选择小区
 */
public class VillageSelectOneActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private ListView lvLeft, lvRight;
    private LinearLayout nav_left;
    /**
     * Starts empty and is only reassigned in the city callback, where cityAdapter is created right
     * after, so a non-empty list means cityAdapter already exists.
     */
    private List<CityBean> cityList = new ArrayList<CityBean>();
    private List<ProvinceBean> provinceList = new ArrayList<ProvinceBean>();
    private ProvinceAdapter provinceAdapter;
    private CityAdapter cityAdapter;
    private String cityName;        //城市名字
    /**
     * Set whenever a province becomes selected, either the first one after loading or a tapped
     * one, and read when a city is tapped.
     */
    private String provinceName;    //省名字

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selecting_village);
        // Views must be looked up before the request starts, because the response callbacks set
        // adapters on lvLeft and lvRight.
        initializeView();
        initializeData();
        loadDataFromServer();
    }

    @Override
    protected void initializeView() {
        nav_left = (LinearLayout) ViewHolder.init(activity, R.id.nav_left);
        lvLeft = (ListView) ViewHolder.init(activity, R.id.lvLeft);
        lvRight = (ListView) ViewHolder.init(activity, R.id.lvRight);
        // Both lists share this activity as item listener, and onItemClick tells them apart by the
        // parent view id.
        lvRight.setOnItemClickListener(this);
        nav_left.setOnClickListener(this);
        lvLeft.setOnItemClickListener(this);
    }

    @Override
    protected void initializeData() {}

    @Override
    protected void loadDataFromServer() {
        super.loadDataFromServer();
        postProvince();
    }

    /**
     * 获取省
     */
    private void postProvince() {
        RequestParams params = new RequestParams();
        params.put("accessToken", dataManager.getAccessToken());
        params.put("requestCode", "40002");
        ZnzHttpClient.post(activity, "https://203.0.113.10/csh_api/api.do", params, new ZnzHttpResponse(activity) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                super.onSuccess(statusCode, headers, bytes);
                // Only a status equal to Constants.SUCCEED replaces the list; any other status
                // shows the server message and leaves the screen as it was.
                if (this.statusCode.equals(Constants.SUCCEED)) {
                    provinceList = JSONObject.parseArray(response.getString("data"), ProvinceBean.class);
                    provinceAdapter = new ProvinceAdapter(VillageSelectOneActivity.this, provinceList);
                    lvLeft.setAdapter(provinceAdapter);
                    // The first province starts selected, so its name is recorded and its cities
                    // are loaded without a tap.
                    provinceList.get(0).setIsSelect(true);

                    provinceName = provinceList.get(0).getName();
                    postCity(provinceList.get(0).getId());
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
     * 获取市
     * @param provinceId 省id
     */
    private void postCity(String provinceId) {
        // The size check keeps the first call from touching cityAdapter while it is still null;
        // clearing empties the right list while the new request is pending.
        if (cityList.size() > 0) {
            cityList.clear();
            cityAdapter.notifyDataSetChanged();
        }
        RequestParams params = new RequestParams();
        params.put("provinceId", provinceId);
        params.put("accessToken", dataManager.getAccessToken());
        params.put("requestCode", "40003");
        ZnzHttpClient.post(activity, "https://203.0.113.10/csh_api/api.do", params, new ZnzHttpResponse(activity) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                super.onSuccess(statusCode, headers, bytes);
                if (this.statusCode.equals(Constants.SUCCEED)) {
                    // Each response replaces the list and builds a fresh adapter rather than
                    // updating the old one.
                    cityList = JSONObject.parseArray(response.getString("data"), CityBean.class);
                    cityAdapter = new CityAdapter(getApplicationContext(), cityList);
                    lvRight.setAdapter(cityAdapter);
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
                // Tapping the already selected province only re-marks it and sends no new request.
                if (provinceList.get(position).isSelect()) {
                    for (ProvinceBean item : provinceList) {
                        item.setIsSelect(false);
                    }
                    provinceList.get(position).setIsSelect(true);
                    provinceAdapter.notifyDataSetChanged();
                } else {
                    // For example, with province 0 selected, tapping position 2 clears every flag,
                    // marks 2, refreshes the left list, records its name and requests its cities.
                    for (ProvinceBean item : provinceList) {
                        item.setIsSelect(false);
                    }
                    provinceList.get(position).setIsSelect(true);
                    provinceAdapter.notifyDataSetChanged();
                    provinceName = provinceList.get(position).getName();
                    postCity(provinceList.get(position).getId());
                }
                break;
            case R.id.lvRight:
                // The keys cityId, provinceName and cityName match those VillageSelectTwoActivity
                // reads in onCreate and initializeView.
                Bundle bundle = new Bundle();
                bundle.putString("cityId", cityList.get(position).getId());
                bundle.putString("provinceName", provinceName);
                bundle.putString("cityName", cityList.get(position).getName());
                gotoActivity(VillageSelectTwoActivity.class, bundle);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // nav_left is the only view registered for clicks here, and tapping it closes the screen.
        switch (v.getId()) {
            case R.id.nav_left:
                finish();
                break;
        }
    }
}
