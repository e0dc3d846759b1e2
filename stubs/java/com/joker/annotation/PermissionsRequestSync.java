/*
 * Stand-in for Permissions4M's @PermissionsRequestSync (com.joker.annotation): on an activity, the
 * permissions of its one-at-a-time request chain and their request codes, index by index. The
 * chain itself runs through the activity's generated "$$PermissionsProxy" class.
 */
package com.joker.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface PermissionsRequestSync {
    String[] permission();

    int[] value();
}
