package com.bytedance.applog.game;

/**
 * Stand-in for ByteDance's AppLog game-event helper, not available here: it reports nothing.
 */
public class GameReportHelper {

    /**
     * Empty body: AppLog would report this event.
     */
    public static void onEventRegister(String method, boolean isSuccess) {
    }

    public static void onEventPurchase(String contentType, String contentName, String contentId,
                                       int contentNumber, String paymentChannel, String currency,
                                       boolean isSuccess, int currencyAmount) {
    }
}
