/*
 * Shows the user's saved delivery addresses in a swipe-menu list. The list is fetched again every
 * time the screen resumes, so edits and additions made in other screens show up on return. Rows
 * can be deleted in two ways: directly through the swipe menu, or through the adapter's delete
 * callback, which asks for confirmation first. The adapter's edit callback opens the edit screen
 * prefilled with that address. Tapping a row returns the chosen address to the caller, except when
 * the "addressFromMy" extra is "1". Leaving through either back path sets the no-address flag when
 * that extra is "0".
 */
package com.zenleza.activity.mine;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.zenleza.R;
import com.zenleza.SwipeMenuListView.SwipeMenu;
import com.zenleza.SwipeMenuListView.SwipeMenuCreator;
import com.zenleza.SwipeMenuListView.SwipeMenuItem;
import com.zenleza.SwipeMenuListView.SwipeMenuListView;
import com.zenleza.activity.base.BaseActivity;
import com.zenleza.adapter.AddressAdapter;
import com.zenleza.bean.AddressBean;
import com.zenleza.common.Constants;
import com.zenleza.https.ZnzHttpClient;
import com.zenleza.https.ZnzHttpResponse;
import com.zenleza.listener.BackListener;
import com.zenleza.utils.Util;
import com.zenleza.view.ActionSheetDialog.UIAlertDialog;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;

public class AdressManagementActivity extends BaseActivity implements View.OnClickListener, BackListener {

