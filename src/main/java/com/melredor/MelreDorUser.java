package com.melredor;

import android.util.Log;

import com.melredor.sdk.MLPluginFactory;
import com.melredor.sdk.MLUserExtraData;

import java.lang.reflect.Method;

/**
 * User plug-in facade: forwards to the plug-in that the plug-in list names for "user" (a class
 * with public methods login(), logout(), submitExtraData(MLUserExtraData) and
 * loginResponse(String)). MLSDK.init calls init.
 */
public class MelreDorUser {
    private static final String TAG = "MLSDK";
    private static MelreDorUser instance;
    private Object userPlugin;

    public static MelreDorUser getInstance() {
        if (instance == null) {
            instance = new MelreDorUser();
        }

        return instance;
    }

    public void init() {
        // Null before init or when no plug-in is listed for "user"; every call then only logs.
        this.userPlugin = MLPluginFactory.getInstance().initPlugin("user");
    }

    /**
     * Whether the user plug-in has a public method of that name.
     */
    public boolean isSupport(String methodName) {
        if (this.userPlugin == null) {
            return false;
        }

        // Matches by name only, any parameter list; getMethods includes inherited public methods,
        // so names from Object such as toString also count.
        for (Method method : this.userPlugin.getClass().getMethods()) {
            if (method.getName().equals(methodName)) {
                return true;
            }
        }
        return false;
    }

    public void login() {
        // Empty arrays select the no-argument overload.
        callPlugin("login", new Class[0], new Object[0]);
    }

    public void logout() {
        callPlugin("logout", new Class[0], new Object[0]);
    }

    public void submitExtraData(MLUserExtraData extraData) {
        callPlugin("submitExtraData", new Class[]{MLUserExtraData.class}, new Object[]{extraData});
    }

    /**
     * Hands the data object of the login reply to the plug-in.
     */
    public void loginResponse(String response) {
        callPlugin("loginResponse", new Class[]{String.class}, new Object[]{response});
    }

    /**
     * All plug-in calls go through here: a missing plug-in or method, or one that throws, is
     * logged and never thrown, and no result comes back.
     */
    private void callPlugin(String methodName, Class[] parameterTypes, Object[] args) {
        if (this.userPlugin == null) {
            Log.e(TAG, "no user plug-in for " + methodName);
            return;
        }

        try {
            // getMethod needs the exact parameter types; a plug-in method declared with a
            // supertype parameter is not found.
            this.userPlugin.getClass().getMethod(methodName, parameterTypes).invoke(this.userPlugin, args);
        } catch (Exception e) {
            Log.e(TAG, "user plug-in " + methodName + " failed", e);
        }
    }
}
