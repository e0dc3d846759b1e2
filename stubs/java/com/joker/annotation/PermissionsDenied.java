/*
 * Stand-in for Permissions4M's @PermissionsDenied (com.joker.annotation): marks the method the
 * proxy calls when the permission of one of these request codes is denied.
 */
package com.joker.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface PermissionsDenied {
    int[] value();
}
