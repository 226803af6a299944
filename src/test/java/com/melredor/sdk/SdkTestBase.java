package com.melredor.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import com.melredor.example.GameActivity;
import com.melredor.example.GameApplication;
import com.melredor.sdk.verify.MelreDorToken;
import com.ml.utils.HWSdkUtils;
import com.standin.server.AccountServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Runs the example game under Robolectric against the stand-in account server, the way the
 * start joins it, and records every MelreDorListener callback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public abstract class SdkTestBase implements MelreDorListener {
    protected static AccountServer server;

    protected GameActivity game;
    protected MLInitResult initResult;
    protected final List<String> results = new ArrayList<>();
    protected final List<MelreDorToken> auths = new ArrayList<>();
    protected final List<String> customData = new ArrayList<>();
    protected int logouts;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = AccountServer.start(18443);
        }
        server.reset();
        allowClick();
        // A device's package has a signing certificate; LoginActivity logs its hash.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .signatures = new Signature[]{new Signature("00")};
    }

    /** Starts the game's Activity (which calls MLSDK.init) and waits for the init result. */
    protected GameActivity startGame() {
        MLSDK.getInstance().setSDKListener(this);
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        waitFor(() -> initResult != null);
        return game;
    }

    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The fast-click guard keeps its last tap in a static field, and Robolectric's clock starts
     * afresh in every test: a tap (or login) is let through as if the last one were long ago.
     */
    protected static void allowClick() {
        try {
            Field last = HWSdkUtils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A tap more than the fast-click window after the previous one. */
    protected static void tap(View view) {
        allowClick();
        view.performClick();
        waitFor(() -> true);
    }

    /** Waits for the next Activity the SDK starts, and creates it as Android would. */
    protected <T extends Activity> T nextScreen(Class<T> type) {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getName() + ", started " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Override
    public void onAuthResult(MelreDorToken token) {
        auths.add(token);
    }

    @Override
    public Bitmap onBitmap() {
        return null;
    }

    @Override
    public void onCustomData(String data) {
        customData.add(data);
    }

    @Override
    public void onInitResult(MLInitResult result) {
        initResult = result;
    }

    @Override
    public void onLoginResult(Map loginInfo) {
    }

    @Override
    public void onLogout() {
        logouts++;
    }

    @Override
    public void onPayResult(MLPayResult payResult) {
    }

    @Override
    public void onResult(int code, String msg) {
        results.add(code + " " + msg);
    }

    @Override
    public void onScreenCapturer(IScreenCapturerCallBack callBack) {
    }

    @Override
    public void onSwitchAccount() {
    }

    @Override
    public void onSwitchAccount(Map map) {
    }
}
