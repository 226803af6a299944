package com.melredor.sdk;

/**
 * The user plug-in (named in ml_plugin_config.properties) that MelreDorUser forwards to: it
 * initialises SolnoMexSDK with the SDK params when MLSDK.init creates it, then passes login,
 * logout, game events and the login reply on.
 */
public class SolnoMexUser {

    /**
     * Runs while MLSDK.init creates the plug-in, so MLSDK's context and SDK params must be set
     * first.
     */
    public SolnoMexUser() {
        SolnoMexSDK.getInstance().initSDK(MLSDK.getInstance().getContext(), MLSDK.getInstance().getSDKParams());
    }

    public void login() {
        SolnoMexSDK.getInstance().login();
    }

    public void logout() {
        SolnoMexSDK.getInstance().logout();
    }

    public void submitExtraData(MLUserExtraData extraData) {
        SolnoMexSDK.getInstance().submitExtraData(extraData);
    }

    /**
     * The server's login reply is passed on unchanged.
     */
    public void loginResponse(String response) {
        SolnoMexSDK.getInstance().loginResponse(response);
    }
}
