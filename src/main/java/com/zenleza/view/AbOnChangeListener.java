package com.zenleza.view;

/**
 * 滚轮改变的监听器
 */
public interface AbOnChangeListener {

    /**
     * 滚轮改变的监听器
     * @param whell
     */
    void onChange(int whell);
}
