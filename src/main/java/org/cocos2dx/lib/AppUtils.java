package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;

import com.bq4.sdk2.init.KyzhSdk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 设备与应用信息：横竖屏、assets 文本、CPU、MAC、伪 ID、签名摘要
 */
public class AppUtils {

    public static boolean isLandscape(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 读取 assets 下的 UTF-8 文本文件
     */
    public static String readAsset(Context context, String name) throws IOException {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // Decoded once at the end, so a multi-byte character split across reads stays whole.
            return out.toString("UTF-8");
        }
    }

    public static String getCpuAbis() {
        // Cached in prefs, so the first computed value is reused on later calls.
        String cpu = PrefsHelper.getCpu();
        if (TextUtils.isEmpty(cpu)) {
            // A comma-joined list, for example arm64-v8a,armeabi-v7a,armeabi.
            cpu = TextUtils.join(",", Build.SUPPORTED_ABIS);
            PrefsHelper.setCpu(cpu);
        }
        return cpu;
    }

    public static String getMacAddress() {
        String mac = PrefsHelper.getMacAddress();
        if (!TextUtils.isEmpty(mac)) {
            return mac;
        }
        try {
            for (NetworkInterface face : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] address = face.getHardwareAddress();
                // Only wlan0 is used; every other interface is skipped.
                if ("wlan0".equals(face.getName()) && address != null) {
                    StringBuilder text = new StringBuilder();
                    for (byte b : address) {
                        // Each byte becomes two uppercase hex digits: bytes 0x0A and 0xFF give
                        // 0A:FF.
                        text.append(text.length() > 0 ? ":" : "").append(String.format("%02X", b));
                    }
                    mac = text.toString();
                }
            }
        } catch (Exception e) {
            Logger.getInstance("AppUtils").warn(e);
        }
        // An empty result is not cached, so the lookup runs again on the next call.
        if (TextUtils.isEmpty(mac)) {
            return "";
        }
        PrefsHelper.setMacAddress(mac);
        return mac;
    }

    /**
     * 由编译信息算出的设备 ID，不需要任何权限
     */
    public static String getPseudoId() {
        String id = PrefsHelper.getPseudoId();
        if (TextUtils.isEmpty(id)) {
            // Built only from model-level build fields, so two devices of the same model get the
            // same id.
            id = CryptoUtil.md5(Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE
                    + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT);
            PrefsHelper.setPseudoId(id);
        }
        return id;
    }

    /**
     * 应用签名证书的 MD5，取不到时为 ""
     */
    public static String getSignature() {
        try {
            Signature[] signatures = KyzhSdk.appContext.getPackageManager().getPackageInfo(
                    KyzhSdk.appContext.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signatures != null && signatures.length > 0) {
                // Only the first signer is hashed.
                return CryptoUtil.md5(signatures[0].toCharsString());
            }
        } catch (Exception e) {
            Logger.getInstance("AppUtils").warn(e);
        }
        return "";
    }

    public static boolean isEmulator() {
        return DeviceInfo.isEmulator();
    }
}
