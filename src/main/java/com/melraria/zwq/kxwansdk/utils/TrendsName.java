/*
 * Serializable holder for a single string value, which is read and written through its getter and
 * setter and printed by toString.
 */
package com.melraria.zwq.kxwansdk.utils;

import java.io.Serializable;

public class TrendsName implements Serializable {
	private String okwan;

	public String getOkwan() {
		return okwan;
	}

	public void setOkwan(String okwan) {
		this.okwan = okwan;
	}

	@Override
	public String toString() {
		return "TrendsName{" +
				"okwan='" + okwan + '\'' +
				'}';
	}

	
}
