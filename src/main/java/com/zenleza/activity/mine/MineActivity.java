/*
 * Shows the personal-center screen: each resume reloads four order counters from the server and
 * fills the avatar and display name from stored temp data. The single click handler routes each
 * tile to an order, address, profile, about, web or dialer screen. Every order tile opens
 * MyOrderActivity and differs only in the "tab" extra it passes. Switching phone number removes
 * the push alias in the background, wipes stored data except the user name and returns to login.
 * Back must be pressed twice within two seconds to finish.
 */
package com.zenleza.activity.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenleza.ZenleZaApplication;
import com.zenleza.R;
import com.zenleza.activity.base.BaseActivity;
import com.zenleza.activity.location.VillageActivity;
import com.zenleza.activity.location.WebActivity;
import com.zenleza.activity.login.LoginActivity;
import com.zenleza.common.Constants;
import com.zenleza.common.DataManager;
import com.zenleza.https.ZnzHttpClient;
import com.zenleza.https.ZnzHttpResponse;
import com.zenleza.utils.ImageNetwrokUtil;
import com.zenleza.utils.LogUtil;
import com.zenleza.utils.NetUtil;
import com.zenleza.utils.StringUtil;
import com.zenleza.utils.ViewHolder;
import com.zenleza.view.ActionSheetDialog.UIAlertDialog;
import com.loopj.android.http.RequestParams;
import com.umeng.message.PushAgent;

import org.apache.http.Header;

/**
 * @ClassName: MineActivity
 * @Description:个人中心类
 */
public class MineActivity extends BaseActivity implements View.OnClickListener {


    // 打开网页
    private LinearLayout llOpen;
    // 待付款、待收货
    private LinearLayout llReceiving,llpaid,llpaying,llNeedComment;
    // 联系我们、关于我们
    private LinearLayout llContact, llAbout;
    /**
     * Tapping this label starts the account-switch dialog in onClick.
     */
    private TextView tvChangePhone;
    private LinearLayout llMineEdit;
    // 我的订单
    private TextView llOrder;
    // 地址管理页
    private LinearLayout llAddressManagement;
    //头像
    private ImageView ivAver;
    //待付款等
    private TextView tvNeedPay,tvNeedSend,tvNeedEnsure;

    private TextView tvNickName;

    // 点击返回键的时间
    protected long mExitTime;

