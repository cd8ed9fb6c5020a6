/*
 * Compares the installed app version with the version held in AppConfigStorage and shows either an
 * update button or an up-to-date button. checkVersion also fills currentVersion from the package
 * manager as a side effect, so it must run before the version texts are set. On real builds the
 * update button opens the store listing for this package, falling back to the web listing when no
 * app handles market links. On other builds it opens a URL built from NioUrl.
 */
package kr.co.telvonix.nim.view.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import kr.co.telvonix.bizlogic.Http.NioUrl;
import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.network.common.NetworkConstants;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.util.VersionUtil;
import kr.co.telvonix.nim.view.base.NvActivityBase;
import kr.co.telvonix.nim.view.base.NvViewTitle;
import kr.co.telvonix.nim.view.base.impl.NvImplementTitle;

public class NvActivityVersionInfo extends NvActivityBase implements NvImplementTitle {

    private final static String LOG_TAG = NvActivityVersionInfo.class.getSimpleName();

    private String currentVersion;
    private String newVersion;

    private TextView currentVersionText;
    private TextView newVersionText;

    private Button updateBtn;
    private Button sameBtn;

    @Override
    public void initializeView() {
        setTitle("버전정보");

        currentVersionText = (TextView) findViewById(R.id.version_info_current_text);
        newVersionText = (TextView) findViewById(R.id.version_info_new_text);

        updateBtn = (Button) findViewById(R.id.version_info_update_btn);
        sameBtn = (Button) findViewById(R.id.version_info_same_imageview);
        updateBtn.setOnClickListener(updateClickListener);

        newVersion = AppConfigStorage.getInstance().getAppVersionInfo().getAppVer();
        // Must run before the text setup below, because checkVersion is what assigns
        // currentVersion.
        int result = checkVersion(newVersion);
        // Results 1 and 2 show the update button. Any other value, including 0 from a failed
        // package lookup, shows the up-to-date button.
        if (result == 1 || result == 2) {// 업데이트 필요
            sameBtn.setVisibility(View.GONE);
            updateBtn.setVisibility(View.VISIBLE);
        } else {// 최신 버전의 앱임
            sameBtn.setVisibility(View.VISIBLE);
            updateBtn.setVisibility(View.GONE);
        }

        // 현재 버전 텍스트
        currentVersionText.setText(getString(R.string.version_text, currentVersion));
        // 신규 버전 텍스트
        newVersionText.setText(getString(R.string.version_text, newVersion));
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.version_info_main;
    }

    public Activity getActivity() {
        return this;
    }

    @Override
    public SIDE_BTN_IMG_TYPE getLeftBtnType() {
        return SIDE_BTN_IMG_TYPE.BACK;
    }

    @Override
    public String getLeftBtnText() {
        return null;
    }

    @Override
    public SIDE_BTN_IMG_TYPE getRightBtnType() {
        return SIDE_BTN_IMG_TYPE.NONE;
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
    public boolean getSearchMode() {
        return false;
    }

    @Override
    public boolean getBarcodeMode() {
        return false;
    }

    @Override
    public NvViewTitle.onTitleClickListener getOnTitleClickListener() {
        return new NvViewTitle.onTitleClickListener() {

            @Override
            public void onSearch(TextView edittext) {

            }

            @Override
            public void onClick(NvViewTitle.TYPE type) {
                if (type == NvViewTitle.TYPE.LEFT) {
                    finish();
                }
            }
        };
    }

    View.OnClickListener updateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 현재 앱의 리얼(real) / 개발(test) 모드
            Intent intent;
            // Real builds go to the store by package id; other builds open NioUrl.getUrlHeader()
            // followed by NioUrl.URL.
            if (NetworkConstants.isReal()) {
                final String appPackageName = NvActivityVersionInfo.this.getPackageName(); // packagename 추출
                try {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                            + appPackageName));
                    // startActivity throws ActivityNotFoundException when no installed app handles
                    // market links, which sends control to the web listing below.
                    startActivity(intent);
                } catch (ActivityNotFoundException anfe) { // 마켓 앱이 없으면 웹 스토어로 이동
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="
                            + appPackageName));
                    startActivity(intent);
                }
            } else {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(NioUrl.getUrlHeader() + NioUrl.URL));
                startActivity(intent);
            }
        }
    };

    /**
     * 현재 어플 버전과 수신된 버전 비교
     * 
     * @param ver 수신된 버전
     * @return 2 : Major 버전 변경, 그 외 : VersionUtil.compare 결과, 버전 정보를 얻지 못하면 0
     */
    public int checkVersion(String ver) {
        /* Major 버전 체크용 */
        int major = 0;

        // Reset first so a failed package lookup leaves currentVersion null, and the version text
        // is then formatted with that null.
        currentVersion = null;

        /* 수신된 버전 문자열에서 Major 버전 분리 */
        String[] arrNewVer = ver.split("\\.");

        /* 현재 어플의 버전 정보를 가져오기 */
        try {
            // versionName of this installed package; if the lookup fails, the error is printed and
            // 0 is returned, which initializeView treats as up to date.
            currentVersion = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }

        /* 현재 어플의 버전에서 Major 버전 구하기 */
        String[] arrCurVer = currentVersion.split("\\.");
        // Only the first dot-separated segment is compared here; split takes a regex, hence the
        // escaped dot. For example, received 2.0.1 against installed 1.5.3 gives majors 2 and 1
        // and returns 2. Received 1.6.0 against 1.5.3 has equal majors and falls through to
        // VersionUtil.compare. A non-numeric first segment throws NumberFormatException.
        major = Integer.parseInt(arrNewVer[0]);

        /* Major 버전이 변경되었는지 체크 */
        if (major != Integer.parseInt(arrCurVer[0])) {
            return 2;
        }

        // With equal majors the result is whatever VersionUtil.compare returns for the installed
        // version first and the received version second, so the argument order matters.
        return VersionUtil.compare(currentVersion, ver);
    }
}
