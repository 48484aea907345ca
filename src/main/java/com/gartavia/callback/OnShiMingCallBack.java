package com.gartavia.callback;

// 实名认证回调
public interface OnShiMingCallBack {
}
