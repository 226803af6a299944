package com.melredor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.util.Pair;
import android.webkit.WebView;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.melredor.CustomerServiceActivity;
import com.melredor.MelreDorUser;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** Game events the host reports through MLSDK and through the user plug-in (SolnoMexSDK). */
public class GameEventTest extends SdkTestBase {

    @Test
    public void enterGameReachesTheServerAndStoresTheRole() {
        String userId = guestLogin(0).getUserID();
        MLSDK.getInstance().submitExtraData(event("enterGame", "serverId", "7", "serverName", "Seven",
                "roleId", "r42", "roleName", "Hero", "roleLevel", "3"));
        // Server events arrive asynchronously, so the test idles the looper until the first one is
        // recorded instead of reading the list at once.
        waitFor(() -> !server.events().isEmpty());

        Map<String, String> sent = server.events().get(0);
        assertEquals("enterGame", sent.get("_event"));
        assertEquals("r42", sent.get("roleId"));
        assertEquals("Seven", sent.get("serverName"));
        // The event must carry the access token MLSDK holds from the guest login.
        assertEquals(MLSDK.getInstance().getAccessToken(), sent.get("accessToken"));
        String kf = MLSDK.getInstance().getCache("hwkfdata");
        // The hwkfdata cache is checked by substring only, so key order and separators are not
        // fixed; the message argument prints the whole cache when a pair is missing.
        assertTrue(kf, kf.contains("roleId=r42") && kf.contains("serverId=7") && kf.contains("roleLevel=3"));
        assertEquals("7", MLSDK.getInstance().getCache("serverId"));
        assertEquals("r42", MLSDK.getInstance().getCache("roleId"));

        // The user plug-in asks for the notification permission once and hands the user to the
        // billing restore.
        MLUserExtraData enter = event("enterGame", "serverId", "7", "roleId", "r42");
        MelreDorUser.getInstance().submitExtraData(enter);
        ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, asked.requestedPermissions[0]);
        // submitExtraData writes userId into the caller's own map, which is why the value is read
        // back from enter after the call.
        assertEquals(userId, enter.getMapUserExtraData().get("userId"));
        MelreDorUser.getInstance().submitExtraData(event("enterGame", "serverId", "7", "roleId", "r42"));
        // This is an identity comparison: a second enterGame must not raise a new permission
        // request, so the last request is still the same object.
        assertTrue(asked == shadowOf(game).getLastRequestedPermission());
    }

    @Test
    public void kfOpensCustomerServiceWithTheRoleQuery() {
        guestLogin(0);
        // The kf event opens CustomerServiceActivity with the role fields and the access token as
        // its extContentUrl query; the eventName routing key must not appear in that query.
        MLSDK.getInstance().submitExtraData(event("kf", "roleId", "r42", "serverId", "7"));
        CustomerServiceActivity page = nextScreen(CustomerServiceActivity.class);
        String query = page.getIntent().getStringExtra("extContentUrl");
        assertTrue(query, query.contains("roleId=r42") && query.contains("serverId=7")
                && query.contains("accessToken=" + MLSDK.getInstance().getAccessToken()) && !query.contains("eventName"));
        assertEquals("kf", page.getIntent().getStringExtra("type"));
        WebView web = view(page, "ml_cs_webview");
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://localhost:18443/template/fb2/fb.html?" + query + "&"));
    }

    @Test
    public void unsubscribeFromTopicUndoesTheSubscription() {
        guestLogin(0);
        MelreDorUser.getInstance().submitExtraData(event("subscribeToTopic", "topic", "guild7"));
        MelreDorUser.getInstance().submitExtraData(event("unsubscribeFromTopic", "topic", "guild7"));
        // Topic names get the app ID appended, so guild7 with app ID A becomes guild7A in both log
        // lines.
        String topic = "guild7" + MLSDK.getInstance().getAppID();
        List<String> logged = ShadowLog.getLogsForTag("FirebaseMessaging").stream().map(l -> l.msg).collect(Collectors.toList());
        assertTrue(logged.toString(), logged.contains("Subscribed to topic: " + topic));
        assertTrue(logged.toString(), logged.contains("Unsubscribed from topic: " + topic));
    }

    @Test
    public void appsFlyerRouteSendsTheMapWithoutItsRoutingKeys() {
        startGame();
        // logEvent names the AppsFlyer event; eventName and logEvent are dropped, which leaves
        // step=3 as the only parameter.
        MelreDorUser.getInstance().submitExtraData(event("AppsFlyer", "logEvent", "tutorial_done", "step", "3"));
        // create_role goes to AppsFlyer with createRole itself when AF_Report_CreateRole is set.
        MelreDorUser.getInstance().submitExtraData(event("AppsFlyer", "logEvent", "create_role", "roleId", "r1"));
        List<Pair<String, Map<String, Object>>> logged = AppsFlyerLib.getLoggedEvents();
        // A count of one shows that create_role was not logged through this route in this
        // configuration.
        assertEquals(1, logged.size());
        assertEquals("tutorial_done", logged.get(0).first);
        assertEquals(Collections.singletonMap("step", "3"), logged.get(0).second);
    }

    @Test
    public void upgradeWithANonNumericLevelReportsNothing() {
        startGame();
        // A level that does not parse as a number yields no event at all, rather than an event
        // without a level.
        MelreDorUser.getInstance().submitExtraData(event("upgrade", "roleLevel", "ten"));
        assertTrue(AppsFlyerLib.getLoggedEvents().isEmpty());
        MelreDorUser.getInstance().submitExtraData(event("upgrade", "roleLevel", "10"));
        List<Pair<String, Map<String, Object>>> logged = AppsFlyerLib.getLoggedEvents();
        assertEquals(1, logged.size());
        assertEquals(AFInAppEventType.LEVEL_ACHIEVED, logged.get(0).first);
        // The level is logged as the number 10, not the string "10".
        assertEquals(10, logged.get(0).second.get(AFInAppEventParameterName.LEVEL));
    }
}
