/*
 * Drives the SDK only through its public calls and checks the JSON bodies the report server
 * collects. The server starts once for the class, and its address goes into a system property
 * before any test starts the SDK. startSdk then waits for a developer registration before each
 * test. The engine and the server outlive single tests, so report bodies from earlier tests stay
 * in the server's lists. Each test therefore looks items up by type and by a message prefix unique
 * to it, through awaitItem, which polls while idle runs the main looper and enforces the deadline.
 */
package com.syrotor.appright;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;

import stubs.reportserver.ReportServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The SDK as an app uses it: the facade loads the engine from the asset AppRight.z_ and the engine
 * posts to the report server stand-in. A process starts the SDK once, so the tests share one engine:
 * whichever runs first starts it, and later starts are ignored by the facade.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppRightTest {
    private static ReportServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ReportServer();
        // Port 0 asks for any free port, so runs do not clash; the port actually bound is read
        // back with port().
        server.start(0);
        // Set before the first AppRight.start in startSdk, so the address is in place when the
        // engine is created.
        System.setProperty("appright.server", "http://127.0.0.1:" + server.port());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void startSdk() throws Exception {
        AppRight.start(RuntimeEnvironment.getApplication(), "account-1");
        long end = System.currentTimeMillis() + 10000;
        // Registration arrives asynchronously, so this polls until one body is in and fails after
        // ten seconds. Only the test that creates the engine really waits; later tests find the
        // earlier registration at once.
        while (server.received("/developer_registration").isEmpty()) {
            idle(end, "no developer registration");
        }
    }

    @Test
    public void startRegistersTheDeveloper() throws Exception {
        // Index 0 is the registration sent when the shared engine was created, whichever test did
        // that.
        JSONObject registration = new JSONObject(server.received("/developer_registration").get(0));
        assertEquals("account-1", registration.getString("hashed_gcpid"));
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), registration.getString("PackageName"));
        assertEquals("2.2.6.9", registration.getString("sdkVersion"));
    }

    @Test
    public void reportsReachTheServer() throws Exception {
        AppRight.reportCrash(new RuntimeException("crash on this thread"));
        AppRight.reportCrash(new RuntimeException("crash on worker"), new Thread("worker"));
        // The twentieth bug is the one awaited below, which checks that the last of many queued
        // items reaches the server.
        for (int i = 1; i <= 20; i++) {
            AppRight.reportBug("bug from app " + i);
        }
        AppRight.addMarker("marker from app");
        AppRight.reportException(new IllegalStateException("caught"));
        // Each crash already triggered its own flush in the engine; sendNow sends the bug, marker
        // and exception items queued after them.
        AppRight.sendNow();

        JSONObject bug = awaitItem("bug", "bug from app 20");
        // The first stack frame must be this test method, so the stack the facade attaches begins
        // at its caller and not inside the SDK.
        assertTrue(bug.getJSONArray("stack").getString(0).contains("AppRightTest.reportsReachTheServer"));
        assertTrue(awaitItem("marker", "marker from app").getJSONArray("stack").getString(0).contains("AppRightTest.reportsReachTheServer"));
        awaitItem("exception", "java.lang.IllegalStateException: caught");
        // The one-argument reportCrash stamps the name of the calling thread.
        assertEquals(Thread.currentThread().getName(), awaitItem("crash", "java.lang.RuntimeException: crash on this thread").getString("thread"));
        assertEquals("worker", awaitItem("crash", "java.lang.RuntimeException: crash on worker").getString("thread"));
    }

    @Test
    public void userMetadataUserClassAndZonesTravelWithReports() throws Exception {
        AppRight.putUserMetadata("plan", "gold");
        AppRight.putUserMetadata("dropped", "x");
        // Removing the key before any report leaves only plan, which the exact string match below
        // relies on.
        AppRight.removeUserMetadata("dropped");
        AppRight.setUserClass("tester");
        AppRight.startZone("outer");
        // Zones nest: the bug reported next carries the innermost tag, and the first stopZone
        // restores outer.
        AppRight.startZone("inner");
        AppRight.reportBug("in inner zone");
        AppRight.stopZone();
        AppRight.reportBug("in outer zone");
        AppRight.stopZone();
        AppRight.clearUserMetadata();
        AppRight.clearUserClass();
        AppRight.reportBug("after clearing");
        AppRight.sendNow();

        JSONObject inner = awaitItem("bug", "in inner zone");
        assertEquals("inner", inner.getString("zone"));
        assertEquals("tester", inner.getString("userClass"));
        assertEquals("{\"plan\":\"gold\"}", inner.getJSONObject("metadata").toString());
        assertEquals("outer", awaitItem("bug", "in outer zone").getString("zone"));
        JSONObject cleared = awaitItem("bug", "after clearing");
        // Both zones are stopped, so the tag is null; isNull accepts the field whether it is
        // absent or JSON null.
        assertTrue(cleared.isNull("zone"));
        // clearUserClass sets an empty user class instead of removing it, hence the empty string.
        assertEquals("", cleared.getString("userClass"));
        assertEquals(0, cleared.getJSONObject("metadata").length());
    }

    @Test
    public void webViewAndCordovaCallsReachTheBridge() throws Exception {
        // getJavaScriptAPI returns Object, so execute is found by reflection and must carry the
        // annotation a WebView requires from API 17.
        Object api = new AppRightWebAPI(RuntimeEnvironment.getApplication()).getJavaScriptAPI();
        Method execute = api.getClass().getMethod("execute", String.class, String.class);
        assertNotNull(execute.getAnnotation(JavascriptInterface.class));
        // invoke boxes the boolean result, so it is compared with true instead of being passed to
        // assertTrue.
        assertEquals(true, execute.invoke(api, "reportBug", "[\"bug from web page\"]"));

        AppRightJavascriptAPI plugin = new AppRightJavascriptAPI();
        final Activity activity = Robolectric.buildActivity(Activity.class).get();
        // Only getActivity is provided, which is enough for the calls made here.
        plugin.cordova = new CordovaInterface() {
            @Override
            public Activity getActivity() {
                return activity;
            }
        };
        // A one-element array, so the anonymous callback can set it; success must already have run
        // when execute returns, as the check after the call shows.
        final boolean[] answered = {false};
        assertTrue(plugin.execute("addMarker", new JSONArray().put("marker from cordova"), new CallbackContext() {
            @Override
            public void success() {
                answered[0] = true;
            }
        }));
        assertTrue(answered[0]);
        // An unknown action answers false.
        assertFalse(plugin.execute("noSuchAction", new JSONArray(), new CallbackContext()));
        // Handled, and passed on to the other plugins and the activity too (a null answer).
        assertNull(plugin.onMessage("onPageFinished", "file:///android_asset/www/index.html"));
        // One flush sends the three items queued through the web page and Cordova paths.
        plugin.execute("flush", new JSONArray(), new CallbackContext());

        awaitItem("bug", "bug from web page");
        awaitItem("marker", "marker from cordova");
        // The bridge logs a page message as its id, a colon, a space and the data.
        awaitItem("log", "onPageFinished: file:///android_asset/www/index.html");
    }

    /**
     * Waits for an item of the type whose message starts with the text, among all report batches.
     */
    private static JSONObject awaitItem(String type, String message) throws Exception {
        // Ten seconds, the same deadline startSdk uses.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Each pass rescans all report bodies, because the item may be in any batch, including
            // batches from earlier tests; the first match wins.
            for (String body : server.received("/reports")) {
                JSONArray items = new JSONObject(body).getJSONArray("items");
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    if (item.getString("type").equals(type) && item.getString("message").startsWith(message)) {
                        return item;
                    }
                }
            }
            idle(end, "no " + type + " item: " + message);
        }
    }

    /**
     * Fails once the deadline has passed. Otherwise it runs the tasks posted to Robolectric's main
     * looper, which do not run by themselves on the test thread, and sleeps 20 ms so background
     * threads can make progress.
     */
    private static void idle(long end, String failure) throws InterruptedException {
        if (System.currentTimeMillis() > end) {
            fail(failure);
        }
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(20);
    }
}
