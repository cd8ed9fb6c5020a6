/*
 * Opens the common profile screen for a user, and defines the action types and the listener
 * interface used for profile actions. The lazily created instance holds no state. Both
 * showUserProfile methods build the same intent and start the screen for a result under request
 * code 114; the three-argument form also passes a member number.
 */
package kr.co.telvonix.nim.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import kr.co.telvonix.nim.view.activity.NvActivityCommonProfile;

public class ProfileUtil {
    private static ProfileUtil Instance;
    public static String PROFILE_ID = "nim.profile.id";
    public static String PROFILE_VALUE = "nim.profile.value";
    public static int REQUEST_PROFILE = 114;

    public enum ACTION_TYPE {
        CHAT, PHONE, MAIL, FAV, EDIT,GROUP_CHAT, GROUP_NAME_CHANGE, GROUP_DEL
    };

    private ProfileUtil() {
    }

    public static ProfileUtil getInstance() {
        if (Instance == null) {
            Instance = new ProfileUtil();
        }
        return Instance;
    }

    // 채팅,전화,메일,즐겨찾기,수정
    public static interface onActionListener<T> {
        /**
         * Receives the chosen action and an identifier whose type the implementer picks through T.
         */
        public void onAction(ACTION_TYPE pType, T pId);
    }

    public void showUserProfile(Context context, String pPid) {
        // context must be an Activity, or the cast below throws ClassCastException; the result
        // returns to that activity with request code REQUEST_PROFILE.
        Intent intent = new Intent(context, NvActivityCommonProfile.class);
        // Any activities above an existing profile screen in the task are closed, so the screen
        // does not stack on itself.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(PROFILE_VALUE, pPid);
        intent.setAction(NvActivityCommonProfile.USER_ACTION);
        ((Activity) context).startActivityForResult(
                intent, REQUEST_PROFILE);
    }

    public void showUserProfile(Context context, String pPid , String pMemberNo) {
        Intent intent = new Intent(context, NvActivityCommonProfile.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(PROFILE_VALUE, pPid);
        intent.putExtra(PROFILE_ID, pMemberNo);
        intent.setAction(NvActivityCommonProfile.USER_ACTION);
        ((Activity) context).startActivityForResult(
                intent, REQUEST_PROFILE);
    }
}
