package com.melredor.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.appsflyer.AppsFlyerLib;
import com.melredor.MelreDorUser;
import com.melredor.example.GameActivity;
import com.melredor.example.GameApplication;
import com.melredor.sdk.verify.MelreDorToken;
import com.ml.utils.HWSdkUtils;
import com.ml.utils.ResourceHelper;
import com.solnomex.account.LoginActivity;
import com.standin.server.AccountServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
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
    /**
     * One server for every test in this JVM: started once on port 18443, then only reset before
     * each test.
     */
    protected static AccountServer server;

    protected GameActivity game;
    protected MLInitResult initResult;
    protected final List<String> results = new ArrayList<>();
    protected final List<MelreDorToken> auths = new ArrayList<>();
    protected final List<String> customData = new ArrayList<>();
    protected int logouts;

    @Before
    public void startServer() throws Exception {
        // Later tests reuse the running server, since port 18443 stays taken once it is bound.
        if (server == null) {
            server = AccountServer.start(18443);
        }
        // Clears what the previous test left on the server, so each test starts from an empty one.
        server.reset();
        // The billing and AppsFlyer stand-ins keep what tests gave them in static fields.
        BillingClient.clearTestPurchases();
        AppsFlyerLib.getLoggedEvents().clear();
        allowClick();
        // A device's package has a signing certificate; LoginActivity logs its hash.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .signatures = new Signature[]{new Signature("00")};
    }

    /** Starts the game's Activity (which calls MLSDK.init) and waits for the init result. */
    protected GameActivity startGame() {
        // Set before the Activity is built, because setup runs init and init reports through this
        // listener; set later, initResult stays null.
        MLSDK.getInstance().setSDKListener(this);
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // The wait's answer is not checked: if init does not report within 6 s, the game comes
        // back with initResult still null.
        waitFor(() -> initResult != null);
        return game;
    }

    /** The game's Activity goes away, as at the end of a game, so the next test starts clean. */
    @After
    public void closeGame() {
        if (game != null) {
            // Only a test that started the game has an SDK to tear down.
            MLSDK.getInstance().onDestroy();
            idle();
        }
    }

    /** Idles the main looper while background threads work, until the condition holds or 6 s pass. */
    protected static boolean waitFor(BooleanSupplier condition) {
        // 300 rounds of 20 ms each give the 6 s.
        return waitFor(300, condition);
    }

    /** The same for at most rounds times 20 ms; answers whether the condition holds. */
    protected static boolean waitFor(int rounds, BooleanSupplier condition) {
        // The condition is checked before each round, so one that already holds costs no sleep.
        for (int i = 0; i < rounds && !condition.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // A last idle runs what was posted during the final sleep, before the final check.
        idle();
        return condition.getAsBoolean();
    }

    /** Runs what the main looper has queued. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs what the main looper has queued for the next ms milliseconds of its clock. */
    protected static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** One more developer setting, as a game's config file would give it (until the next test). */
    @SuppressWarnings("unchecked")
    protected static void setParam(String key, String value) throws ReflectiveOperationException {
        Field params = MLSDK.class.getDeclaredField("sdkParams");
        Field configs = MLSDKParams.class.getDeclaredField("configs");
        params.setAccessible(true);
        configs.setAccessible(true);
        // A copy of the current settings: a key already present gets the new value, and the SDK
        // gets a new MLSDKParams instead of an edited map.
        Map<String, String> map = new HashMap<>((Map<String, String>) configs.get(params.get(MLSDK.getInstance())));
        map.put(key, value);
        params.set(MLSDK.getInstance(), new MLSDKParams(map));
    }

    /**
     * The fast-click guard keeps its last tap in a static field, and Robolectric's clock starts
     * afresh in every test: a tap (or login) is let through as if the last one were long ago.
     */
    protected static void allowClick() {
        try {
            Field last = HWSdkUtils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            // A last tap at time 0, which is more than the window before any clock reading.
            last.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A tap more than the fast-click window after the previous one. */
    protected static void tap(View view) {
        allowClick();
        view.performClick();
        idle();
    }

    protected static void tap(Activity screen, String id) {
        tap(view(screen, id));
    }

    protected static void tap(Dialog dialog, String id) {
        tap(view(dialog, id));
    }

    /** The view of that id name (R.id.name) on a screen or in a dialog. */
    protected static <T extends View> T view(Activity screen, String id) {
        return screen.findViewById(ResourceHelper.getIdentifier(screen, "R.id." + id));
    }

    protected static <T extends View> T view(Dialog dialog, String id) {
        return dialog.findViewById(ResourceHelper.getIdentifier(dialog.getContext(), "R.id." + id));
    }

    /** The text of the string resource of that name (R.string.name). */
    protected static String string(String name) {
        Context app = RuntimeEnvironment.getApplication();
        return app.getString(ResourceHelper.getIdentifier(app, "R.string." + name));
    }

    /** Where the account screens keep their flags and tokens. */
    protected static SharedPreferences accountPrefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("AccountMsg", Context.MODE_PRIVATE);
    }

    /** Waits for the next Activity the SDK starts, and creates it as Android would. */
    protected <T extends Activity> T nextScreen(Class<T> type) {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Fails if nothing was started within the wait or if another Activity was.
        // getNextStartedActivity consumes the intent, so each call takes the next start in order.
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getName() + ", started " + intent);
        }
        // setup takes the screen through create, start and resume with the SDK's own intent.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The game asks for a login and the SDK shows its login screen. */
    protected LoginActivity loginScreen() {
        // A login call right after a tap would otherwise be dropped by the fast-click guard.
        allowClick();
        MelreDorUser.getInstance().login();
        return nextScreen(LoginActivity.class);
    }

    /** The game starts and the player logs in as a guest: login screen, Guest, confirm. */
    protected MelreDorToken guestLogin(int initFlag) {
        server.setFlag(initFlag);
        startGame();
        tap(loginScreen(), "hw_btn_guest");
        // The guest confirmation is the latest dialog once Guest is tapped.
        tap(ShadowDialog.getLatestDialog(), "btn_ok");
        waitFor(() -> !auths.isEmpty());
        // Throws if no token came within 6 s; it is the first token of this test, so this suits
        // only a test's first login.
        return auths.get(0);
    }

    /** A game event map: eventName first, then key, value pairs. */
    protected static MLUserExtraData event(String eventName, String... pairs) {
        MLUserExtraData data = new MLUserExtraData();
        data.getMapUserExtraData().put("eventName", eventName);
        // Pairs are read two at a time, so an odd count throws on the last key. A key given twice,
        // or an "eventName" key, overwrites the earlier value.
        for (int i = 0; i < pairs.length; i += 2) {
            data.getMapUserExtraData().put(pairs[i], pairs[i + 1]);
        }
        return data;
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
        // Kept as "code msg", e.g. code 10 with "suc" gives "10 suc".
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
