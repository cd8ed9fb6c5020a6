/*
 * Fills a home side panel with the signed-in user's profile (status message, formatted phone
 * number, photo, ID), a notice badge and an app-version label, and launches the related screens
 * from its rows. initializeView loads the user's row from the local database by the login's
 * UserSeq and draws everything once. homeSlideRefresh redraws the intro, the photo and the badge
 * from that same entity. It runs whenever the back stack changes and after the profile-edit or
 * notice screens return RESULT_OK. The host AcaActivityHome supplies the notice and invite checks
 * and owns the title bar this panel updates.
 */
package kr.co.telvonix.nim.view.fragment.home;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

import kr.co.telvonix.bizlogic.master.NetworkMaster;
import kr.co.telvonix.bizlogic.storage.AcaStorage;
import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.bizlogic.util.EmoticonUtil;
import kr.co.telvonix.database.DataAccessObject.DaoUserInfo;
import kr.co.telvonix.database.DataAccessObject.manager.DatabaseManager;
import kr.co.telvonix.database.entity.EntUserInfo;
import kr.co.telvonix.network.common.LogUtil;
import kr.co.telvonix.network.common.StringUtil;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.view.activity.AcaActivityHome;
import kr.co.telvonix.nim.view.activity.AcaActivityHomeEdit;
import kr.co.telvonix.nim.view.activity.AcaActivityNotice;
import kr.co.telvonix.nim.view.activity.NvActivityMyProfileEdit;
import kr.co.telvonix.nim.view.activity.NvActivitySetting;
import kr.co.telvonix.nim.view.activity.NvActivityVersionInfo;
import kr.co.telvonix.nim.view.base.NvFragmentBase;
import kr.co.telvonix.nim.view.base.impl.NvImplementTitle;
import kr.co.telvonix.nim.view.view.widget.CircleImageView;

public class AcaFragmentHomeSlide extends NvFragmentBase<AcaActivityHome> implements FragmentManager.OnBackStackChangedListener, View.OnClickListener {

    private RelativeLayout settingLayout; //환경설정
    private RelativeLayout versionLayout; //버전정보
    private RelativeLayout homeEditLayout; //편집관리
    private RelativeLayout noticeLayout; //임시 공지
    private RelativeLayout pinLayout; //aca one pin 설정 페이지
    private AcaActivityHome acaActivityHome;
    private CircleImageView circleImageView;
    /**
     * Set only in initializeView when the database lookup finds the user; while it is null, the
     * refresh skips the photo and the profile-edit clicks do nothing.
     */
    private EntUserInfo entUserInfo;
    private TextView userIdTextView;
    private TextView noticeBadgeTextView;
    private Button profileEditBtn;
    private TextView userIntroTextView;
    private TextView userPhoneTextView;

    /**
     * Created in onCreate and bound to the activity's lifecycle; initializeView and
     * homeSlideRefresh both load the profile photo through it.
     */
    public RequestManager mGlideRequestManager;

