/*
 * Notification settings screen that shows the user's option flags in toggle buttons and sends
 * changes to the server. initializeView picks one of two layouts by API level. From Android O the
 * main row opens the system channel settings and a status line summarises the app's default
 * channel; older versions show an on/off toggle instead. Each click reads the current flags from
 * the OptionStorage singleton, flips the clicked one and sends all four through NetworkMaster.
 * Option responses reaching resData then refresh every toggle from OptionStorage on the UI thread.
 * Returning from either system settings screen re-runs checkAlimSetting.
 */
package kr.co.telvonix.nim.view.activity;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.gun0912.tedpermission.TedPermission;

import java.util.Arrays;
import java.util.List;

import kr.co.telvonix.bizlogic.domain.NioError;
import kr.co.telvonix.bizlogic.master.NetworkMaster;
import kr.co.telvonix.bizlogic.master.ResponseResult;
import kr.co.telvonix.bizlogic.master.listener.OnActivityPacketResultListener;
import kr.co.telvonix.bizlogic.storage.OptionStorage;
import kr.co.telvonix.bizlogic.util.SharedPreferencesUtil;
import kr.co.telvonix.bizlogic.util.ToastUtil;
import kr.co.telvonix.network.common.LogUtil;
import kr.co.telvonix.network.common.NetworkConstants;
import kr.co.telvonix.network.packet.protocol.NioProtocol;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.view.base.NvActivityBase;
import kr.co.telvonix.nim.view.base.NvViewTitle;
import kr.co.telvonix.nim.view.base.impl.NvImplementTitle;

public class NvActivityAlim extends NvActivityBase implements NvImplementTitle, View.OnClickListener, OnActivityPacketResultListener {

    private static final String LOG_TAG = NvActivityAlim.class.getSimpleName();
    /**
     * Request codes for startActivityForResult; onActivityResult handles both the same way, by
     * re-reading the channel state.
     */
    public static final int PERMISSTION_SETTING = 6552;
    public static final int CHANNEL_SETTING = 6553;

    private OptionStorage optionStorage;

    private LinearLayout alimBeforeOreoLayout;
    private RelativeLayout alimMainSettingLayout;
    private ImageView alimMainImage;
    private ToggleButton alimOnOffToggleBtn, alimPreviewToggleBtn, alimSoundToggleBtn, alimVibeToggleBtn, alimGroupToggleBtn;
    private LinearLayout alimOreoSetTextLayout;
    private TextView alimOreoSetText;

    @Override
    public int getLayoutResourceId() {
        return R.layout.alim_main;
    }

    @Override
    public void initializeView() {

        setTitle("알림설정");
        optionStorage = OptionStorage.getInstance();

        alimBeforeOreoLayout = (LinearLayout)findViewById(R.id.alim_before_oreo_layout);
        alimMainSettingLayout = (RelativeLayout)findViewById(R.id.alim_main_onoff_layout);
        alimMainImage = (ImageView)findViewById(R.id.alim_main_image);
        alimOnOffToggleBtn = (ToggleButton)findViewById(R.id.alim_main_onoff_toggle);

        alimOreoSetTextLayout = (LinearLayout)findViewById(R.id.alim_oreo_text_layout);
        alimOreoSetText = (TextView)findViewById(R.id.alim_oreo_set_text);

        // Notification channels exist from API 26, so only then is the main row a clickable link
        // to the system settings and the channel summary filled in.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            alimBeforeOreoLayout.setVisibility(View.GONE);
            alimMainImage.setVisibility(View.VISIBLE);
            alimOnOffToggleBtn.setVisibility(View.GONE);
            alimMainSettingLayout.setClickable(true);
            alimMainSettingLayout.setOnClickListener(this);
            checkAlimSetting();

        }else{
            alimMainImage.setVisibility(View.GONE);
            alimOreoSetTextLayout.setVisibility(View.GONE);
            alimOnOffToggleBtn.setVisibility(View.VISIBLE);
            alimBeforeOreoLayout.setVisibility(View.VISIBLE);
            // Below O the row ignores clicks, and the on/off state is changed through
            // alimOnOffToggleBtn instead.
            alimMainSettingLayout.setClickable(false);
        }

