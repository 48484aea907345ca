/*
 * dataType strings for JuHeSdk.doJuHeSubmitGameData, which passes them unchanged to the container.
 */
package com.gartavia.utils;

// 提交角色数据的类型
public class JuHeConstants {
	public static final String JUHE_DATA_CREATE_ROLE = "createRole";
	public static final String JUHE_DATA_ROLE_LOGIN = "roleLogin";
	public static final String JUHE_DATA_ROLE_LEVELUP = "roleLevelUp";
}
