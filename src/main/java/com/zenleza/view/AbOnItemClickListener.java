/*
 * Single-method callback that receives an int when a click happens.
 */
package com.zenleza.view;

public interface AbOnItemClickListener {

	public void onClick(int wheel);

}
