/*
 * Adds nothing to BaseListener; it is the type that BannerAD takes.
 */
package com.welmetor.glinklibrary.base.listener;

public interface BannerListener extends BaseListener {
}
