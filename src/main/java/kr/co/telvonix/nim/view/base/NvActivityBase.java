/*
 * Base activity that locks portrait orientation, wraps the subclass layout under an optional title
 * bar, and registers itself as the NetworkMaster packet listener when it implements
 * OnActivityPacketResultListener. On creation, unless launched with one of three notification
 * extras, and on every resume, it checks the stored login flag. For screens outside a fixed list
 * of login, sign-up and verification activities, a missing login restarts the launch task and
 * exits the process. Each lifecycle callback is forwarded to one static PageListener if set, and
 * Glide's memory cache follows the system memory callbacks.
 */
package kr.co.telvonix.nim.view.base;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import kr.co.telvonix.bizlogic.BizApplication;
import kr.co.telvonix.bizlogic.master.NetworkMaster;
import kr.co.telvonix.bizlogic.master.listener.OnActivityPacketResultListener;
import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.network.common.LogUtil;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.app.AppNotification;
import kr.co.telvonix.nim.chatting.NvActivityChatting;
import kr.co.telvonix.nim.process.lock.PageListener;
import kr.co.telvonix.nim.view.activity.AcaActivitySmsCertification;
import kr.co.telvonix.nim.view.activity.AcaActivitySmsPhone;
import kr.co.telvonix.nim.view.activity.AcaActivitySmsPw;
import kr.co.telvonix.nim.view.activity.AcaActivitySplash;
import kr.co.telvonix.nim.view.activity.NvActivityLogin;
import kr.co.telvonix.nim.view.activity.NvActivityPasswordSet;
import kr.co.telvonix.nim.view.activity.NvActivityTerms;
import kr.co.telvonix.nim.view.activity.acaone.login.AcaActivityAcaOneTest;
import kr.co.telvonix.nim.view.activity.acaone.login.AcaOneChangePw;
import kr.co.telvonix.nim.view.activity.acaone.login.AcaOneFindIDResult;
import kr.co.telvonix.nim.view.activity.acaone.login.AcaOneFindIDSmsAuthentication;
import kr.co.telvonix.nim.view.activity.acaone.login.AcaOneFindPWChange;
import kr.co.telvonix.nim.view.activity.acaone.login.AcaOneFindPWSmsAuthentication;
import kr.co.telvonix.nim.view.activity.acaone.login.AcaOneJoin;
import kr.co.telvonix.nim.view.activity.acaone.login.AcaOneJoinSmsAuthentication;
import kr.co.telvonix.nim.view.activity.acaone.login.AcaOneLogin;
import kr.co.telvonix.nim.view.activity.acaone.login.AcaOneSelectLogin;
import kr.co.telvonix.nim.view.activity.acaone.login.AcaOneSleep;
import kr.co.telvonix.nim.view.activity.acaone.login.AcaOneTerm;
import kr.co.telvonix.nim.view.activity.acaone.login.MsrChangePw;
import kr.co.telvonix.nim.view.activity.acaone.login.MsrLogin;
import kr.co.telvonix.nim.view.activity.acaone.login.MsrSmsAuthentication;
import kr.co.telvonix.nim.view.base.impl.NvImplementActivity;
import kr.co.telvonix.nim.view.base.impl.NvImplementTitle;

/**
 * 공통 Activity
 */
public abstract class NvActivityBase extends FragmentActivity implements NvImplementActivity {
    /**
     * LOG TAG
     */
    public final String LOG_TAG = getClass().getSimpleName();

    /**
     * 베이스 뷰
     */
    private RelativeLayout mContantsLayout;

    /**
     * Static, so one listener is shared by instances of all subclasses; setting a new one replaces
     * the old one.
     */
    private static PageListener pageListener;

    /**
     * Events for activities already past a lifecycle stage are not replayed to a listener set
     * later.
     */
    public static void setListener(PageListener listener) {
        pageListener = listener;
    }

    /**
     * 타이틀 뷰
     */
    private NvViewTitle titleView;

    /**
     * 이미지 캐쉬 처리용 매니저
     */
    public RequestManager mGlideRequestManager;

    /**
     * Set in onCreate only; onResume registers this directly instead of reading the field.
     */
    private OnActivityPacketResultListener packetResultListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.e("NvActivityBase", "onCreate!! = {}", getClass().getSimpleName());

