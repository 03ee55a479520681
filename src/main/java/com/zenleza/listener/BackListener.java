package com.zenleza.listener;

/**
 * 统一回调接口
 */
public interface BackListener {
	/** 加入购物车 */
	void onAddToCart(String productId, String num);

	/** 删除地址 */
	void deleteAddressListener(int position);

	/** 设为默认地址 */
	void setDefaultAddressListener(int position);

	/** 编辑地址 */
	void editAddressListener(String addressId);
}
