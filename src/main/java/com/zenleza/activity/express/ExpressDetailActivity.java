/*
 * Shows one parcel message passed in the launching Intent. onCreate reads the ExpressBean stored
 * under the "express" extra, then binds the header with a fixed title and fills the state, content
 * and time labels from that bean.
 */
package com.zenleza.activity.express;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenleza.R;
import com.zenleza.activity.base.BaseActivity;
import com.zenleza.bean.ExpressBean;

public class ExpressDetailActivity extends BaseActivity implements View.OnClickListener{

    private TextView tvState;
    private TextView tvNews;
    private ExpressBean express;
    private TextView tvTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_express_news_detail);
        // This must stay ahead of initializeView, which reads express; if the extra is absent,
        // express is null and getContent fails.
        express = (ExpressBean) getIntent().getSerializableExtra("express");
        // initializeData is not called here, since it has nothing to do.
        initializeNavigation();
        initializeView();
    }

    @Override
    protected void initializeView() {
        tvState = (TextView) findViewById(R.id.tv_news_detail_item_state);
        tvNews = (TextView) findViewById(R.id.tv_news_item_detail_news);
        tvTime = (TextView) findViewById(R.id.tv_news_detail_item_time);
        // The state label always shows the same fixed text; only the content and time come from
        // the bean.
        tvState.setText("【潮生活】");
        tvNews.setText(express.getContent());
        tvTime.setText(express.getCreateDate());
    }

    @Override
    protected void initializeData() {

    }

    @Override
    protected void initializeNavigation() {
        super.initializeNavigation();
        // nav_title exists only after super.initializeNavigation has bound the header views.
        nav_title.setText("快递详情");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
