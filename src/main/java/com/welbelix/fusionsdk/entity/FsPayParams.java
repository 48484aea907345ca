/*
 * Mutable bean that the game fills before paying; nothing in it is validated. exchangeGoldRate and
 * payMoney have setters only, and the amount leaves this class only as the trimmed decimal string.
 */
package com.welbelix.fusionsdk.entity;

import java.math.BigDecimal;

/**
 * 游戏传入的支付参数.
 */
public class FsPayParams {
	private String cpExt;
	private String cpOrderId;
	private String goodsId;
	private String goodsName;
	private String goodsDesc;
	private int exchangeGoldRate;
	private int payType;
	private double payMoney;

	public String getCpExt() {
		return cpExt;
	}

	public void setCpExt(String cpExt) {
		this.cpExt = cpExt;
	}

	public String getCpOrderId() {
		return cpOrderId;
	}

	public void setCpOrderId(String cpOrderId) {
		this.cpOrderId = cpOrderId;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getGoodsDesc() {
		return goodsDesc;
	}

	public void setGoodsDesc(String goodsDesc) {
		this.goodsDesc = goodsDesc;
	}

	public void setExchangeGoldRate(int exchangeGoldRate) {
		this.exchangeGoldRate = exchangeGoldRate;
	}

	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public void setPayMoney(double payMoney) {
		this.payMoney = payMoney;
	}

	/**
	 * 金额(元)的普通写法,去掉末尾的0:6.0 -> "6", 6.5 -> "6.5".
	 */
	public String getPayMoneyString() {
		// Going through String.valueOf instead of new BigDecimal(double) keeps the short decimal
		// form, so 0.1 stays "0.1" rather than a long binary expansion. toPlainString avoids the
		// exponent that stripping can leave: 100.0 strips to 1E+2 and prints as "100".
		return new BigDecimal(String.valueOf(payMoney)).stripTrailingZeros().toPlainString();
	}
}
