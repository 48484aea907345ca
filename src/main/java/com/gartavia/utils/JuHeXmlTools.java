/*
 * Reads one setting from an XML file in the app's assets; JuHeSdk gets the channel name, game id
 * and server address this way.
 */
package com.gartavia.utils;

import android.content.Context;

import org.w3c.dom.NodeList;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

public class JuHeXmlTools {

	// 读取 assets/file 中名为 key 的节点文本, 没有时返回 ""
	public static String readXmlMsg(Context context, String file, String key) {
		try {
			InputStream in = context.getAssets().open(file);
			try {
				NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
						.getElementsByTagName(key);
				// The first matching element in document order wins, trimmed; for example
				// <Channel_Name> abc </Channel_Name> gives "abc".
				return list.getLength() > 0 ? list.item(0).getTextContent().trim() : "";
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return "";
		}
	}
}