        // Glide.with(this) ties image requests to this activity's lifecycle, so they pause and
        // clear with it.
        mGlideRequestManager = Glide.with(this);

        /** 세로 화면 고정 */
        try {
            // Newer Android versions can throw IllegalStateException when a translucent or
            // floating activity requests a fixed orientation; the empty catch lets such activities
            // still start.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (IllegalStateException e) {
        }
        // initLayout asks the subclass for getLayoutResourceId and creates titleView, so the
        // setTitle overloads have no effect before this line.
        setContentView(initLayout());

        // 해당 Activity의 이벤트 리스너가 구현 되어 있을경우, activity handler 할당
        if (this instanceof OnActivityPacketResultListener) {
            packetResultListener = (OnActivityPacketResultListener) this;
            // Registers this activity for packet results; onPause clears the registration and
            // onResume sets it again.
            NetworkMaster.getInstance().setOnActivityPacketResultListener(packetResultListener);
        }

        // Notification 에 의한 Activity call 시, 로그인 체크를 하지 않음
        String strAcaCompSeq = getIntent().getStringExtra(AppNotification.GCM_ROOM_SEQ);
        // Any of the three notification extras skips the login check here; for example an intent
        // with only ACA_CHANNEL_COMP_SEQ reaches initializeView unchecked, though onResume still
        // runs loginCheck soon after.
        if (strAcaCompSeq == null) {
            strAcaCompSeq = getIntent().getStringExtra(AppNotification.ACA_COMP_SEQ);
            if (strAcaCompSeq == null) {
                strAcaCompSeq = getIntent().getStringExtra(AppNotification.ACA_CHANNEL_COMP_SEQ);
                if (strAcaCompSeq == null) {
                    LogUtil.e(LOG_TAG, "BASE onCreate loginCheck!!");
                    loginCheck();
                }
            }
        }
        // The listener sees the activity after its layout is set but before initializeView.
        if (pageListener != null)
            pageListener.onActivityCreated(this);

