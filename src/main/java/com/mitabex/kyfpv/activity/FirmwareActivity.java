/*
 * Shows a settings form for the camera's Wi-Fi hotspot name, resolution, channel, camera choice
 * and a keep flag. Each setting is held as an index into a list built in initView. Tapping a field
 * loads its list into the single wheel picker, shows the picker dialog and records the field in
 * chooseType. Confirm copies the wheel position back into the matching index and label, and cancel
 * only hides the dialog. The OK button turns the labels into arguments for StreamClient.setModify,
 * and onDestroy saves the indices to preferences when keep is on, so the next initView can restore
 * them.
 */
package com.mitabex.kyfpv.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitabex.kyfpv.R;
import com.mitabex.kyfpv.base.MainApplication;
import com.mitabex.kyfpv.tools.IConstants;
import com.mitabex.kyfpv.tools.PreferencesHelper;
import com.mitabex.kyfpv.utils.AppUtils;
import com.mitabex.kyfpv.utils.LocalUtil;
import com.mitabex.kyfpv.utils.StreamClient;
import com.mitabex.kyfpv.utils.WifiIdUtils;
import com.zyyoona7.wheel.WheelView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class FirmwareActivity extends Activity implements View.OnClickListener,
        WheelView.OnItemSelectedListener, IConstants {

    private ImageView btnBack;
    private TextView tvWifiSSID, tvResolution, tvChannel, tvCamera, tvKeep;
    private WheelView wheelView;
    private TextView tvOk, tvConfirm, tvCancel;
    private RelativeLayout layoutWheelView;
    private ArrayList<String> wifiSSIDList = new ArrayList<>();
    private ArrayList<String> resolutionList = new ArrayList<>();
    private ArrayList<Integer> channelList = new ArrayList<>();
    private ArrayList<String> cameraList = new ArrayList<>();
    private ArrayList<String> keepList = new ArrayList<>();

    private boolean isKeep, isDoubleCamera;
    /**
     * Which field last opened the picker: 0 SSID, 1 resolution, 2 channel, 3 camera, 4 keep. The
     * confirm button reads it to decide where the wheel position goes.
     */
    private int chooseType;
    private int name = 0;// ssid名称下标
    private int resolution = 0;// 分辨率下标
    private int channel = 0;// 信道下标
    private int camera = 0;// 主副摄下标
    /**
     * Code passed to setModify as the resolution. The OK handler overwrites it only when the
     * resolution label matches a known string; otherwise it keeps 26 or the value set by an
     * earlier press.
     */
    private int number = 26;
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firmware);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initView();
    }

    private void initView() {
        btnBack = findViewById(R.id.firmware_setting_back);
        btnBack.setOnClickListener(this);
        tvWifiSSID = findViewById(R.id.firmware_setting_ssid_tv);
        tvWifiSSID.setOnClickListener(this);
        tvResolution = findViewById(R.id.firmware_setting_resolution_tv);
        tvResolution.setOnClickListener(this);
        tvChannel = findViewById(R.id.firmware_setting_channel_tv);
        tvChannel.setOnClickListener(this);
        tvCamera = findViewById(R.id.firmware_setting_camera_tv);
        tvCamera.setOnClickListener(this);
        tvKeep = findViewById(R.id.firmware_setting_keep_tv);
        tvKeep.setOnClickListener(this);
        wheelView = findViewById(R.id.firmware_setting_wv);
        wheelView.setOnItemSelectedListener(this);
        tvOk = findViewById(R.id.firmware_setting_ok);
        tvOk.setOnClickListener(this);
        tvConfirm = findViewById(R.id.firmware_setting_confirm);
        tvConfirm.setOnClickListener(this);
        tvCancel = findViewById(R.id.firmware_setting_cancel);
        tvCancel.setOnClickListener(this);
        layoutWheelView = findViewById(R.id.firmware_setting_dialog);

        sharedPreferences = PreferencesHelper.getSharedPreferences(getApplicationContext());
        boolean sharedDoubleCamera = sharedPreferences.getBoolean("firmware_setting_double_camera", false);
        // While the stream is active, the app's live camera mode wins. Otherwise the mode saved by
        // the last onDestroy is used, so the SSID list matches the last known device.
        if (StreamClient.getInstance().isActive()) {
            isDoubleCamera = MainApplication.getInstance().isDoubleCamera();
        } else {
            isDoubleCamera = sharedDoubleCamera;
        }
        String[] wifiNameArray = getResources().getStringArray(R.array.firmware_wifi_name_list2);
        // Single-camera mode swaps in the other SSID list, so indices saved under one mode do not
        // fit the other; the check below handles that.
        if (!isDoubleCamera) wifiNameArray = getResources().getStringArray(R.array.firmware_wifi_name_list1);
        wifiSSIDList.clear();
        Collections.addAll(wifiSSIDList, wifiNameArray);

        String[] resolutionArray = getResources().getStringArray(R.array.firmware_resolution_list);
        resolutionList.clear();
        Collections.addAll(resolutionList, resolutionArray);
        // Channels run from 1 through 13, so a channel index is the channel number minus one; for
        // example, index 5 shows 6.
        for (int i = 1; i < 14; i++) {
            channelList.add(i);
        }

        String[] cameraArray = getResources().getStringArray(R.array.firmware_camera_list);
        cameraList.clear();
        Collections.addAll(cameraList, cameraArray);

        // The keep choice is stored by position: index 1 means keep, and onDestroy compares the
        // label text with this second entry.
        keepList.add("否");
        keepList.add("是");

        // Saved indices are trusted only when they were saved in the current camera mode.
        // Otherwise isKeep stays false and every index stays 0.
        if (sharedDoubleCamera == isDoubleCamera) {
            isKeep = sharedPreferences.getBoolean("firmware_setting_keep", false);
        }
        tvKeep.setText(keepList.get(isKeep ? 1 : 0));
        if (isKeep) {
            name = sharedPreferences.getInt("firmware_setting_name", 0);
            resolution = sharedPreferences.getInt("firmware_setting_resolution", 0);
            channel = sharedPreferences.getInt("firmware_setting_channel", 0);
            camera = sharedPreferences.getInt("firmware_setting_camera", 0);
        }
        // Labels are read from the lists by index, so a restored index must lie inside the current
        // list.
        tvWifiSSID.setText(wifiSSIDList.get(name));
        tvResolution.setText(resolutionList.get(resolution));
        tvChannel.setText(String.valueOf(channelList.get(channel)));
        // A single camera uses only the first camera entry, so its index is forced to 0 and the
        // field is made non-clickable.
        if (!isDoubleCamera) {
            camera = 0;
            tvCamera.setClickable(false);
        } else if (name != 0) {
            tvResolution.setClickable(false);
        }
        tvCamera.setText(cameraList.get(camera));
        // Calling setClickable(false) after setOnClickListener stops taps on the resolution field
        // in every mode, so the resolution changes only when an SSID is confirmed.
        tvResolution.setClickable(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.firmware_setting_back:// 返回
                finish();
                break;
            case R.id.firmware_setting_ssid_tv:// ssid热点名称
                // Every field reuses the one wheel: its list is swapped in and the wheel starts at
                // the field's current index.
                if (layoutWheelView.getVisibility() != View.VISIBLE)
                    layoutWheelView.setVisibility(View.VISIBLE);
                wheelView.setData(wifiSSIDList);
                wheelView.setSelectedItemPosition(name);
                chooseType = 0;
                break;
            case R.id.firmware_setting_resolution_tv:// 分辨率
                if (layoutWheelView.getVisibility() != View.VISIBLE)
                    layoutWheelView.setVisibility(View.VISIBLE);
                wheelView.setData(resolutionList);
                wheelView.setSelectedItemPosition(resolution);
                chooseType = 1;
                break;
            case R.id.firmware_setting_channel_tv:// 信道
                if (layoutWheelView.getVisibility() != View.VISIBLE)
                    layoutWheelView.setVisibility(View.VISIBLE);
                wheelView.setData(channelList);
                wheelView.setSelectedItemPosition(channel);
                chooseType = 2;
                break;
            case R.id.firmware_setting_camera_tv:// 主副摄
                if (layoutWheelView.getVisibility() != View.VISIBLE)
                    layoutWheelView.setVisibility(View.VISIBLE);
                wheelView.setData(cameraList);
                wheelView.setSelectedItemPosition(camera);
                chooseType = 3;
                break;
            case R.id.firmware_setting_keep_tv:// 是否保持设置
                if (layoutWheelView.getVisibility() != View.VISIBLE)
                    layoutWheelView.setVisibility(View.VISIBLE);
                wheelView.setData(keepList);
                wheelView.setSelectedItemPosition(isKeep ? 1 : 0);
                chooseType = 4;
                break;
            case R.id.firmware_setting_ok:
                // If the app's camera mode has changed since initView, the SSID and resolution
                // lists no longer fit, so nothing is sent.
                if (isDoubleCamera != MainApplication.getInstance().isDoubleCamera()) return;
                String resolutionText = tvResolution.getText().toString().trim();
                // The resolution label, not its index, picks the code, and each camera mode has
                // its own table. For example, a 1080p label gives 23 with two cameras and 12 with
                // one.
                if (isDoubleCamera) {
                    if (resolutionText.equals(getString(R.string.resolution_720p)))
                        number = 21;
                    else if (resolutionText.equals(getString(R.string.resolution_1080p)))
                        number = 23;
                    else if (resolutionText.equals(getString(R.string.resolution_4k)))
                        number = 24;
                } else {
                    if (resolutionText.equals(getString(R.string.resolution_360p)))
                        number = 3;
                    else if (resolutionText.equals(getString(R.string.resolution_720p)))
                        number = 9;
                    else if (resolutionText.equals(getString(R.string.resolution_1080p)))
                        number = 12;
                    else if (resolutionText.equals(getString(R.string.resolution_4k)))
                        number = 19;
                }
                int fakeResolutionNumber = MainApplication.getInstance().getFakeResolutionNumber();
                // The change is sent only when the app holds a nonzero fake resolution number that
                // WifiIdUtils.isNoSupport does not reject.
                if (fakeResolutionNumber != 0 && !WifiIdUtils.isNoSupport(fakeResolutionNumber)) {
                    // The channel is sent as the number parsed from its label. The camera is sent
                    // as 0 when its label equals the main-camera string, and as 1 otherwise.
                    StreamClient.getInstance().setModify(
                            tvWifiSSID.getText().toString(),
                            number,
                            Integer.parseInt(tvChannel.getText().toString()),
                            tvCamera.getText().toString().equals(getString(R.string.main_camera)) ? 0 : 1);
                }
                break;
            case R.id.firmware_setting_confirm:// 确定
                switch (chooseType) {
                    case 0:
                        // Confirming an SSID also sets the resolution from text in its name,
                        // tested in the order 720, 1080, 4K. For example, a name containing 1080
                        // gives index 2, and a name with none of these gives 0.
                        String selectedName = wheelView.getSelectedItemData().toString();
                        if (selectedName.contains("720")) {
                            resolution = 1;
                        } else if (selectedName.contains("1080")) {
                            resolution = 2;
                        } else if (selectedName.contains("4K")) {
                            resolution = 3;
                        } else {
                            resolution = 0;
                        }
                        tvResolution.setText(resolutionList.get(resolution));
                        tvResolution.setClickable(false);

                        name = wheelView.getSelectedItemPosition();
                        tvWifiSSID.setText(wifiSSIDList.get(name));
                        break;
                    case 1:
                        resolution = wheelView.getSelectedItemPosition();
                        tvResolution.setText(resolutionList.get(resolution));
                        break;
                    case 2:
                        channel = wheelView.getSelectedItemPosition();
                        tvChannel.setText(String.valueOf(channelList.get(channel)));
                        break;
                    case 3:
                        camera = wheelView.getSelectedItemPosition();
                        tvCamera.setText(cameraList.get(camera));
                        break;
                    case 4:
                        isKeep = wheelView.getSelectedItemPosition() == 1;
                        tvKeep.setText(keepList.get(isKeep ? 1 : 0));
                        break;
                    default:
                        break;
                }
                // The dialog closes after every confirm, even when chooseType matches no case.
                if (layoutWheelView.getVisibility() == View.VISIBLE)
                    layoutWheelView.setVisibility(View.GONE);
                break;
            case R.id.firmware_setting_cancel:// 取消
                if (layoutWheelView.getVisibility() == View.VISIBLE)
                    layoutWheelView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemSelected(WheelView view, Object data, int position) {
    }

    @Override
    protected void onStart() {
        super.onStart();
        setLanguage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Keep is read from the label, which mirrors isKeep. When keep is on, only changed indices
        // are written, and the camera mode is always stored so initView can tell whether the saved
        // indices fit.
        boolean savedKeep = sharedPreferences.getBoolean("firmware_setting_keep", false);
        if (tvKeep.getText().toString().trim().equals("是")) {
            int savedName = sharedPreferences.getInt("firmware_setting_name", 0);
            int savedResolution = sharedPreferences.getInt("firmware_setting_resolution", 0);
            int savedChannel = sharedPreferences.getInt("firmware_setting_channel", 0);
            int savedCamera = sharedPreferences.getInt("firmware_setting_camera", 0);

            if (!savedKeep)
                PreferencesHelper.putBooleanValue(getApplicationContext(), "firmware_setting_keep", true);
            if (name != savedName)
                PreferencesHelper.putIntValue(getApplicationContext(), "firmware_setting_name", name);
            if (resolution != savedResolution)
                PreferencesHelper.putIntValue(getApplicationContext(), "firmware_setting_resolution", resolution);
            if (channel != savedChannel)
                PreferencesHelper.putIntValue(getApplicationContext(), "firmware_setting_channel", channel);
            if (camera != savedCamera)
                PreferencesHelper.putIntValue(getApplicationContext(), "firmware_setting_camera", camera);
            PreferencesHelper.putBooleanValue(getApplicationContext(), "firmware_setting_double_camera", isDoubleCamera);
        } else if (savedKeep) {
            PreferencesHelper.putBooleanValue(getApplicationContext(), "firmware_setting_keep", false);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(AppUtils.attachBaseContext(newBase));
    }

    /**
     * Runs on every onStart and applies the language saved under key_language_flag, falling back
     * to LocalUtil's locale language. A null locale from AppUtils.getLanguage leaves the language
     * unchanged.
     */
    public void setLanguage() {
        int localeLanguage = LocalUtil.getLocaleLanguage(this);
        Locale locale = AppUtils.getLanguage(
                PreferencesHelper.getSharedPreferences(this)
                        .getInt("key_language_flag", localeLanguage));
        if (null != locale) AppUtils.setLanguage(getApplicationContext(), locale);
    }
}
