/*
 * Drives the floating-window module through the test host on Robolectric and reads each method's
 * result from the host's recorded replies. The tests check the plain success reply, that a second
 * add keeps a single window, that tapping the window brings the host page back to the front, and
 * that removal takes the window away. They also check that the overlay permission check follows
 * the platform setting or, on one vendor system, the app-op.
 */
package com.dorrobex.floatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemProperties;
import android.view.WindowManagerGlobal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class FloatViewKTModuleTest {
    private static final String MODULE = "com.dorrobex.floatview.FloatViewKTModule";
    private Host host;

    @Before
    public void setUp() {
        host = new Host().start();
    }

    /**
     * Calls the method with an empty JSON object and takes the newest reply, so it depends on the
     * module answering before call returns.
     */
    private String last(String method) throws Exception {
        host.call(MODULE, method, "{}");
        return host.replies.get(host.replies.size() - 1).ret.toString();
    }

    @Test
    public void testRepliesSuccess() throws Exception {
        assertEquals("{\"status\":true}", last("test"));
    }

    @Test
    public void floatingWindowShowsBringsPageBackAndGoes() throws Exception {
        assertEquals("{\"status\":true}", last("addFloadWindow"));
        int windows = WindowManagerGlobal.getInstance().getWindowViews().size();
        // A repeated add must add exactly one reply and no window.
        int replies = host.replies.size();
        assertEquals("{\"status\":true}", last("addFloadWindow"));
        assertEquals(replies + 1, host.replies.size());
        assertEquals(windows, WindowManagerGlobal.getInstance().getWindowViews().size());
        host.exec("tap floating window");
        Intent front = shadowOf(host.page.getApplication()).getNextStartedActivity();
        assertEquals(Host.Page.class.getName(), front.getComponent().getClassName());
        assertTrue((front.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);

        assertEquals("{\"status\":true}", last("removeFloadWindow"));
        // host.find throws IllegalArgumentException when no view has that name, which is the
        // passing case here.
        try {
            host.find("floating window");
            throw new AssertionError("the floating view is still shown");
        } catch (IllegalArgumentException gone) {
            // removed with the service
        }
    }

    @Test
    public void permissionFollowsCanDrawOverlays() throws Exception {
        assertEquals("{\"status\":true,\"permission\":false}", last("checkFloadPermission"));
        // Robolectric reports no overlay permission until this shadow setting is changed.
        ShadowSettings.setCanDrawOverlays(true);
        assertEquals("{\"status\":true,\"permission\":true}", last("checkFloadPermission"));
    }

    @Test
    public void flymeIsCheckedThroughAppOpsNotCanDrawOverlays() throws Exception {
        // canDrawOverlays says no, the op (allowed on this device) says yes
        SystemProperties.set("ro.build.display.id", "Flyme 8.0.5.0A");
        assertEquals("{\"status\":true,\"permission\":true}", last("checkFloadPermission"));
    }
}
