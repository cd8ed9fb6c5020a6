/*
 * Reports whether at least one installed activity matches an intent, by asking the application's
 * PackageManager to resolve it with no query flags.
 */
package kr.co.telvonix.bizlogic.util;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

import kr.co.telvonix.bizlogic.BizApplication;

public class IntentUtil {

    public static boolean isIntentSafe(Intent intent) {
        PackageManager packageManager = BizApplication.getApplication().getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent,
                0);
        return activities.size() > 0;
    }
}