        alimPreviewToggleBtn = (ToggleButton)findViewById(R.id.alim_preview_toggle);
        alimSoundToggleBtn = (ToggleButton)findViewById(R.id.alim_sound_toggle);
        alimVibeToggleBtn = (ToggleButton)findViewById(R.id.alim_vibe_toggle);
        alimGroupToggleBtn = (ToggleButton)findViewById(R.id.alim_group_room_toogle);




        // Every toggle and the main row share one onClick, which dispatches on the view id.
        alimOnOffToggleBtn.setOnClickListener(this);
        alimPreviewToggleBtn.setOnClickListener(this);
        alimSoundToggleBtn.setOnClickListener(this);
        alimVibeToggleBtn.setOnClickListener(this);
        alimGroupToggleBtn.setOnClickListener(this);

        // Asks the server for the current options. The toggles keep their layout defaults until an
        // option response reaches resData.
        NetworkMaster.getInstance().requestApiOptionSync();





    }

    @Override
    public boolean getSearchMode() {
        return false;
    }

    @Override
    public boolean getBarcodeMode() {
        return false;
    }

    @Override
    public String getLeftBtnText() {
        return null;
    }

    @Override
    public SIDE_BTN_IMG_TYPE getLeftBtnType() {
        return SIDE_BTN_IMG_TYPE.BACK;
    }

    @Override
    public String getRightBtnText() {
        return null;
    }

    @Override
    public String getRightBtnText2() {
        return null;
    }

    @Override
    public SIDE_BTN_IMG_TYPE getRightBtnType() {
        return SIDE_BTN_IMG_TYPE.NONE;
    }

    @Override
    public NvViewTitle.onTitleClickListener getOnTitleClickListener() {
        return new NvViewTitle.onTitleClickListener() {
            @Override
            public void onSearch(TextView searchText) {

            }

            @Override
            public void onClick(NvViewTitle.TYPE type) {
                if(type == NvViewTitle.TYPE.LEFT){
                    finish();
                }
            }
        };
    }

    @Override
    public void onClick(View view) {

        // Snapshot of the server-side flags. Only the clicked one is flipped below, and all four
        // are sent together so the others keep their stored values. Example: with alarm on and
        // preview off, tapping the preview toggle sends alarm=true, preview=true and the unchanged
        // group and PC-login flags.
        boolean isAlim = optionStorage.isAlimOnOffCheck();
        boolean isPreview = optionStorage.isPreView();
        boolean isGroupRoom = optionStorage.isGroupPush();
        boolean isPcLogin = optionStorage.isPcLoginCheck();

        switch (view.getId()){
            case R.id.alim_main_onoff_layout:

                Intent intent = null;
                // From Android 13, posting notifications needs a runtime permission. Without it
                // the user is sent to the app details screen instead, and the early return skips
                // the update request.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (!TedPermission.isGranted(this, Manifest.permission.POST_NOTIFICATIONS)) {
                        intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                .setData(Uri.parse("package:" + NetworkConstants.getAppPackageName()));

                        startActivityForResult(intent, PERMISSTION_SETTING);
                        return;
                    }
                }
                // The channel id built here is the same one checkAlimSetting looks up, so the user
                // edits the channel that the summary describes. After this break the update
                // request still runs, with every flag unchanged.
                startActivityForResult( new Intent( Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS )
                                .putExtra( Settings.EXTRA_APP_PACKAGE, NetworkConstants.getAppPackageName() )
                                .putExtra( Settings.EXTRA_CHANNEL_ID, NetworkConstants.getAppPackageName() +"_DEFAULT_1"),
                        CHANNEL_SETTING);
                break;
            case R.id.alim_main_onoff_toggle:

                isAlim = !isAlim;
                break;
            case R.id.alim_preview_toggle:

                isPreview = !isPreview;
                break;
            case R.id.alim_sound_toggle:

                // Sound and vibration are kept only in local preferences. The negated current
                // value is written directly, and the server update that follows carries the
                // unchanged flags.
                SharedPreferencesUtil.putBoolean(kr.co.telvonix.bizlogic.storage.OptionStorage.OPTION_MENU.SOUND.name(), !optionStorage.isSound());

                break;
            case R.id.alim_vibe_toggle:

                SharedPreferencesUtil.putBoolean(kr.co.telvonix.bizlogic.storage.OptionStorage.OPTION_MENU.VIBRATOR.name(), !optionStorage.isVibrator());
                break;
            case R.id.alim_group_room_toogle:

                isGroupRoom = !isGroupRoom;
                break;
        }

        // Sent for every clicked id, including the main row and the locally stored sound and
        // vibration toggles.
        NetworkMaster.getInstance().requestApiOptionUpdate(isAlim, isPreview, isGroupRoom, isPcLogin);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public List<NioProtocol.SERVICE_TYPE> getResSvcType() {
        // Only option service responses are routed to this listener.
        return Arrays.asList(NioProtocol.SERVICE_TYPE.SVC_TYPE_OPTION);
    }

    @Override
    public void resData(ResponseResult responseResult) {
        switch (responseResult.sub_service_type){
            // Both the update reply and the view reply carry fresh option state, so they share one
            // refresh.
            case SSVC_TYPE_OPTION_UPD_RES:
            case SSVC_TYPE_OPTION_VIEW_RES:
                // The toggles are changed inside runOnUiThread, which posts the work to the UI
                // thread when resData is called from another thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Each toggle is set from storage rather than from its own clicked state.
                        // The display therefore follows what OptionStorage holds after the
                        // response, not what was tapped.
                        alimOnOffToggleBtn.setChecked(optionStorage.isAlimOnOffCheck());
                        alimPreviewToggleBtn.setChecked(optionStorage.isPreView());

                        alimSoundToggleBtn.setChecked(optionStorage.isSound());
                        alimVibeToggleBtn.setChecked(optionStorage.isVibrator());

                        alimGroupToggleBtn.setChecked(optionStorage.isGroupPush());
                    }
                });
                break;
        }
    }

    @Override
    public void error(NioError nioError) {
        ToastUtil.showToast(nioError.getErrorMessage());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        LogUtil.e(LOG_TAG, "onActivityResult!!!");

        switch (requestCode) {
            case PERMISSTION_SETTING:
                checkAlimSetting();
                break;
            case CHANNEL_SETTING:
                checkAlimSetting();
                break;
        }
    }

    /**
     * Builds a comma-separated summary of sound, vibration and popup state for the app's default
     * channel. It does anything only on API 26 and above, and when the channel does not exist the
     * summary area is hidden.
     */
    public void checkAlimSetting() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);

            String statusText = "";
            NotificationChannel channel = notificationManager.getNotificationChannel(NetworkConstants.getAppPackageName()
                    +"_DEFAULT_"
                    +1);
            if (channel != null) {
                alimOreoSetTextLayout.setVisibility(View.VISIBLE);
                if (channel.getSound() != null) {
                    statusText += "소리 ON";
                } else {
                    statusText += "소리 OFF";
                }
                if (channel.shouldVibrate()) {
                    statusText += ", 진동 ON";
                } else {
                    statusText += ", 진동 OFF";
                }
                // Popup counts as on only above IMPORTANCE_DEFAULT, that is for high or max
                // importance; a channel at default importance reads as off.
                if (channel.getImportance() > NotificationManager.IMPORTANCE_DEFAULT) {
                    statusText += ", 팝업 ON";
                } else {
                    statusText += ", 팝업 OFF";
                }
                // On Android 13 and later, a missing notification permission replaces the whole
                // summary, because notifications are not shown without it whatever the channel
                // says.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (!TedPermission.isGranted(this, Manifest.permission.POST_NOTIFICATIONS)) {
                        statusText = "알람 권한 없음";
                    }
                }

                alimOreoSetText.setText(statusText);
            } else {
                alimOreoSetTextLayout.setVisibility(View.GONE);
            }
        }
    }
}
