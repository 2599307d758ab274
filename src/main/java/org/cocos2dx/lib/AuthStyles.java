package org.cocos2dx.lib;

/**
 * Layouts of the one-key login page.
 */
public class AuthStyles {

    public enum Style {
        /**
         * Ordinals follow this order, so reordering changes any ordinal() use.
         */
        FULL_PORT, FULL_LAND, DIALOG_PORT, DIALOG_LAND, DIALOG_BOTTOM
    }
}
