/*
 * Order handed to the adapter's pay. The bill number is its own field, while every goods field and
 * the amount are read live from the wrapped FsPayParams, so later changes to those params show up
 * here.
 */
package com.welbelix.fusionsdk.entity;

/**
 * 融合服务器下单后的订单:服务器的订单号加游戏的支付参数,商品数量固定为1.
 */
public class FsOrderInfo {
	private String usBillNo;
	private FsPayParams payParams;

	public FsOrderInfo(String usBillNo, FsPayParams payParams) {
		this.usBillNo = usBillNo;
		this.payParams = payParams;
	}

	public String getUsBillNo() {
		return usBillNo;
	}

	public String getGoodsId() {
		return payParams.getGoodsId();
	}

	public String getGoodsName() {
		return payParams.getGoodsName();
	}

	public String getGoodsDesc() {
		return payParams.getGoodsDesc();
	}

	public String getPayMoneyString() {
		return payParams.getPayMoneyString();
	}

	public int getGoodsCount() {
		return 1;
	}
}
