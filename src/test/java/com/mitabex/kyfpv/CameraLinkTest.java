/*
 * Runs the real link against a FakeCamera TCP server, and checks what the firmware screen sends
 * for a supported single camera and for a double camera, and that it sends nothing for an
 * unsupported number or after the camera changes mode under an open screen.
 */
package com.mitabex.kyfpv;

import static com.mitabex.kyfpv.FirmwareActivityTest.pick;
import static com.mitabex.kyfpv.FirmwareActivityTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mitabex.kyfpv.activity.FirmwareActivity;
import com.mitabex.kyfpv.base.MainApplication;
import com.mitabex.kyfpv.tools.PreferencesHelper;
import com.mitabex.kyfpv.utils.StreamClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.function.BooleanSupplier;

import camera.FakeCamera;

/** The camera stand-in listens on camera_port before the app starts and connects to it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CameraLinkTest {

    /**
     * The app dials the camera_port resource, so this must equal it; each test's server binds the
     * port again after the previous one's close has freed it.
     */
    private static final int CAMERA_PORT = 47001;
    private FakeCamera camera;

    private MainApplication connect(int number, int cameras) throws Exception {
        camera = new FakeCamera(CAMERA_PORT, number, cameras);
        new Thread(camera).start();
        // With lazy loading, this first getApplication runs onCreate, which starts the link.
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        // Waiting for the reported number as well means the first status line has been read before
        // any screen opens.
        await(() -> StreamClient.getInstance().isActive() && app.getFakeResolutionNumber() == number);
        return app;
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls every 50 ms for up to about 5 seconds, then asserts once more, so a condition that
        // never holds fails the test.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) Thread.sleep(50);
        assertTrue(condition.getAsBoolean());
    }

    @After
    public void stopCamera() throws Exception {
        if (camera != null) camera.close();
    }

    private static FirmwareActivity openFirmware() {
        return Robolectric.buildActivity(FirmwareActivity.class).setup().get();
    }

    @Test
    public void okSendsTheSettingsToASingleCamera() throws Exception {
        // 12 is one of the numbers WifiIdUtils accepts, and a count of 1 makes the camera single.
        connect(12, 1);
        FirmwareActivity activity = openFirmware();
        // Name position 1 is FPV_720P and channel position 5 is channel 6, so the screen should
        // send number 9, channel 6 and camera 0.
        pick(activity, R.id.firmware_setting_ssid_tv, 1);
        pick(activity, R.id.firmware_setting_channel_tv, 5);
        activity.findViewById(R.id.firmware_setting_ok).performClick();
        // The server applies a modify line on its own thread, so the test waits for the number to
        // change before it reads the other fields.
        await(() -> camera.number == 9);
        assertEquals("FPV_720P", camera.name);
        assertEquals(6, camera.channel);
        assertEquals(0, camera.camera);
    }

    @Test
    public void aDoubleCameraIgnoresSingleKeptSettingsAndTakesItsOwnCodes() throws Exception {
        MainApplication app = connect(23, 2);
        // Settings kept from single-camera use must not carry over: the screen shows FPV_DUAL_720P
        // instead of the kept name, and the keep field reads 否.
        PreferencesHelper.putBooleanValue(app, "firmware_setting_keep", true);
        PreferencesHelper.putIntValue(app, "firmware_setting_name", 2);
        FirmwareActivity activity = openFirmware();
        assertEquals("FPV_DUAL_720P", shown(activity, R.id.firmware_setting_ssid_tv));
        assertEquals("否", shown(activity, R.id.firmware_setting_keep_tv));

        // On a double camera, name position 2 is FPV_DUAL_4K with number 24, and camera position 1
        // is sent as camera 1.
        pick(activity, R.id.firmware_setting_ssid_tv, 2);
        pick(activity, R.id.firmware_setting_camera_tv, 1);
        activity.findViewById(R.id.firmware_setting_ok).performClick();
        await(() -> camera.number == 24);
        assertEquals("FPV_DUAL_4K", camera.name);
        assertEquals(1, camera.camera);
    }

    @Test
    public void anUnsupportedNumberOrAnotherCameraModeSendsNothing() throws Exception {
        // 5 is not in WifiIdUtils.SUPPORTED, so OK must send nothing.
        connect(5, 1);
        FirmwareActivity activity = openFirmware();
        activity.findViewById(R.id.firmware_setting_ok).performClick();
        // Absence cannot be awaited, so the test sleeps and then checks that no modify line has
        // changed name.
        Thread.sleep(300);
        assertEquals("", camera.name);

        // A new server on the same port now reports a double camera; start replaces the old link,
        // since onCreate ran only once.
        camera.close();
        camera = new FakeCamera(CAMERA_PORT, 23, 2);
        new Thread(camera).start();
        MainApplication app = MainApplication.getInstance();
        StreamClient.getInstance().start(app.getString(R.string.camera_host), CAMERA_PORT);
        // The open screen was set up for a single camera, and OK after the mode change must send
        // nothing.
        await(() -> app.isDoubleCamera() && app.getFakeResolutionNumber() == 23);
        activity.findViewById(R.id.firmware_setting_ok).performClick();
        Thread.sleep(300);
        assertEquals("", camera.name);
    }
}
