/*
 * Stand-in for Permissions4M (com.joker.api): runs an activity's permission chain through its
 * "<Activity>$$PermissionsProxy" class. requestSync() starts the chain; requestPermission() asks
 * the system only for a permission not yet granted (a granted one is reported at once); the
 * activity hands each answer to onRequestPermissionsResult(), which reports it to the proxy, and
 * the proxy asks for the next one.
 */
package com.joker.api;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.joker.api.wrapper.AnnotationWrapper;

public class Permissions4M {

    public static Requester get(Activity activity) {
        return new Requester(activity);
    }

    public static class Requester {
        private final Activity activity;

        Requester(Activity activity) {
            this.activity = activity;
        }

        public void requestSync() {
            proxyOf(activity).startSyncRequestPermissionsMethod(activity);
        }
    }

    public static void requestPermission(Activity activity, String permission, int requestCode) {
        AnnotationWrapper.PermissionsProxy<Activity> proxy = proxyOf(activity);
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            proxy.granted(activity, requestCode);
            return;
        }
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            if (proxy.customRationale(activity, requestCode)) {
                return;
            }
            proxy.rationale(activity, requestCode);
        }
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, int[] grantResults) {
        AnnotationWrapper.PermissionsProxy<Activity> proxy = proxyOf(activity);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            proxy.granted(activity, requestCode);
        } else {
            proxy.denied(activity, requestCode);
        }
    }

    @SuppressWarnings("unchecked")
    private static AnnotationWrapper.PermissionsProxy<Activity> proxyOf(Activity activity) {
        try {
            return (AnnotationWrapper.PermissionsProxy<Activity>)
                    Class.forName(activity.getClass().getName() + "$$PermissionsProxy").newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
