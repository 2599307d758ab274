/*
 * Marks a method as an EventBus subscriber, readable at runtime, with POST as its default
 * ThreadMode.
 */
package com.bq4.sdk2.utils.eventbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * EventBus类的订阅者注解
 */

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface KyzhSubscribe {
    ThreadMode threadMode() default ThreadMode.POST;
}
