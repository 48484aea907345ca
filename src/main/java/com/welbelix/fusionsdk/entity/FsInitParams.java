package com.welbelix.fusionsdk.entity;

/**
 * 初始化参数.
 */
public class FsInitParams {
	// 日志级别(android.util.Log的优先级),低于它的日志不输出;0和1全部输出
	public int logLevel;
	// 提交角色数据后是否提示
	public boolean showSubmitDataTipDialog;
}
