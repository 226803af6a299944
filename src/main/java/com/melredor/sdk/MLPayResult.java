package com.melredor.sdk;

/**
 * Pay result handed to MelreDorListener.onPayResult through MLSDK.onPayResult. The Google pay
 * path reports through onResult codes 10 and 11 instead, so nothing in the SDK fills one.
 */
public class MLPayResult {
}
