/*
 * Web page screen with its own back header. It enables JavaScript, keeps link navigation inside
 * the WebView, and shows a progress bar until loading reaches 100. It loads a fixed page address
 * passed through ZnzHttpClient.url. The back key steps back through the WebView history first and
 * closes the screen only when no history remains.
 */
package com.zenleza.activity.location;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenleza.R;
import com.zenleza.activity.base.BaseActivity;
import com.zenleza.https.ZnzHttpClient;

/**
 * 我要开店：打开开店页面
 */
public class WebActivity extends BaseActivity implements View.OnClickListener {

	private ImageView ivBack;
	private TextView tvBack, tvTitle;
	private ProgressBar pbBrowser;
	private WebView wvBrowser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browser);
		// initializeNavigation is skipped because this screen binds its own back controls and
		// title.
		initializeView();
		initializeData();
	}

	@Override
	protected void initializeView() {
		ivBack = (ImageView) findViewById(R.id.iv_back);
		tvBack = (TextView) findViewById(R.id.tv_back);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		pbBrowser = (ProgressBar) findViewById(R.id.pb_browser);
		wvBrowser = (WebView) findViewById(R.id.wv_browser);
		ivBack.setOnClickListener(this);
		tvBack.setOnClickListener(this);
		tvTitle.setText("我要开店");
	}

	@Override
	protected void initializeData() {
		WebSettings webSettings = wvBrowser.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		wvBrowser.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps every link inside this WebView.
				view.loadUrl(url);
				return true;
			}
		});
		wvBrowser.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// The bar hides only at 100, and any lower value shows it again, so each new page
				// load brings it back.
				if (newProgress == 100) {
					pbBrowser.setVisibility(View.GONE);
				} else {
					pbBrowser.setVisibility(View.VISIBLE);
					pbBrowser.setProgress(newProgress);
				}
			}
		});
		wvBrowser.loadUrl(ZnzHttpClient.url("https://203.0.113.10/csh_api/openShop.html"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
		case R.id.tv_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && wvBrowser.canGoBack()) {
			wvBrowser.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
