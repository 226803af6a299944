/*
 * Starts the example game under Robolectric and prints what its log and first SDK screen show. The
 * test echoes earlier log items and streams new ones, gives the package a signature, and starts
 * the account server. It builds GameActivity and then waits until the SDK has a public key. It
 * then calls login, waits for an Activity start, builds that Activity from its intent and prints
 * the visible view tree. waitFor pumps the main looper between polls, because posted work only
 * runs when the looper is idled.
 */
package com.melredor.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melredor.MelreDorUser;
import com.melredor.sdk.MLSDK;
import com.standin.server.AccountServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.function.BooleanSupplier;

/**
 * Starts the example game under Robolectric against the stand-in account server: the game's
 * Activity initialises the SDK, asks for a login, and the SDK's first screen is printed.
 * Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class Start {

    @Test
    public void start() throws Exception {
        // What the application's start logged before this method ran, then everything as it comes.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Log priorities run from 2 (VERBOSE) to 7 (ASSERT), so type minus 2 indexes the six
            // letters; for example, type 4 (Log.INFO) gives "I".
            System.out.println("VDIWEA".charAt(item.type - 2) + "/" + item.tag + ": " + item.msg);
        }
        // From here on, ShadowLog writes each new item straight to stdout, so nothing is printed
        // twice.
        ShadowLog.stream = System.out;
        // A device's package has a signing certificate; LoginActivity logs its hash.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .signatures = new Signature[]{new Signature("00")};
        // The server is stopped in the finally block, even when setup or login throws.
        AccountServer server = AccountServer.start(18443);
        try {
            // setup() drives create, start and resume, so GameActivity.onCreate initialises the
            // SDK here.
            Robolectric.buildActivity(GameActivity.class).setup();
            // SDK init is treated as finished once the SDK holds a public key.
            waitFor(() -> MLSDK.getInstance().getPublicKey() != null);
            MelreDorUser.getInstance().login();
            // peek leaves the intent queued, so the following getNext call can take the same
            // intent.
            waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // The Activity is built with the started intent so its extras reach onCreate.
            Activity activity = Robolectric.buildActivity(screen, next).setup().get();
            System.out.println("First screen: " + screen.getName());
            print(activity.getWindow().getDecorView(), "  ");
        } finally {
            server.stop();
        }
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 polls 50 ms apart, about 10 seconds; on timeout it returns without failing,
        // and the next step works with whatever state exists.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // A final idle runs work posted by the last poll, including when the condition held from
        // the start.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void print(View view, String indent) {
        // Views that are INVISIBLE or GONE are skipped along with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views without an id have the value View.NO_ID (-1), so only positive ids are looked up
        // by resource name.
        String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        // TextView subclasses such as Button also print their text.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