    /**
     * Enabled once in onCreate and reused by RemoveAliasTask, which reads it from a background
     * thread.
     */
    private PushAgent mPushAgent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_my);
        // The push agent is obtained and enabled before the views are wired, so it already exists
        // by the time a phone switch removes the alias.
        mPushAgent = PushAgent.getInstance(activity);
        mPushAgent.enable();
        initializeNavigation();
        // initializeView must run here, before the first onResume, because onResume and the
        // counter callback write to the TextViews it binds.
        initializeView();
        initializeData();

    }

    @Override
    protected void initializeNavigation() {
        super.initializeNavigation();

    }

    @Override
    protected void initializeView() {
        tvNeedPay=(TextView)findViewById(R.id.tvNeedPay);
        tvNeedSend=(TextView)findViewById(R.id.tvNeedSend);
        tvNeedEnsure=(TextView)findViewById(R.id.tvNeedEnsure);
        tvChangePhone=(TextView)findViewById(R.id.tvChangePhone);

        // tvNeedCommentCount is declared further down the class, but Java field order does not
        // matter, so it can be assigned here.
        tvNickName=ViewHolder.init(activity,R.id.tvNickName);
        tvNeedCommentCount=ViewHolder.init(activity,R.id.tvNeedCommentCount);

        llMineEdit = ViewHolder.init(activity,R.id.llMineEdit);
        ivAver=ViewHolder.init(activity,R.id.ivAver);
        llMineEdit.setOnClickListener(this);

        llOpen = ViewHolder.init(activity,R.id.llOpen);
        llOpen.setOnClickListener(this);

        llNeedComment=ViewHolder.init(activity,R.id.llNeedComment);
        llNeedComment.setOnClickListener(this);


        llOrder = (TextView) activity.findViewById(R.id.tv_my_order);
        llOrder.setOnClickListener(this);
        llContact = (LinearLayout) activity.findViewById(R.id.ll__my_contact);
        llContact.setOnClickListener(this);
        llAbout = (LinearLayout) activity.findViewById(R.id.ll__my_about);
        llAbout.setOnClickListener(this);

        llpaid = (LinearLayout) activity.findViewById(R.id.llNeedEnsure);
        llpaid.setOnClickListener(this);

        llpaying = (LinearLayout) activity.findViewById(R.id.llNeedPaying);
        llpaying.setOnClickListener(this);

        llReceiving = (LinearLayout) findViewById(R.id.llNeedSend);
        llReceiving.setOnClickListener(this);

        tvChangePhone.setOnClickListener(this);

        llAddressManagement = (LinearLayout) findViewById(R.id.ll_my_address);
        llAddressManagement.setOnClickListener(this);
    }
    private TextView tvNeedCommentCount;
    @Override
    public void onResume() {
        super.onResume();
        // Counters are requested on every resume, not just in onCreate, so they are refreshed each
        // time this screen comes back to the front.
        loadDataFromServer();
        // The avatar and name are reread on each resume, so values saved to temp data while
        // another screen was open show up here. The name falls back to the stored user name when
        // the nickname is blank.
        ImageNetwrokUtil.getInstance(activity).setBitmap(dataManager.readTempData("head_img"),ivAver,true);
        if (!StringUtil.isBlank(dataManager.readTempData("nick_name"))){
            tvNickName.setText(dataManager.readTempData("nick_name"));
        }else{
            tvNickName.setText(dataManager.readTempData("user_name"));
        }
    }

    @Override
    protected void loadDataFromServer() {
        super.loadDataFromServer();
        // When offline, no request is sent and the counters keep whatever values they last showed.
        // A toast reports the missing network.
        if (NetUtil.isNetworkAvailable(activity)){
            getTotalOrder();
        }else {
            dataManager.showToast(R.string.NoSignalException);
        }
    }


    @Override
    protected void initializeData() {

    }

    @Override
    public void onClick(View v) {
        // This variable is shared by all branches and stays null until a branch that navigates
        // assigns it.
        Intent intent = null;
        switch (v.getId()) {
            // 跳入地址管理页
            case R.id.ll_my_address:
                // Address management is gated on the stored has_shop flag. When it is false, a
                // dialog offers to pick another village instead. Cancel only closes the dialog,
                // and confirm opens VillageActivity.
                if (!dataManager.readBooleanTempData("has_shop")){
                    new UIAlertDialog(activity).builder().setMsg("该小区还没有商户，请重新选择小区").setNegativeButton("取消",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            gotoActivity(VillageActivity.class);
                        }
                    }).show();
                }else{
                    intent = new Intent(activity, MineAddressActivity.class);
                    startActivity(intent);
                }

                break;
            case R.id.llMineEdit:
                intent=new Intent(activity,MineEditActivity.class);
                startActivity(intent);
                break;
            // 跳入我的订单页
            case R.id.tv_my_order:
                intent = new Intent(activity, MyOrderActivity.class);
                // The general order entry passes a display label. The status tiles below pass keys
                // such as need_paying and need_send.
                intent.putExtra("tab", "我的订单");
                startActivity(intent);
                break;
            case R.id.llNeedPaying:
                intent = new Intent(activity, MyOrderActivity.class);
                intent.putExtra("tab", "need_paying");
                startActivity(intent);
                break;
            // 跳入待发货
            case R.id.llNeedSend:
                intent = new Intent(activity, MyOrderActivity.class);
                intent.putExtra("tab", "need_send");
                startActivity(intent);
                break;
            // 跳入待收货页
            case R.id.llNeedEnsure:
                intent = new Intent(activity, MyOrderActivity.class);
                intent.putExtra("tab", "need_ensure");
                startActivity(intent);
                break;
            case R.id.llNeedComment:
                intent=new Intent(activity,MyOrderActivity.class);
                intent.putExtra("tab","need_comment");
                startActivity(intent);
                break;
            // 关于我们页
            case R.id.ll__my_about:
                intent = new Intent(activity, AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.ll__my_contact:
                // The message is the phone-number string resource. Confirming builds an
                // ACTION_DIAL intent, which opens the dialer with the number filled in but does
                // not place the call.
                new UIAlertDialog(activity).builder().setMsg(activity.getResources().getString(R.string.phone_number)).setNegativeButton("取消",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).setPositiveButton("拨打", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(Intent.ACTION_DIAL, Uri
                                .parse("tel:"));
                        // setData replaces the bare "tel:" URI given to the constructor with the
                        // full number.
                        intent.setData(Uri.parse("tel:" + activity.getResources().getString(R.string.phone_number)));
                        startActivity(intent);
                    }
                }).show();
                break;
            case R.id.llOpen:
                intent=new Intent(activity,WebActivity.class);
                startActivity(intent);
                break;
            case R.id.tvChangePhone:
                new UIAlertDialog(activity).builder().setMsg("切换手机号码？").setNegativeButton("取消",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The alias task captures the user name before clearData runs, so it still
                        // removes the right alias even though it finishes later on its own thread.
                        new RemoveAliasTask(dataManager.readTempData("user_name"),"ALL_USER").execute();
                        String userName=dataManager.readTempData("user_name");
                        // clearData wipes all stored values. Afterwards only the user name is put
                        // back, and is_first_open_app is set to true.
                        dataManager.clearData();
                        dataManager.saveTempData("user_name",userName);
                        dataManager.saveBooleanTempData("is_first_open_app",true);
                        ((ZenleZaApplication)getApplication()).clearActivity();
                        // Login is started only after the application has cleared the activities
                        // it tracks, so the old screens do not stay on the back stack.
                        Intent backLogin = new Intent(activity,LoginActivity.class);
                        startActivity(backLogin);
                    }
                }).show();
                break;
        }
    }

    /**
     * Removes a push alias off the main thread. Any exception from removeAlias is printed and
     * turned into false, so the task never crashes the app. Only a true result is logged.
     */
    class RemoveAliasTask extends AsyncTask<Void,Void,Boolean> {
        String alias;
        String aliasType;
        public RemoveAliasTask(String aliasString,String aliasTypeString){
            alias = aliasString;
            aliasType = aliasTypeString;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Boolean b;
            try {
                b = mPushAgent.removeAlias(alias, aliasType);
            } catch (Exception e) {
                e.printStackTrace();
                b = false;
            }
            return b;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Boolean.TRUE.equals also treats a null result as a failure instead of throwing while
            // unboxing.
            if(Boolean.TRUE.equals(result)){
                LogUtil.i("alias was remove successfully.");
            }
        }
    }

    /**
     * 获得 待付款、待发货、待收货、待评价数量
     */
    private void getTotalOrder() {
        // Posts the access token with a request code. On success it fills the pay, send, ensure
        // and comment counters from four fields of the "data" object. A blank field shows "0";
        // otherwise the trimmed value is shown, so " 3 " becomes "3". The payOrderSize field feeds
        // the need-comment counter.
        RequestParams params = new RequestParams();
        params.put("accessToken",dataManager.getAccessToken());
        params.put("requestCode", "30013");
        ZnzHttpClient.post(activity, "https://203.0.113.10/csh_api/api.do", params, new ZnzHttpResponse(activity){
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                super.onSuccess(i, headers, bytes);
                // statusCode, response and message are inherited from ZnzHttpResponse and read
                // only after super.onSuccess has handled the raw bytes.
                if (statusCode.equals(Constants.SUCCEED)){
                    JSONObject data=JSON.parseObject(response.getString("data"));
                    if (StringUtil.isBlank(data.getString("noPayOrderSize"))) {
                        tvNeedPay.setText("0");
                    }else{
                        tvNeedPay.setText(StringUtil.stringToTrim(data.getString("noPayOrderSize")));
                    }
                    if (StringUtil.isBlank(data.getString("sendOrderSize"))) {
                        tvNeedSend.setText("0");
                    }else{
                        tvNeedSend.setText(StringUtil.stringToTrim(data.getString("sendOrderSize")));
                    }
                    if (StringUtil.isBlank(data.getString("chargeOrderSize"))) {
                        tvNeedEnsure.setText("0");
                    }else{
                        tvNeedEnsure.setText(StringUtil.stringToTrim(data.getString("chargeOrderSize")));
                    }
                    if (StringUtil.isBlank(data.getString("payOrderSize"))) {
                        tvNeedCommentCount.setText("0");
                    }else{
                        tvNeedCommentCount.setText(StringUtil.stringToTrim(data.getString("payOrderSize")));
                    }
                }else {
                    // When the status is not a success, the counters are left unchanged and the
                    // server's message is toasted.
                    dataManager.showToast(message);
                }
            }
        });
    }


    @Override
    public void onBackPressed() {
        // mExitTime starts at 0, so the first press always shows the toast. For example, with
        // presses at t=10000 ms and then 11500 ms, the gap is 1500 ms, which is within 2000, so
        // the activity finishes. A second press at 12500 ms instead gives a 2500 ms gap, which
        // shows the toast again and restarts the window.
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            DataManager.getInstance(this).showToast(R.string.app_exit_again);
            mExitTime = System.currentTimeMillis();
        } else {
            finish();
            // is_running is cleared only on this exit path, not when the activity is finished any
            // other way.
            dataManager.saveBooleanTempData("is_running",false);
        }
    }

}