    /**
     * Redraws from the cached entity without querying again; the phone number and version label
     * are set only in initializeView and are not updated here.
     */
    public void homeSlideRefresh() {
        if(entUserInfo != null){
            // Reloads the entity's fields from the database, so edits saved by the profile screen
            // show up here.
            entUserInfo.refresh();
            if(StringUtil.isNotEmpty( entUserInfo.getIntro())) {
                // The intro text is passed as bytes through the emoticon converter before it is
                // displayed.
                userIntroTextView.setText(EmoticonUtil.getInstance().stringByReplacingWithEmoticon(entUserInfo.getIntro().getBytes()));
            }
            else {
                // Placeholder prompt shown when the user has no status message.
                userIntroTextView.setText("상태메시지를 입력하세요.");
            }

            if(StringUtil.isNotEmpty( entUserInfo.getProfileImage())) {
                // The photo URL is the server's profile root followed by the stored file name;
                // Glide shows the no-photo image if loading fails.
                mGlideRequestManager
                        .load(AppConfigStorage.getInstance().getAppVersionInfo().getProfileRoot()+entUserInfo.getProfileImage())
                        .error(R.drawable.img_nophoto_50)
                        .into(circleImageView);
            }else {
                circleImageView.setImageResource(R.drawable.img_nophoto_50);
            }
        }else {
            userIntroTextView.setText("상태메시지를 입력하세요.");
        }
        // NOTICE BADGE
        if(((AcaActivityHome)getActivity()).checkNoticeSeq()) {
            noticeBadgeTextView.setVisibility(View.VISIBLE);
        }else {
            noticeBadgeTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGlideRequestManager = Glide.with(getActivity());
    }

    @Override
    protected void onAttachActivity(AcaActivityHome activity) {
        acaActivityHome = activity;
    }

    @Override
    public void initializeView(View view) {
        // Registers for back-stack changes so the panel redraws when a fragment is popped;
        // onDestroyView removes this listener.
        getFragmentManager().addOnBackStackChangedListener(this);

        userIntroTextView = (TextView)view.findViewById(R.id.home_slide_profile_user_intro_text);
        userIdTextView = (TextView)view.findViewById(R.id.home_slide_profile_user_id_text);
        // The ID row is shown only when both the auth value and the ID are stored.
        if(AcaStorage.getInstance().getAcaOneAuth() != null && AcaStorage.getInstance().getAcaOneID() != null){
            userIdTextView.setVisibility(View.VISIBLE);
            userIdTextView.setText(AcaStorage.getInstance().getAcaOneID());
        }else {
            userIdTextView.setVisibility(View.GONE);
        }

        userPhoneTextView = (TextView)view.findViewById(R.id.home_slide_profile_user_phone_text);

        circleImageView = (CircleImageView)view.findViewById(R.id.home_slide_profile_circle_image);

        profileEditBtn = (Button)view.findViewById(R.id.home_slide_profile_edit_btn);


        homeEditLayout = (RelativeLayout)view.findViewById(R.id.home_slide_home_edit_layout);

        noticeLayout = (RelativeLayout)view.findViewById(R.id.home_slide_notice_layout);
        noticeBadgeTextView = (TextView)view.findViewById(R.id.home_slide_notice_badge);

        settingLayout = (RelativeLayout)view.findViewById(R.id.home_slide_setting_layout);
        versionLayout = (RelativeLayout)view.findViewById(R.id.home_slide_version_info_layout);
        pinLayout = (RelativeLayout)view.findViewById(R.id.home_slide_pin_layout);


        userIntroTextView.setOnClickListener(this);
        profileEditBtn.setOnClickListener(this);
        homeEditLayout.setOnClickListener(this);

        settingLayout.setOnClickListener(this);
        versionLayout.setOnClickListener(this);
        noticeLayout.setOnClickListener(this);
        pinLayout.setOnClickListener(this);

        // NOTICE BADGE
        if(((AcaActivityHome)getActivity()).checkNoticeSeq()) {
            noticeBadgeTextView.setVisibility(View.VISIBLE);
        }else {
            noticeBadgeTextView.setVisibility(View.GONE);
        }

        QueryBuilder<EntUserInfo> queryBuilder = DatabaseManager.getDao().getDaoUserInfo().queryBuilder();
        try {
            // Looks up the user row whose UserSeq matches the current login.
            queryBuilder.where(DaoUserInfo.Properties.UserSeq.eq(AppConfigStorage.getInstance().getNioLogin().UserSeq));
            List<EntUserInfo> dataEnt = new ArrayList<>();

            dataEnt = queryBuilder.list();
            if(dataEnt == null) {

                // When no row matches, the method returns early, so the intro, phone, photo and
                // version label keep their layout defaults.
                return;
            }
            else if(dataEnt.size() == 1) {
                entUserInfo = dataEnt.get(0);
            }
            else if(dataEnt.size() == 0) {
                return;
            }else {

                // If several rows come back, each one is checked against the login seq and the
                // last match wins.
                for(EntUserInfo listData : dataEnt) {

                    if(listData.getUserSeq().longValue() == AppConfigStorage.getInstance().getNioLogin().UserSeq) {
                        entUserInfo = listData;
                    }
                }
            }
        } catch (Exception e) {
            // A failed query is only printed; entUserInfo stays null and the block below is
            // skipped.
            e.printStackTrace();
        }

        if(entUserInfo != null){
            if(StringUtil.isNotEmpty( entUserInfo.getIntro())) {
                userIntroTextView.setText(EmoticonUtil.getInstance().stringByReplacingWithEmoticon(entUserInfo.getIntro().getBytes()));
            }
            else {
                userIntroTextView.setText("상태메시지를 입력하세요.");
            }

            // Inserts dashes into the account ID. For example, the 11 digits 01012345678 split
            // 3-4-4 into 010-1234-5678, and the 10 digits 0111234567 back off to 3-3-4, giving
            // 011-123-4567.
            userPhoneTextView.setText(entUserInfo.getAccount_ID().replaceAll("(\\d{3})(\\d{3,4})(\\d{4})", "$1-$2-$3"));

            if(StringUtil.isNotEmpty( entUserInfo.getProfileImage())) {
                mGlideRequestManager
                        .load(AppConfigStorage.getInstance().getAppVersionInfo().getProfileRoot()+entUserInfo.getProfileImage())
                        .error(R.drawable.img_nophoto_50)
                        .into(circleImageView);
            }else {
                circleImageView.setImageResource(R.drawable.img_nophoto_50);
            }

            // The server-reported app version is compared as a plain string with the installed
            // versionName.
            String appVerServer = AppConfigStorage.getInstance().getAppVersionInfo().getAppVer();
            String appVer = null;
            try{
                // Reads the installed versionName; if the package lookup fails, appVer stays null
                // and the version label is left as it is.
                appVer = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(),PackageManager.GET_META_DATA).versionName;
            }catch (PackageManager.NameNotFoundException e){
                e.printStackTrace();
            }

            if(appVer != null){
                // When the versions match, the label shows a "latest version in use" text;
                // otherwise it shows the installed version name.
                if(appVerServer.equals(appVer)){
                    ((TextView)view.findViewById(R.id.home_slide_version_info_text)).setText("최신버전사용");
                }else {
                    ((TextView)view.findViewById(R.id.home_slide_version_info_text)).setText(appVer);
                }
            }
        }


    }


