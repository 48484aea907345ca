/*
 * Serializable set of fixed endpoint addresses for login, account, password, payment, role, init
 * and web-page requests, each exposed through its own getter. Nearly every path is built from the
 * public base field wan during construction, while the check path is a separate fixed address that
 * does not depend on wan.
 */
package com.melraria.zwq.kxwansdk.utils;

import java.io.Serializable;

public class UrlInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/*
	 * 接口地址
	 */

	public String wan = "http://api.sample-host.example/api";
	private final String CHECKPATH = "http://api.sample-host.example/log/An";
	/**
	 * Field initializers run in declaration order when an instance is created, so each derived
	 * path copies wan's value at that moment. Reassigning wan afterwards leaves every derived path
	 * unchanged. For example, with wan ending in /api, LOGINPATH ends in /api/login.
	 */
	private final String VISITORLOGINPATH = wan + "/visitorLogin";
	private final String PHONELOGINPATH = wan + "/phoneLogin";
	private final String CODEPATH = wan + "/code";
	private final String PHONELOGINCODEPATH = wan + "/phoneLogin/code";
	private final String LOGINPATH = wan + "/login";
	private final String SIGNLOGINPATH = wan + "/signLogin";
	private final String LOGINOUTPATH = wan + "/loginOut";
	private final String PASSWORDFINDPATH = wan + "/passwordFind";
	private final String CODECHECKPATH = wan + "/codeCheck";
	private final String PASSWORDUPDATEPATH = wan + "/passwordFind/update";
	private final String TOKENPATH = wan + "/token";
	private final String ROLEPATH = wan + "/role";
	private final String PAYPATH = wan + "/pay";
	private final String UINFOPATH = wan + "/uinfo";
	private final String INITPATH = wan + "/init";
	private final String REGISTERPATH = wan + "/register";
	private final String BINDPHONEPATH = wan + "/bindPhone";
	/**
	 * Unlike the other paths, this one already carries a query string, so any further parameters
	 * must be joined with & rather than ?.
	 */
	private final String WEBPATH = wan + "/an/index?v=1.0.0";

	public UrlInfo() {
	}

	public String getVISITORLOGINPATH() {
		return VISITORLOGINPATH;
	}

	public String getPHONELOGINPATH() {
		return PHONELOGINPATH;
	}

	public String getCODEPATH() {
		return CODEPATH;
	}

	public String getPHONELOGINCODEPATH() {
		return PHONELOGINCODEPATH;
	}

	public String getLOGINPATH() {
		return LOGINPATH;
	}

	public String getSIGNLOGINPATH() {
		return SIGNLOGINPATH;
	}

	public String getLOGINOUTPATH() {
		return LOGINOUTPATH;
	}

	public String getPASSWORDFINDPATH() {
		return PASSWORDFINDPATH;
	}

	public String getCODECHECKPATH() {
		return CODECHECKPATH;
	}

	public String getPASSWORDUPDATEPATH() {
		return PASSWORDUPDATEPATH;
	}

	public String getTOKENPATH() {
		return TOKENPATH;
	}

	public String getROLEPATH() {
		return ROLEPATH;
	}

	public String getPAYPATH() {
		return PAYPATH;
	}

	public String getUINFOPATH() {
		return UINFOPATH;
	}

	public String getINITPATH() {
		return INITPATH;
	}

	public String getREGISTERPATH() {
		return REGISTERPATH;
	}

	public String getBINDPHONEPATH() {
		return BINDPHONEPATH;
	}

	public String getCHECKPATH() {
		return CHECKPATH;
	}

	public String getWEBPATH() {
		return WEBPATH;
	}

}
