package org.cocos2dx.lib;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 模拟器检测：编译信息之外，再看运营商名（模拟器报 "Android"）
 */
public class EmulatorDetector {

    public static boolean isEmulator(Context context) {
        if (DeviceInfo.isEmulator()) {
            return true;
        }
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Case-insensitive match; a missing telephony service counts as a real device.
        return telephony != null && "android".equalsIgnoreCase(telephony.getNetworkOperatorName());
    }
}
