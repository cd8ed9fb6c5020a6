/*
 * Hosts a user profile fragment for intents whose action is USER_ACTION. initializeView passes the
 * PROFILE_VALUE extra, plus PROFILE_ID when present, to an initializeUser overload. That overload
 * places NvFragmentUserProfile in the profile container, tagged with its class name. Back presses
 * look up that tag so the fragment can run its close step before the activity finishes, and finish
 * turns off the exit animation.
 */
package kr.co.telvonix.nim.view.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import kr.co.telvonix.network.common.LogUtil;
import kr.co.telvonix.network.common.StringUtil;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.util.ProfileUtil;
import kr.co.telvonix.nim.view.base.NvActivityBase;
import kr.co.telvonix.nim.view.fragment.profile.NvFragmentBaseProfile;
import kr.co.telvonix.nim.view.fragment.profile.NvFragmentUserProfile;

public class NvActivityCommonProfile extends NvActivityBase {

    /**
     * Action that callers must set on the intent; any other action leaves the screen with no
     * fragment.
     */
    public static String USER_ACTION = "intnet.action.profile.user.action";

    @Override
    public int getLayoutResourceId() {
        return R.layout.profile;
    }

    private void initializeUser(String userSeq) {
        // A null or empty user sequence adds no fragment and leaves the container empty.
        if (!StringUtil.isEmpty(userSeq)) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            NvFragmentUserProfile userFragment = new NvFragmentUserProfile();
            Bundle arguments = new Bundle();
            arguments.putString(ProfileUtil.PROFILE_VALUE, userSeq);
            userFragment.setArguments(arguments);
            // The tag is the class simple name that onBackPressed searches for, so changing one
            // side breaks the lookup. The transaction is also added to the back stack under the
            // name profile.
            transaction.replace(R.id.profile_main_layout, userFragment, NvFragmentUserProfile.class.getSimpleName())
                    .addToBackStack("profile");
            transaction.commit();
        }
    }

    /**
     * Variant that also passes PROFILE_ID. Only userSeq is checked for emptiness.
     */
    private void initializeUser(String userSeq, String acaUserId) {
        if (!StringUtil.isEmpty(userSeq)) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            NvFragmentUserProfile userFragment = new NvFragmentUserProfile();
            Bundle arguments = new Bundle();
            arguments.putString(ProfileUtil.PROFILE_VALUE, userSeq);
            arguments.putString(ProfileUtil.PROFILE_ID, acaUserId);
            userFragment.setArguments(arguments);
            transaction.replace(R.id.profile_main_layout, userFragment, NvFragmentUserProfile.class.getSimpleName())
                    .addToBackStack("profile");
            transaction.commit();
        }
    }

    @Override
    public void initializeView() {

        if (USER_ACTION.equals(getIntent().getAction())) {
            try {
                // The two-argument overload is chosen whenever PROFILE_ID is non-null, so an empty
                // id still takes that path.
                if(getIntent().getStringExtra(ProfileUtil.PROFILE_ID) != null){
                    initializeUser(getIntent().getStringExtra(ProfileUtil.PROFILE_VALUE),
                            getIntent().getStringExtra(ProfileUtil.PROFILE_ID));
                }else {
                    initializeUser(getIntent().getStringExtra(ProfileUtil.PROFILE_VALUE));
                }
            } catch (ClassCastException e) {
                // A ClassCastException while reading the extras is only logged, and the screen
                // stays without a fragment.
                LogUtil.e(LOG_TAG, e);
            }
        }
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.findFragmentByTag(NvFragmentUserProfile.class.getSimpleName()) != null) {
            NvFragmentUserProfile userProfile = (NvFragmentUserProfile) fragmentManager.findFragmentByTag(NvFragmentUserProfile.class.getSimpleName());
            // The fragment decides when closing is done and calls back. finish runs only from that
            // callback, not from the default back handling.
            userProfile.close(new NvFragmentBaseProfile.onCloseListener() {
                @Override
                public void close() {
                    finish();
                }
            });
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Passing zero for both animation resources suppresses the transition when the activity
        // closes.
        overridePendingTransition(0, 0);
    }
}
