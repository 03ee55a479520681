/*
 * Single-method callback taking no arguments, used to signal that an operation has finished.
 */
package com.zenleza.activity.baidumap;

public interface LocationFinishListener{
    public void locationFinish();
}
