/*
 * Adds nothing to BaseListener; it is the type that InterstitialAD takes.
 */
package com.welmetor.glinklibrary.base.listener;

public interface InterstitialListener extends BaseListener {
}
