/*
 * Lets the user rate and review a single product that arrives in the intent as a ProductBean. The
 * product's image and name are shown in initializeData. On submit, onClick trims the text, reads
 * the star count and checks the network, storing content and star in fields. postComment then
 * sends those fields with the product id, and the screen closes only when the server reports
 * SUCCEED.
 */
package com.zenleza.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenleza.ZenleZaApplication;
import com.zenleza.R;
import com.zenleza.activity.base.BaseActivity;
import com.zenleza.bean.ProductBean;
import com.zenleza.common.Constants;
import com.zenleza.https.ZnzHttpClient;
import com.zenleza.https.ZnzHttpResponse;
import com.zenleza.utils.NetUtil;
import com.zenleza.utils.StringUtil;
import com.zenleza.utils.ViewHolder;
import com.zenleza.view.StarView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;

public class CommentActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvComments;
    private ProductBean product;
    private EditText etComments;
    private ImageView ivCommodity;
    private TextView tvCommodityName;
    private StarView starView;
    private TextView tvSubmit;
    /**
     * Filled in by onClick just before postComment runs, and read only there.
     */
    private String content;
    /**
     * The star count is kept as text because it is sent as a request parameter.
     */
    private String star;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation);
        // onCreate reads the product before initializeData runs, because initializeData
        // dereferences it.
        product = (ProductBean) getIntent().getSerializableExtra("Product");
        initializeNavigation();
        initializeView();
        initializeData();
    }

    @Override
    protected void initializeView() {
        tvComments = ViewHolder.init(activity, R.id.tvComments);
        etComments = ViewHolder.init(activity, R.id.etComments);
        ivCommodity = ViewHolder.init(activity, R.id.ivCommodity);
        tvCommodityName = ViewHolder.init(activity, R.id.tvCommodityName);
        starView = ViewHolder.init(activity, R.id.starView);
        tvSubmit = ViewHolder.init(activity, R.id.tvSubmit);
        tvSubmit.setOnClickListener(this);
    }

    @Override
    protected void initializeData() {
        // Appending an empty string means a null image URL is passed to the loader as the text
        // "null" instead of null.
        ImageLoader.getInstance().displayImage(product.getProductImage() + "", ivCommodity, ZenleZaApplication.getInstance().getDisplayImageOptions());
        tvCommodityName.setText(product.getProductName());
    }

    @Override
    protected void initializeNavigation() {
        super.initializeNavigation();
        nav_title.setText("评价");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tvSubmit:
                // The text is trimmed, so a comment made only of spaces counts as blank.
                content = etComments.getText().toString().trim();

                if (StringUtil.isBlank(content)) {
                    dataManager.showToast("请输入评价内容");
                    break;
                }

                // The star count is converted to text; "0" is treated as no rating chosen and
                // blocks submission.
                star = starView.getStar() + "";
                if (StringUtil.isBlank(star) || star.equals("") || star.equals("0")) {
                    dataManager.showToast("请对商品进行打分");
                    break;
                }
                // The network check is done last, so validation messages are shown even when
                // offline.
                if (!NetUtil.isNetworkAvailable(activity)) {
                    dataManager.showToast(R.string.NoSignalException);
                    break;
                }
                // 发送评论
                postComment();
                break;
        }
    }
    /**
     * This must only run after onClick has set content and star, because it sends those fields as
     * they stand.
     */
    private void postComment() {
        RequestParams params = new RequestParams();
        params.put("accessToken", dataManager.getAccessToken());
        params.put("requestCode", "20006");
        params.put("content", content);
        params.put("star", star);
        params.put("productId", product.getProductId());
        ZnzHttpClient.post(activity, "https://203.0.113.10/csh_api/api.do", params, new ZnzHttpResponse(activity) {
            @Override
            public void onSuccess(int status, Header[] headers, byte[] bytes) {
                super.onSuccess(status, headers, bytes);
                if (statusCode.equals(Constants.SUCCEED)) {
                    dataManager.showToast("评价成功");
                    // The activity is closed only on SUCCEED; on any other status the user stays
                    // on the form with the server message.
                    CommentActivity.this.finish();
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

}
