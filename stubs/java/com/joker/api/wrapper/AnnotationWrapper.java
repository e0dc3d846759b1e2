/*
 * Stand-in for Permissions4M's AnnotationWrapper (com.joker.api.wrapper): holds the interface that
 * an activity's "<Activity>$$PermissionsProxy" class implements.
 */
package com.joker.api.wrapper;

import android.content.Intent;

public class AnnotationWrapper {

    public interface PermissionsProxy<T> {
        void granted(T target, int permissionCode);

        void denied(T target, int permissionCode);

        boolean customRationale(T target, int permissionCode);

        void rationale(T target, int permissionCode);

        void intent(T target, int requestCode, Intent data);

        void startSyncRequestPermissionsMethod(T target);
    }
}