    @Override
    public void onBackStackChanged() {
        // Any push or pop on the back stack triggers a full redraw of the intro, photo and badge.
        homeSlideRefresh();
    }

    @Override
    public void onDestroyView() {
        getFragmentManager().removeOnBackStackChangedListener(this);
        super.onDestroyView();
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.home_slide;
    }
    /**
     * The request codes HOME_EDIT, PROFILE_EDIT and NOTICE must match the cases in
     * onActivityResult, or the returning screen will not trigger a refresh.
     */
    public void onClick(View v) {
        // Each row either opens a screen or, for the pin row, sends a network request; rows that
        // use startActivityForResult get their follow-up in onActivityResult.
        Intent intent = null;
        if(v.getId() == R.id.home_slide_home_edit_layout){
            intent = new Intent(getActivity(), AcaActivityHomeEdit.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, AcaActivityHome.HOME_EDIT);
        }
        else if(v.getId() == R.id.home_slide_setting_layout){
            intent = new Intent(getActivity(), NvActivitySetting.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        else if(v.getId() == R.id.home_slide_version_info_layout) {
            intent = new Intent(getActivity(), NvActivityVersionInfo.class);
            startActivity(intent);
        }
        else if(v.getId() == R.id.home_slide_profile_edit_btn) {
            // Profile editing opens only after the user's record has been loaded.
            if(entUserInfo != null) {
                intent = new Intent(getActivity(), NvActivityMyProfileEdit.class);
                startActivityForResult(intent, NvActivityMyProfileEdit.PROFILE_EDIT);
            }
        }
        else if(v.getId() == R.id.home_slide_profile_user_intro_text) {
            if(entUserInfo != null) {
                intent = new Intent(getActivity(), NvActivityMyProfileEdit.class);
                startActivityForResult(intent, NvActivityMyProfileEdit.PROFILE_EDIT);
            }
        }
        else if(v.getId() == R.id.home_slide_notice_layout) {
            intent = new Intent(getActivity(), AcaActivityNotice.class);
            startActivityForResult(intent, AcaActivityHome.NOTICE);
        }
        else if(v.getId() == R.id.home_slide_pin_layout) {
            // No screen is opened here; the pin request goes straight to NetworkMaster.
            NetworkMaster.getInstance().requestApiPin("A");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed returns are ignored, so nothing is refreshed.
        if(resultCode != Activity.RESULT_OK) return;

        switch(requestCode)
        {
            case NvActivityMyProfileEdit.PROFILE_EDIT:
                LogUtil.e(LOG_TAG, "PROFILE_EDIT = "+requestCode);
                homeSlideRefresh();
                break;
            case AcaActivityHome.HOME_EDIT:
                // After a home edit, the title's right icon switches to the new-invite form when
                // the host reports pending invitations, and the company list is reloaded.
                if(((AcaActivityHome)getActivity()).checkInvitatate()) {
                    ((AcaActivityHome) getActivity()).vwTitle.setRightImageView(NvImplementTitle.SIDE_BTN_IMG_TYPE.NEW_INVITE);
                }else {
                    ((AcaActivityHome) getActivity()).vwTitle.setRightImageView(NvImplementTitle.SIDE_BTN_IMG_TYPE.INVITE);
                }
                ((AcaActivityHome) getActivity()).loadCompanyList();
                break;
            case AcaActivityHome.NOTICE:
                // After viewing notices, the title's left icon and this panel's badge are both
                // recomputed from checkNoticeSeq.
                if(((AcaActivityHome)getActivity()).checkNoticeSeq()) {
                    ((AcaActivityHome) getActivity()).vwTitle.setLeftImageView(NvImplementTitle.SIDE_BTN_IMG_TYPE.NEW_HOME_SLIDE);
                }else {
                    ((AcaActivityHome) getActivity()).vwTitle.setLeftImageView(NvImplementTitle.SIDE_BTN_IMG_TYPE.HOME_SLIDE);
                }
                homeSlideRefresh();
                break;
        }
    }

}
