package run;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtilLight;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device has Google Play services, installed and current (a device from Google's store would). Under
 * Robolectric no Google-signed com.google.android.gms package can exist, so the library's check is
 * answered here (named in src/test/resources/robolectric.properties).
 */
@Implements(GooglePlayServicesUtilLight.class)
public class PlayServicesShadow {

    @Implementation
    protected static int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
        return ConnectionResult.SUCCESS;
    }
}
