package com.melraria.zwq.kxwansdk.utils;

/**
 * 推广相关回调接口
 */
public interface OnDistributionCallBack {
    /** 成功回调 */
    void onSuccess(String result);

    /** 失败回调 */
    void onError(String result);
}
