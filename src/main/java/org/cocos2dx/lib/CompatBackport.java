package org.cocos2dx.lib;

/**
 * Has no members.
 */
public final class CompatBackport {
}
