package com.melredor.sdk;

/**
 * Screenshot callback that MLSDK.onScreenCapturer passes through to the listeners.
 */
public interface IScreenCapturerCallBack {
}
