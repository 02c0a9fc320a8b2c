/*
 * Drives the firmware settings screen with no camera reported: each field opens one shared wheel
 * dialog, whose confirm applies the picked position and whose cancel drops it, and kept settings
 * survive a restart. CameraLinkTest also uses shown and pick.
 */
package com.mitabex.kyfpv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.TextView;

import com.mitabex.kyfpv.activity.FirmwareActivity;
import com.mitabex.kyfpv.tools.PreferencesHelper;
import com.zyyoona7.wheel.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FirmwareActivityTest {

    static String shown(FirmwareActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps a field, scrolls the wheel to a position and confirms it. */
    static void pick(FirmwareActivity activity, int field, int position) {
        // Tapping a field must open the dialog before the wheel is set.
        activity.findViewById(field).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.firmware_setting_dialog).getVisibility());
        ((WheelView) activity.findViewById(R.id.firmware_setting_wv)).setValue(position);
        // Confirm applies the wheel's position to the tapped field and closes the dialog.
        activity.findViewById(R.id.firmware_setting_confirm).performClick();
    }

    @Test
    public void pickedNameSetsResolutionAndCancelChangesNothing() {
        FirmwareActivity activity = Robolectric.buildActivity(FirmwareActivity.class).setup().get();
        // No camera status has set doubleCamera, so the screen starts on FPV_360P, with the camera
        // field fixed at Main camera and not clickable.
        assertEquals("FPV_360P", shown(activity, R.id.firmware_setting_ssid_tv));
        assertEquals("Main camera", shown(activity, R.id.firmware_setting_camera_tv));
        assertFalse(activity.findViewById(R.id.firmware_setting_camera_tv).isClickable());

        // Name position 2 is FPV_1080P and sets the resolution field to 1080P; channel positions
        // start at channel 1, so position 5 shows 6.
        pick(activity, R.id.firmware_setting_ssid_tv, 2);
        pick(activity, R.id.firmware_setting_channel_tv, 5);
        assertEquals("FPV_1080P", shown(activity, R.id.firmware_setting_ssid_tv));
        assertEquals("1080P", shown(activity, R.id.firmware_setting_resolution_tv));
        assertEquals("6", shown(activity, R.id.firmware_setting_channel_tv));
        assertEquals(View.GONE, activity.findViewById(R.id.firmware_setting_dialog).getVisibility());

        // Moving the wheel and then cancelling must close the dialog and leave both the name and
        // the resolution as they were.
        activity.findViewById(R.id.firmware_setting_ssid_tv).performClick();
        ((WheelView) activity.findViewById(R.id.firmware_setting_wv)).setValue(3);
        activity.findViewById(R.id.firmware_setting_cancel).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.firmware_setting_dialog).getVisibility());
        assertEquals("FPV_1080P", shown(activity, R.id.firmware_setting_ssid_tv));
        assertEquals("1080P", shown(activity, R.id.firmware_setting_resolution_tv));
    }

    @Test
    public void keptSettingsComeBackAndNoClearsThem() {
        ActivityController<FirmwareActivity> controller = Robolectric.buildActivity(FirmwareActivity.class).setup();
        pick(controller.get(), R.id.firmware_setting_ssid_tv, 1);
        pick(controller.get(), R.id.firmware_setting_channel_tv, 5);
        // Keep position 1 turns keeping on; the screen has saved the values by the time it is
        // destroyed.
        pick(controller.get(), R.id.firmware_setting_keep_tv, 1);
        controller.pause().stop().destroy();

        controller = Robolectric.buildActivity(FirmwareActivity.class).setup();
        FirmwareActivity activity = controller.get();
        assertEquals("FPV_720P", shown(activity, R.id.firmware_setting_ssid_tv));
        assertEquals("720P", shown(activity, R.id.firmware_setting_resolution_tv));
        assertEquals("6", shown(activity, R.id.firmware_setting_channel_tv));
        // A fresh screen restores the name, resolution and channel, and the keep field reads 是.
        assertEquals("是", shown(activity, R.id.firmware_setting_keep_tv));

        // Turning keep off and closing writes firmware_setting_keep as false; reading it with a
        // default of true makes a missing key fail too.
        pick(activity, R.id.firmware_setting_keep_tv, 0);
        controller.pause().stop().destroy();
        assertFalse(PreferencesHelper.getSharedPreferences(RuntimeEnvironment.getApplication())
                .getBoolean("firmware_setting_keep", true));
        activity = Robolectric.buildActivity(FirmwareActivity.class).setup().get();
        // With keeping off, the next screen starts from the defaults again.
        assertEquals("FPV_360P", shown(activity, R.id.firmware_setting_ssid_tv));
        assertEquals("1", shown(activity, R.id.firmware_setting_channel_tv));
    }
}
