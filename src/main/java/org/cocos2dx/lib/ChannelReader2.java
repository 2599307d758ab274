/*
 * Reads a JSON object stored in a fixed section of an APK through PakReader and flattens it into
 * string pairs. readChannel then takes the "channel" entry out and wraps it with the remaining
 * pairs in a Payload.
 */
package org.cocos2dx.lib;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Channel读取类
 *
 */
public final class ChannelReader2 {

	public final static String CHANNEL_KEY = "channel";

	public static Payload readChannel(File apkFile) {
		Map<String,String> extraInfo = parseChannelJson(apkFile);
		// A missing section or malformed JSON gives null here, so callers get null rather than a
		// Payload with an empty map.
		if (extraInfo==null) return null;
		String channel = extraInfo.get(CHANNEL_KEY);
		extraInfo.remove(CHANNEL_KEY);
		return new Payload(channel,extraInfo);
	}

	public static Map<String, String> parseChannelJson(File apkFile) {
		try {
			String channel_json = readConfigText(apkFile);
			if (channel_json == null) return null;
			JSONObject jsonObject = new JSONObject(channel_json);
			Iterator iterator = jsonObject.keys();
			Map<String, String> extraInfo = new HashMap<>();
			while (iterator.hasNext()) {
				String key = iterator.next().toString();
				// getString throws JSONException for a null value, and the catch below then drops
				// the whole map, not just that key.
				extraInfo.put(key, jsonObject.getString(key));
			}
			return extraInfo;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String readConfigText(File apkFile) {
		return PakReader.getSectionString(apkFile, 1903654775);
	}
}
