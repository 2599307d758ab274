/*
 * Gathers build properties, the ROM name and version, supported ABIs and two emulator verdicts
 * into one map with string keys. The map is built on the first call and then served from a static
 * cache. getDeviceInfo runs both the local string-matching isEmulator and
 * EmulatorDetector.isEmulator with KyzhSdk.appContext, so that context must be set before the
 * first call.
 */
package org.cocos2dx.lib;

import android.os.Build;

import com.bq4.sdk2.init.KyzhSdk;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 设备信息收集
 */
public class DeviceInfo {


    /**
     * Holds the map after the first getDeviceInfo call. While it is non-null, every call returns
     * this same instance, so setting it back to null makes the next call rebuild it.
     */
    public static Map<String, Object> infoCache = null;

    /**
     * 区分真机和模拟器
     *
     * @return true 为模拟器
     */
    public static boolean isEmulator() {
        // The checks below look at PRODUCT, not BRAND.
        String model = android.os.Build.MODEL;
        String product = android.os.Build.PRODUCT;
        String device = android.os.Build.DEVICE;
        String finger = Build.FINGERPRINT;

        // Returns true as soon as any one check matches. For example, a PRODUCT of
        // "sdk_gphone_x86" matches "sdk" even when MODEL and DEVICE look like a phone. The file
        // check runs only when every string check fails.
        return model.contains("google_sdk")
                || model.contains("Emulator")
                || model.contains("Android SDK")
                || product.contains("sdk")
                || product.contains("google_sdk")
                || device.contains("generic")
                || finger.contains("generic")
                || new File("/system/bin/qemu").exists();
    }

    public static Map<String, Object> getDeviceInfo() {
        if (infoCache != null) {
            return infoCache;
        }
        String model = android.os.Build.MODEL;
        String brand = android.os.Build.BRAND;
        String hardware = android.os.Build.HARDWARE;
        String board = android.os.Build.BOARD;
        String manufacturer = android.os.Build.MANUFACTURER;
        String product = android.os.Build.PRODUCT;
        int sdkInt = android.os.Build.VERSION.SDK_INT;
        String release = android.os.Build.VERSION.RELEASE;
        String rom = RomUtils.getInstance().getName();
        String romVersion = RomUtils.getInstance().getVersion();
        String device = android.os.Build.DEVICE;
        String finger = android.os.Build.FINGERPRINT;
        String[] abis = Build.SUPPORTED_ABIS;

        // 是否模拟器
        boolean isEmulator = EmulatorDetector.isEmulator(KyzhSdk.appContext);
        // qemu 模拟器
        boolean isQemuEmulator = isEmulator();

        infoCache = new HashMap<>();
        infoCache.put("model", model);
        infoCache.put("brand", brand);
        infoCache.put("hardware", hardware);
        infoCache.put("board", board);
        infoCache.put("manufacturer", manufacturer);
        infoCache.put("product", product);
        // sdk_int and both emulator flags are stored as boxed Integer and Boolean, so readers of
        // the map must cast them to those types.
        infoCache.put("sdk_int", sdkInt);
        infoCache.put("release", release);
        infoCache.put("rom_name", rom);
        infoCache.put("rom_version", romVersion);
        infoCache.put("device", device);
        infoCache.put("fingerprint", finger);
        // Flattens the ABI array, so {"arm64-v8a", "armeabi-v7a"} becomes "arm64-v8a,armeabi-v7a".
        infoCache.put("abis", String.join(",", abis));
        infoCache.put("is_emulator", isEmulator);
        infoCache.put("is_qemu_emulator", isQemuEmulator);

        return infoCache;
    }
}
