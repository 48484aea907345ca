package com.welbelix.fusionsdk.entity;

/**
 * 渠道用户信息;SDK39Adapter不提供(返回null).
 */
public class ChannelUserInfo {
}