    private SwipeMenuListView lvAdress;
    /**
     * The same list object is passed to the adapter in initializeView; each change below mutates
     * it in place and then calls notifyDataSetChanged.
     */
    private ArrayList<AddressBean> addressList = new ArrayList<>();
    private AddressAdapter addressAdapter;
    private Button btnAddAdress;
    private int defaultAddressId;
    /**
     * Result code sent back to the calling screen together with the tapped address in the
     * row-click handler.
     */
    private int ADRESSMANAGEMENTACTIVITY_RESULT_OK = 111;
    /**
     * Read from the launch intent in onCreate and compared against "0" and "1" in setListener,
     * onClick and onKeyDown. A launch without this extra therefore reaches those equals calls with
     * null.
     */
    private String addressFromMy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adress_management);
        // Read before setListener runs, because setListener uses this value to decide whether rows
        // are selectable.
        addressFromMy = getIntent().getStringExtra("addressFromMy");
        initializeNavigation();
        initializeView();
        setListener();
    }

    @Override
    protected void initializeNavigation() {
        super.initializeNavigation();
        setTitleName("地址管理");
    }

    @Override
    protected void initializeView() {
        lvAdress = (SwipeMenuListView) findViewById(R.id.lv_adress_management);
        btnAddAdress = (Button) findViewById(R.id.btn_adress_management_add_new_address);
        btnAddAdress.setOnClickListener(this);

        // 侧滑菜单：删除按钮
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(AdressManagementActivity.this);
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                // The 90 dp width is converted to pixels so the delete button keeps the same
                // physical size on every screen density.
                deleteItem.setWidth(Util.dip2px(AdressManagementActivity.this, 90) );
                deleteItem.setIcon(R.drawable.ic_delete);
                menu.addMenuItem(deleteItem);
            }
        };
        lvAdress.setMenuCreator(creator);
        // The activity passes itself as the adapter's callback target, which is how
        // deleteAddressListener and editAddressListener get invoked from row controls.
        addressAdapter = new AddressAdapter(activity,addressList,this,addressFromMy);
        lvAdress.setAdapter(addressAdapter);
        // The loading indicator stays visible until the list request returns SUCCEED; the error
        // branch of postAddressesList does not hide it.
        showLoding();

    }

    @Override
    protected void initializeData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is emptied before refetching because the success handler appends with addAll;
        // without the clear, each resume would duplicate every address.
        addressList.clear();
        postAddressesList();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_adress_management_add_new_address :
                intent = new Intent(this,AddAddressNewActivity.class);
                startActivity(intent);
                break;
            case R.id.llBack:
                // Only the value "0" raises the no-address flag before closing; this mirrors the
                // hardware back handling in onKeyDown.
                if (addressFromMy.equals("0")) {
                    dataManager.setNoAddress(true);
                }
                finish();
                break;
        }
    }


    private void setListener() {
        lvAdress.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The creator adds exactly one item, so index 0 is the delete button. Unlike
                // deleteAddressListener, a swipe delete posts immediately without a confirmation
                // dialog.
                switch (index) {
                    case 0:
                        postDeleteAddress(position);
                        break;
                }
                return false;
            }
        });
        // When addressFromMy is "1", no row click listener is set, so rows cannot be selected and
        // the screen only manages addresses.
        if (!addressFromMy.equals("1")) {
            lvAdress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent();
                    // The list position maps straight onto addressList because the adapter was
                    // built on that same list.
                    AddressBean mAddress = addressList.get(position);
                    intent.putExtra("choose_addressID", mAddress);
                    setResult(ADRESSMANAGEMENTACTIVITY_RESULT_OK, intent);
                    finish();
                }
            });
        }

    }

    /**
     * 接口：地址列表(10003)
     */
    private void postAddressesList(){
        RequestParams params = new RequestParams();
        params.put("accessToken", dataManager.getAccessToken());
        params.put("requestCode", "10003");
        ZnzHttpClient.post(activity, "https://203.0.113.10/csh_api/api.do", params, new ZnzHttpResponse(activity){
            @Override
            public void onSuccess(int status, Header[] headers, byte[] bytes) {
                super.onSuccess(status, headers, bytes);
                if(statusCode.equals(Constants.SUCCEED)){
                    hideLoding();
                    // The "data" field is parsed as a JSON array of AddressBean and appended to
                    // the list that onResume just cleared.
                    addressList.addAll(JSON.parseArray(response.getString("data"), AddressBean.class));
                    addressAdapter.notifyDataSetChanged();

                    // The empty-state view is toggled from the list size after parsing, so an
                    // empty array from the server shows the no-data view.
                    if(addressList.size() == 0){
                        showNoDate();
                    }else{
                        hideNoDate();
                    }

                }else{
                    dataManager.showToast(message);
                }
            }
        });
    }

    /**
     * 统一回调接口
     */
    @Override
    public void onAddToCart(String pruductID, String num) {

    }

    /**
     * 删除地址
     * @param position 列表中的位置
     */
    private void postDeleteAddress(final int position) {

        // The id is taken from the list before the request is sent. The same position is used
        // again in the callback to remove the row, so it must still point at that entry when the
        // response arrives.
        String addressId = addressList.get(position).getId();

        RequestParams params = new RequestParams();
        params.put("accessToken", dataManager.getAccessToken());
        params.put("addressId", addressId);
        ZnzHttpClient.post(activity, "https://203.0.113.10/csh_api/api.do", params, new ZnzHttpResponse(activity) {
            @Override
            public void onSuccess(int status, Header[] headers, byte[] bytes) {
                super.onSuccess(status, headers, bytes);
                if (statusCode.equals(Constants.SUCCEED)) {
                    // The row is removed locally instead of refetching, so the list stays in sync
                    // without another list request.
                    addressList.remove(position);
                    addressAdapter.notifyDataSetChanged();
                    dataManager.showToast("删除地址成功");
                }else{
                    dataManager.showToast(message);
                }
            }
        });
    }

    /**
     * 删除Adapter地址
     * @param position 列表中的位置
     */
    @Override
    public void deleteAddressListener(final int position) {
        // The row is deleted only after the user confirms; the "No" handler does nothing.
        new UIAlertDialog(this).builder().setMsg("是否删除该地址？")
                .setNegativeButton("否", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).setPositiveButton("是", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postDeleteAddress(position);
            }
        }).show();
    }

    /**
     * 修改Adapter地址监听
     * @param position 地址ID
     */
    @Override
    public void editAddressListener(String position) {
        // The parameter holds an address id rather than a list position. The loop copies
        // consignee, phone and address text from every entry whose id matches. If nothing matches,
        // only the "addressID" extra is sent and the edit form opens blank.
        Intent intent = new Intent(AdressManagementActivity.this, EditAddressNewActivity.class);
        intent.putExtra("addressID", position);
        for (AddressBean a : addressList) {
            if (a.getId().equals(position)) {
                intent.putExtra("name", a.getConsignee());
                intent.putExtra("phone", a.getMobileNo());
                intent.putExtra("address", a.getAddressStr());
            }
        }
        startActivity(intent);
    }

    /**
     * 设置默认地址监听
     */
    @Override
    public void setDefaultAddressListener(int position) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key other than back goes to the default handling. Back is consumed by returning
        // true, after the same flag-and-finish steps used by the navigation back button.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        } else {
            if (addressFromMy.equals("0")) {
                dataManager.setNoAddress(true);
            }
            finish();
            return true;
        }
    }
}
