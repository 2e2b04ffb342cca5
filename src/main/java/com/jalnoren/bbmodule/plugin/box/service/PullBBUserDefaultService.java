package com.jalnoren.bbmodule.plugin.box.service;

import android.util.Xml;

import com.jalnoren.bbmodule.plugin.box.po.BBKeyChainPo;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * keychain文件的读写：根节点keychain，每项为&lt;item key="..."&gt;value&lt;/item&gt;
 */
public class PullBBUserDefaultService {

	private static final String ROOT = "keychain";
	private static final String ITEM = "item";
	private static final String KEY = "key";

	/**
	 * The stream is always closed, even when parsing fails. Every item tag counts, wherever it
	 * sits. A repeated key keeps the last value, and a missing key attribute is stored under a
	 * null key.
	 */
	public static BBKeyChainPo getKeyChain(InputStream in) throws Exception {
		BBKeyChainPo po = new BBKeyChainPo();
		HashMap<String, String> infos = new HashMap<String, String>();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && ITEM.equals(parser.getName())) {
					String key = parser.getAttributeValue(null, KEY);
					// nextText leaves the parser on the item's END_TAG, so the loop's next()
					// continues after it.
					infos.put(key, parser.nextText());
				}
			}
		} finally {
			in.close();
		}
		po.setInfos(infos);
		return po;
	}

	/**
	 * out is closed even on failure. Entries with a null value are not written, so they are gone
	 * after the next read.
	 */
	public static void saveKeyChain(BBKeyChainPo po, OutputStream out) throws Exception {
		try {
			XmlSerializer serializer = Xml.newSerializer();
			serializer.setOutput(out, "UTF-8");
			serializer.startDocument("UTF-8", true);
			serializer.startTag(null, ROOT);
			for (Map.Entry<String, String> entry : po.getInfos().entrySet()) {
				if (entry.getValue() == null) {
					continue;
				}
				serializer.startTag(null, ITEM);
				serializer.attribute(null, KEY, entry.getKey());
				serializer.text(entry.getValue());
				serializer.endTag(null, ITEM);
			}
			serializer.endTag(null, ROOT);
			serializer.endDocument();
		} finally {
			out.close();
		}
	}
}
