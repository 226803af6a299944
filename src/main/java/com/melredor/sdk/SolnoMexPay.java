package com.melredor.sdk;

/**
 * The pay plug-in (named in ml_plugin_config.properties) that MelreDorPay forwards to: Google
 * Play billing through SolnoMexSDK, which the user plug-in has initialised.
 */
public class SolnoMexPay {

    /**
     * SolnoMexSDK must already be initialised by the user plug-in.
     */
    public void pay(MLPayParams payParams) {
        SolnoMexSDK.getInstance().pay(payParams);
    }
}
