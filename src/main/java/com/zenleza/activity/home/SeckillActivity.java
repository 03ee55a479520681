/*
 * Lists flash-sale items and opens a purchase detail screen for one the user may still buy. The
 * list is fetched again on every onResume: loadDataFromServer shows a loading state, empties the
 * shared dataList and refreshes the adapter, then postSeckillList posts the request and refills
 * the same list from the response. Tapping a row checks, in order, that the sale has not ended,
 * that stock remains and that the item has not been bought, showing a toast for the first check
 * that fails.
 */
package com.zenleza.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.zenleza.R;
import com.zenleza.activity.base.BaseActivity;
import com.zenleza.adapter.SeckillAdapter;
import com.zenleza.bean.SeckillBean;
import com.zenleza.common.Constants;
import com.zenleza.https.ZnzHttpClient;
import com.zenleza.https.ZnzHttpResponse;
import com.zenleza.utils.StringUtil;
import com.zenleza.utils.ViewHolder;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 类描述：限时秒杀
 */
public class SeckillActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ListView lvSeckill;

	private SeckillAdapter adapter;

	/**
	 * Shared with the adapter, so it is changed in place and never reassigned, and each change is
	 * followed by notifyDataSetChanged.
	 */
	private List<SeckillBean> dataList = new ArrayList<SeckillBean>();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seckill);
		initializeNavigation();
		initializeView();
		initializeData();

	}

	/**
	 * @覆写加载导航条方法
	 * */
	@Override
	protected void initializeNavigation() {
		super.initializeNavigation();
		setTitleName("限时秒杀");
	}

	@Override
	protected void initializeView() {
		lvSeckill = ViewHolder.init(this, R.id.lvSeckill);

		adapter = new SeckillAdapter<SeckillBean>(activity, dataList);
		lvSeckill.setAdapter(adapter);
		lvSeckill.setOnItemClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Loading here instead of in onCreate means coming back from the detail screen refreshes
		// stock and bought state.
		loadDataFromServer();
	}

	@Override
	protected void loadDataFromServer() {
		super.loadDataFromServer();
		showLoding();
		// Clearing before the request removes stale rows while the new data loads.
		dataList.clear();
		adapter.notifyDataSetChanged();
		postSeckillList();
	}

	@Override
	protected void initializeData() {

	}

	private void postSeckillList() {

		RequestParams params = new RequestParams();
		params.put("accessToken", dataManager.getAccessToken());
		params.put("requestCode", "20005");
		ZnzHttpClient.post(activity, "https://203.0.113.10/csh_api/api.do", params,
				new ZnzHttpResponse(activity) {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						if(this.statusCode.equals(Constants.SUCCEED)){
							// Loading is hidden in both branches, so an error status does not
							// leave the indicator showing.
							hideLoding();
							dataList.clear();
							// The data field is parsed as a JSON array of SeckillBean, and an
							// empty array leads to the no-data view below.
							dataList.addAll(JSON.parseArray(response.getString("data"), SeckillBean.class));
							adapter.notifyDataSetChanged();
							if(dataList.size()==0){
								showNoDate();
							}else{
								hideNoDate();
							}
						}else{
							hideLoding();
							dataManager.showToast(message);
						}
					}
				});
	}



	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// 当前系统时间与秒杀结束时间的时间差
		long timeDifference = StringUtil.getTimes(dataList.get(position).getEndDate())
				- System.currentTimeMillis();

		// For example, an end time 5000 ms after now gives 5000 and the sale is still open; only a
		// negative difference counts as ended, so exactly zero still passes.
		if (timeDifference < 0) {
			dataManager.showToast("该商品秒杀已结束");
		} else {
			// The remaining count is stored as a string and parsed here, so it must hold a whole
			// number.
			if ((Integer.parseInt(dataList.get(position).getResidueSize()))>0) {
                // Only the exact string "false" allows buying; any other value is treated as
                // already bought.
                if (dataList.get(position).getIsBuy().equals("false")) {
                    Intent intent = new Intent(context,
                            SeckillProductDetailsActivity.class);
                    intent.putExtra("ProductId", dataList.get(position).getProductId());
                    intent.putExtra("killId",dataList.get(position).getId());
                    intent.putExtra("killPrice",dataList.get(position).getPrice());
                    // The remaining count is passed as the original string from the bean, not the
                    // parsed int.
                    intent.putExtra("killCount", dataList.get(position).getResidueSize());
                    startActivity(intent);
                }else{
                    dataManager.showToast("您已经秒杀过该商品");
                }
			} else {
				dataManager.showToast("该商品已被抢光了");
			}
		}
	}
}
