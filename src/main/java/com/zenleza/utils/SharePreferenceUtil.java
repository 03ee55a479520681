/*
 * Typed getters and setters over one private SharedPreferences file. A single editor is created in
 * the constructor, and every setter commits synchronously.
 */
package com.zenleza.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class SharePreferenceUtil {
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;

	public SharePreferenceUtil(Context context, String file) {
		sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
		editor = sp.edit();
	}

	public void setVillage(String village){
		editor.putString("LocationVillage", village);
		editor.commit();
	}

	public String getVillage(){
		return sp.getString("LocationVillage", "");
	}
	
	public void setToken(String token){
		editor.putString("token", token);
		editor.commit();
	}

	public  String getToken(){
		String token=sp.getString("token", "");
		// An empty or missing token comes back as null, while the other getters return their
		// defaults of "" or false.
		if(TextUtils.isEmpty(token))
			token=null;
		return token;
	}
	public void removeToken(){
		// After this call, getToken returns null.
		editor.remove("token").commit();
	}

	public void setUserId(String id){
		editor.putString("userId", id);
		editor.commit();
	}

	public String getUserId(){
		return sp.getString("userId", "");
	}
	
	public void setNoAddress(boolean noAddress){
		editor.putBoolean("address", noAddress);
		editor.commit();
	}

	public boolean getNoAddress(){
		return sp.getBoolean("address", false);
	}
	
}
