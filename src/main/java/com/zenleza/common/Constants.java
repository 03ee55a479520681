/*
 * Holds app-wide constants: string keys, server status codes kept as strings, and storage folder
 * paths built from the external storage directory. Several static fields are not final and act as
 * process-wide state. The path strings are fixed once, when the class is first initialized.
 */
package com.zenleza.common;

import android.os.Environment;

public class Constants {
	/**
	 * Each static final String set from a literal is a compile-time constant inlined into the
	 * classes that use it, so changing a value needs those callers rebuilt too.
	 */
	public static final String UMENG_TYPE = "type";

	/**
	 * 打赏页面
	 */
	public static final String UMENG_REWARD = "reward";
	public static final String UMENG_REWARD_SELECT_NOLOGIN = "reward_select_nologin";// 未登录点击
	public static final String UMENG_REWARD_LOGIN_SUCCESS = "reward_login_success";// 登录成功
	public static final String UMENG_REWARD_LOGIN_CANCEL = "reward_login_cancel";// 取消登录
	
	public static final String ALIAS_TYPE = "ALL_USER";// 别名类型

	public static final int UMENG_TYPE_CALLBACK = 3031;// 处理结果的Callback Code

	public static final String UUID = "uuid";
	public static final String ACCESS_TOKEN = "access_token";// 后台返回用户访问授权码
	public static final String EXTRA_ACCESS_TOKEN = "YOUR_EXTRA_ACCESS_TOKEN";
	public static final String IS_PRIVACY_CHANGED = "is_privacy_changed";// 用户修改个人信息
	public static final String IS_RUNNING = "is_running";// 程序在运行，用于判断是否再次启动界面
	public static final String NEED_SEND = "need_send"; // 是否有正在进行的订单（待配送、待支付、待评价）
	/**
	 * Like NEED_SEND, each of these keys has its own distinct string, so each order state is
	 * stored and read separately.
	 */
	public static final String NEED_ENSURE = "need_ensure";
	public static final String NEED_COMMENT = "need_comment";
	public static final String NEED_PAYING = "need_paying";
	public static final String CHANGE_COMMUNITY = "change_community"; // 改变了当前位置，用于更改用户地址

	public static final String REGISTER_VALIDATECODE_TOKEN = "YOUR_VALIDATECODE_TOKEN";// 获取验证码req字段
	public static final String QUESTION_ID = "questionid"; // 提问题的id
	public static final String DOCTOR_ID = "doctor_id"; // 医生的id，点击查看详情，开始和结束问诊要用到这个id
	public static final String API_KEY = "YOUR_API_KEY";

	/**
	 * The key is spelled "lontitude" as written, so readers must use this constant, or that exact
	 * spelling, to match stored values.
	 */
	public static final String LOCATION_LONTITUDE = "lontitude";
	public static final String LOCATION_LATITUDE = "latitude";
	/** 钱包支付的appId */
	public static final String WX_APP_ID = "YOUR_WX_APP_ID";
	/** 钱包支付的商户号 */
	public static final String MCH_ID = "YOUR_MCH_ID";

	public static final String LOCATION_VILLAGE = "location_village"; // 当前所在小区
	public static final String LOCATION_VILLAGE_OPEN_BUSINESS = "location_village_open_business"; // 所在小区是否有商家
	/**
	 * HAS_SHOP and LOCATION_VILLAGE_OPEN_BUSINESS carry the same comment but different strings, so
	 * a value saved under one is not found under the other.
	 */
	public static final String HAS_SHOP = "has_shop";// 所在小区是否有商家

	public static final String STATE = "state";
	public static final String SEX = "sex";
	public static final String REAL_NAME = "real_name";
	public static final String NICK_NAME = "nick_name";
	public static final String HEAD_IMG = "head_img";
	public static final String BABY_NAME = "baby_name";// 孩子姓名
	public static final String BABY_SEX = "baby_sex";// 孩子性别
	public static final String BABY_BRITHDAY = "baby_brithday";// 孩子生日
	public static final String BABY_IMAGE = "baby_image";// 孩子头像
	public static final String USER_NAME = "user_name";
	public static final String USER_COMMUNITY_ID = "user_community_id";
	public static final String USER_COMMUNITY = "user_community";// 用户所在小区
	public static final String USER_PROVINCE = "user_province";// 用户所在的省份
	public static final String USER_CITY = "user_city";// 用户所在的城市
	public static final String USER_AREA = "user_area";// 用户所在的地区

	public static final String PAY_FINISH = "pay_finish";
	public static final String FIRST_MINE = "first_mine";

	/**
	 * Status codes are strings, so compare them with equals against the textual code, not as
	 * numbers.
	 */
	public static final String SUCCEED = "200";
	public static final String FAILD = "500";
	/** 密钥过期 */
	public static final String TOKEN_NO = "20011";
	/** 未授权(参数为空或错误) */
	public static final String TOKEN_ERROR = "417";

	public static final String AES_KEY = "YOUR_AES_KEY_HERE";

	public static final String FLOWER_OR_FLAG = "flowerorflag";
	public static final String USER_ID = "userId";
	public static final String IS_EDITED_INFO = "is_edited_info";// 是否编辑或查看信息
	/**
	 * Not final: an assignment anywhere changes the page size for every later reader in the
	 * process until the class is loaded again.
	 */
	public static int PAGE_SIZE = 10;

	/**
	 * The path constants below repeat this folder name as literals rather than referencing
	 * APP_DIR_NAME, so renaming it here does not move them.
	 */
	public static final String APP_DIR_NAME = "ZenleZa";

	/**
	 * Built once at class initialization by appending to the external storage directory's path.
	 * The trailing slash lets a file name be concatenated directly. No directory is created here.
	 */
	public static final String FILE_DIR = Environment.getExternalStorageDirectory() + "/ZenleZa/file/";

	public static final String IMAGE_DIR = Environment.getExternalStorageDirectory() + "/ZenleZa/image/";
	public static final String LOG_DIR = Environment.getExternalStorageDirectory() + "/ZenleZa/log/";
	/**
	 * service广播内容
	 */
	public final static class BroadcastMessage {
	}

	/** 是否是首次打开app **/
	public static final String isFirstOpenApp = "is_first_open_app";

	/** 微信分享的类型 **/
	public static final String WX_SHARE_TYPE = "wx_share_type";

	/** 微信直接分享红包 **/
	public static boolean WX_MONEY_SHARED = false;
	/** 微信打赏以后跳转的地方 **/
	public static boolean WX_GOTO_THANK = false;
	/** 微信打赏是否成功 **/
	public static boolean WX_THANK_PAY = false;
	/** 支付宝打赏是否成功 **/
	public static boolean Ali_THANK_PAY = false;

	/**
	 * 直播新建以后跳转到我的房车，刷新数据
	 */
	public static final String GO_TO_CAR = "go_to_car";

	/**
	 * 停止播放直播以后跳回到首页，刷新数据
	 */
	public static final String GO_TO_MAIN = "go_to_main";

	/** 当前默认区域 **/
	public static final String DEFAULT_AREA = "翠岭银河A区";
	
	/** 是否需要更新商品列表 **/
	public static final String REFRESH_PRODUCTS = "refresh_products";
	/**管理员电话*/
	public static final String COMMUNITY_ADMIN_PHONE = "community_admin_phone";
	/**管理员*/
	public static final String COMMUNITY_ADMIN = "community_admin";
}
