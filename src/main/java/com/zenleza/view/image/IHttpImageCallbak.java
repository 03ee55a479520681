/*
 * Receives an int state code when an HTTP image load changes state.
 */
package com.zenleza.view.image;

/**
 * 描述   ：  图片加载回调接口
 */
public interface IHttpImageCallbak {

    public void httpImageStatedChange(int state);

}
