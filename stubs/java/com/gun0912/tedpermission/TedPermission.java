/*
 * A stand-in for the unserved TedPermission 2.x library (com.gun0912.tedpermission): only the members
 * this app calls. It checks and requests permissions through the platform's own permission calls.
 */
package com.gun0912.tedpermission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Checks permissions with ContextCompat and asks for the missing ones through the activity's
 * result registry, under a new key for each request. A context that is not a ComponentActivity
 * gets every missing permission reported as denied at once, without asking the user, unlike the
 * library, which asks through its own screen.
 */
public class TedPermission {

    private static int requestCount = 0;

    public static Builder with(Context context) {
        return new Builder(context);
    }

    /**
     * True when every given permission is granted to the app.
     */
    public static boolean isGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static class Builder {
        private final Context context;
        private PermissionListener listener;
        private CharSequence deniedMessage;
        private String[] permissions = new String[0];

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setPermissionListener(PermissionListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Shown in a dialog when a permission is denied, before the listener hears of it.
         */
        public Builder setDeniedMessage(CharSequence deniedMessage) {
            this.deniedMessage = deniedMessage;
            return this;
        }

        public Builder setPermissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        /**
         * Grants at once when everything is granted; otherwise asks the user for the missing
         * permissions through the activity's result registry and reports the answer.
         */
        public void check() {
            final List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                if (!isGranted(context, permission)) {
                    missing.add(permission);
                }
            }
            if (missing.isEmpty()) {
                listener.onPermissionGranted();
                return;
            }
            if (!(context instanceof ComponentActivity)) {
                denied(missing);
                return;
            }
            final List<ActivityResultLauncher<String[]>> launcher = new ArrayList<>();
            launcher.add(((ComponentActivity) context).getActivityResultRegistry().register("TedPermission#" + (requestCount++),
                    new ActivityResultContracts.RequestMultiplePermissions(), new ActivityResultCallback<Map<String, Boolean>>() {
                        @Override
                        public void onActivityResult(Map<String, Boolean> result) {
                            launcher.get(0).unregister();
                            List<String> denied = new ArrayList<>();
                            for (String permission : missing) {
                                if (!Boolean.TRUE.equals(result.get(permission))) {
                                    denied.add(permission);
                                }
                            }
                            if (denied.isEmpty()) {
                                listener.onPermissionGranted();
                            } else {
                                denied(denied);
                            }
                        }
                    }));
            launcher.get(0).launch(missing.toArray(new String[0]));
        }

        private void denied(final List<String> denied) {
            if (deniedMessage == null || !(context instanceof Activity)) {
                listener.onPermissionDenied(denied);
                return;
            }
            new AlertDialog.Builder(context)
                    .setMessage(deniedMessage)
                    .setPositiveButton(android.R.string.ok, null)
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            listener.onPermissionDenied(denied);
                        }
                    })
                    .show();
        }
    }
}
