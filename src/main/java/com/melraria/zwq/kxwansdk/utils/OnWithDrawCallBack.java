package com.melraria.zwq.kxwansdk.utils;

/**
 * 提现回调函数
 */
public interface OnWithDrawCallBack {
    /** 提现成功 */
    void onSuccess(String result);

    /** 提现失败 */
    void onError(String result);
}
