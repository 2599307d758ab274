/*
 * Reads the app's channel and author tags from data in the installed APK. Both methods open the
 * APK at ApplicationInfo.sourceDir as a zip, take the first entry whose name contains a marker and
 * return the rest of that name. getChannel reaches this scan only after HumeSDK and TurboHelper
 * both return empty text. Read errors are logged and leave the default value.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.bytedance.hume.readapk.HumeSDK;
import com.kwai.monitor.payload.TurboHelper;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelReader {
	
	/*
	 * 获取渠道
	 * 依次从 HumeSDK、TurboHelper、APK 中 "META-INF/coid_" 文件名读取，都没有时返回 ""
	 *  */
	public static String getChannel(Context context){

		ApplicationInfo appinfo = context.getApplicationInfo();
	    String sourceDir = appinfo.sourceDir;
	    String ret = "";
	    ZipFile zipfile = null;

		// A non-empty HumeSDK value wins and returns before the APK is opened.
		String humeChannel = HumeSDK.getChannel(context);
		if (!TextUtils.isEmpty(humeChannel)){
			return humeChannel;
		}
		String turboChannel = TurboHelper.getChannel(context);
		if (!TextUtils.isEmpty(turboChannel)){
			return turboChannel;
		}

	    try {
	        zipfile = new ZipFile(sourceDir);
	        Enumeration<?> entries = zipfile.entries();
	        while(entries.hasMoreElements()) {
	            ZipEntry entry = ((ZipEntry)entries.nextElement());
	            String entryName = entry.getName();
	            // The match uses contains, not startsWith, and replace strips every occurrence of
	            // the marker; an entry named META-INF/coid_abc yields abc.
	            if(entryName.contains("META-INF/coid_")){
	                ret = entryName.replace("META-INF/coid_", "");   
	                break;
	            }
	        }
	    } catch (Exception e) {
	        e.printStackTrace();
	    } finally {
	        // Closing in finally releases the zip on both the found path and the error path.
	        if (zipfile != null) {
		        try {
		            zipfile.close();
		        } catch (IOException e) {
		            e.printStackTrace();
		        }
		    }
	    }

	    return ret;
	}

	/*
	 * 从 APK 中 "META-INF/author_" 文件名读取，没有时返回 "0"
	 *  */
	public static String getAuthor(Context context){

		ApplicationInfo appinfo = context.getApplicationInfo();
		String sourceDir = appinfo.sourceDir;
		String ret = "0";
		ZipFile zipfile = null;

		try {
			zipfile = new ZipFile(sourceDir);
			Enumeration<?> entries = zipfile.entries();
			while(entries.hasMoreElements()) {
				ZipEntry entry = ((ZipEntry)entries.nextElement());
				String entryName = entry.getName();
				// Same rule as the channel scan: the first match in zip entry order wins.
				if(entryName.contains("META-INF/author_")){
					ret = entryName.replace("META-INF/author_", "");
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (zipfile != null) {
				try {
					zipfile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return ret;
	}
}