        // Runs last so subclass setup can find views inside the content layout and title bar built
        // above.
        initializeView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.e(LOG_TAG, "NvActivityBase onPause === ");
        if (this instanceof OnActivityPacketResultListener) {
            // The chatting screen keeps its registration while paused; other screens clear it so a
            // paused activity stops getting packet results.
            if (!(this instanceof NvActivityChatting)) NetworkMaster.getInstance().setOnActivityPacketResultListener(null);
        }
        // Every lifecycle forward here and below comes after the super call, so the listener sees
        // the activity already in its new state.
        if (pageListener != null)
            pageListener.onActivityPaused(this);
    }

    @Override
    protected void onResume() {
        LogUtil.e(LOG_TAG, "NvActivityBase onResume === ");
        super.onResume();
        if (pageListener != null)
            pageListener.onActivityResumed(this);
        if (this instanceof OnActivityPacketResultListener) {
            // Registers again on every resume because onPause cleared it, and another activity may
            // have registered in the meantime.
            NetworkMaster.getInstance().setOnActivityPacketResultListener((OnActivityPacketResultListener) this);
        }

        LogUtil.e(LOG_TAG, "BASE onResume loginCheck!!");
        // Runs on every resume, notification launches included, so a login lost while in the
        // background restarts the app on return.
        loginCheck();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (pageListener != null)
            pageListener.onActivityStarted(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (pageListener != null)
            pageListener.onActivityStopped(this);
    }

    @Override
    protected void onDestroy() {
        LogUtil.e(LOG_TAG, "NvActivityBase onDestroy === ");
        super.onDestroy();

        if (pageListener != null)
            pageListener.onActivityDestroyed(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The listener is told only which activity is saving; it gets no access to outState.
        if (pageListener != null)
            pageListener.onActivitySaveInstanceState(this);
    }

    /**
     * Builds the root once; mContantsLayout is null only on the first call, so removeAllViews
     * finds nothing to remove on the new layout.
     */
    private View initLayout() {
        if (mContantsLayout == null) {
            mContantsLayout = new RelativeLayout(this);
            mContantsLayout.removeAllViews();

            RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Only activities implementing NvImplementTitle get a title bar; for others titleView
            // stays null.
            if (this instanceof NvImplementTitle) {
                titleView = new NvViewTitle(this);
                titleView.setId(R.id.base_activity_main_title_id);
                titleView.setImplTitle((NvImplementTitle) this);
                // RelativeLayout converts these params to its own type, keeping the match-parent
                // width and wrap-content height.
                titleView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                mContantsLayout.addView(titleView);
                // Places the content below the title so they do not overlap; without a title the
                // content fills the whole root.
                relParams.addRule(RelativeLayout.BELOW, titleView.getId());
            }
            // Inflated with no parent, so the layout root's own width and height attributes are
            // ignored and relParams (match parent) is used.
            View contantsView = getLayoutInflater().inflate(getLayoutResourceId(), null);
            // A fixed id, so R.id.base_activity_main_contants_id finds the content root in any
            // subclass.
            contantsView.setId(R.id.base_activity_main_contants_id);
            mContantsLayout.addView(contantsView, relParams);
        }
        return mContantsLayout;
    }

    /**
     * All three setTitle overloads forward to titleView and do nothing when the activity has no
     * title bar.
     */
    public void setTitle(Spanned title) {
        if (titleView != null) {
            titleView.setTitle(title);
        }
    }

    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setTitle(title);
        }
    }

    /**
     * Does not call super, so only the custom title bar changes, not the window title.
     */
    @Override
    public void setTitle(int titleId) {
        if (titleView != null) {
            titleView.setTitle(titleId);
        }
    }

    public NvViewTitle getTitleView() {
        return titleView;
    }

    /**
     * Reads the stored login flag on each call; this class caches nothing.
     */
    public boolean isLoginChecked() {
        LogUtil.e(LOG_TAG, "isLoginChecked = {}", AppConfigStorage.getInstance().isLogin());
        return AppConfigStorage.getInstance().isLogin();
    }

    private void loginCheck() {
        try {
            // These screens must open while logged out, so they skip the check; a new screen in
            // these flows must be added here or opening it without a login restarts the app.
            if (this instanceof AcaActivitySplash ||
                    this instanceof NvActivityLogin ||
                    this instanceof NvActivityTerms ||
                    this instanceof AcaActivitySmsPhone ||
                    this instanceof AcaActivitySmsCertification ||
                    this instanceof AcaActivitySmsPw ||
                    this instanceof NvActivityPasswordSet ||
                    this instanceof AcaActivityAcaOneTest ||
                    // ACAONE
                    this instanceof AcaOneSelectLogin || this instanceof AcaOneLogin
                    || this instanceof AcaOneJoinSmsAuthentication || this instanceof AcaOneJoin
                    || this instanceof AcaOneTerm || this instanceof AcaOneFindIDSmsAuthentication
                    || this instanceof AcaOneFindIDResult || this instanceof AcaOneFindPWSmsAuthentication
                    || this instanceof AcaOneFindPWChange || this instanceof AcaOneSleep || this instanceof AcaOneChangePw
                    || this instanceof MsrLogin || this instanceof MsrSmsAuthentication || this instanceof MsrChangePw) {
                LogUtil.e(LOG_TAG, "loginCheck return!!");
                return;
            }
            if (!isLoginChecked()) {
                // Resolves the app's launcher activity; if this returns null the catch prints the
                // error and no restart happens.
                final Intent intent = getPackageManager().getLaunchIntentForPackage(BizApplication.getApplication().getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // makeRestartActivityTask builds a new intent for the component that starts a new
                // task and clears the old one, so the launcher becomes the task's only activity.
                startActivity(Intent.makeRestartActivityTask(intent.getComponent()));
                LogUtil.e(LOG_TAG, "System.exit!!!!!!!");
                // Ends the process right after the start request, so in-memory state such as
                // pageListener and NetworkMaster's listener is lost and the app starts again in a
                // new process.
                System.exit(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Glide 이미지 라이브러리 설정 */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Passes the system trim level to Glide so it can shrink its caches for that level.
        Glide.get(this).trimMemory(level);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Clears Glide's memory cache completely when the system reports low memory.
        Glide.get(this).clearMemory();
    }
}
