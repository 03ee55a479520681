/*
 * Location callback that stores the latest latitude and longitude in public fields and then
 * notifies an optional LocationFinishListener. A null location is ignored and keeps the previous
 * values.
 */
package com.zenleza.activity.baidumap;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

/**
 * 定位回调：保存经纬度并通知定位完成
 */
public class MyLocationListener implements BDLocationListener {
	public double latitude;
	public double lontitude;
	private LocationFinishListener locationFinish;

	public void setLocationFinish(LocationFinishListener locationFinish) {
		this.locationFinish = locationFinish;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		if (location == null) {
			return;
		}
		latitude = location.getLatitude();
		lontitude = location.getLongitude();
		if (locationFinish != null) {
			locationFinish.locationFinish();
		}
	}
}
