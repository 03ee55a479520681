/*
 * Common Serializable base type, so every bean extending it can be serialized.
 */
package com.zenleza.bean;

import java.io.Serializable;

public class BaseModel implements Serializable{

	private static final long serialVersionUID = 1L;

}
