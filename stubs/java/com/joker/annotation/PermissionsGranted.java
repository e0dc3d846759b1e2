/*
 * Stand-in for Permissions4M's @PermissionsGranted (com.joker.annotation): marks the method the
 * proxy calls when the permission of one of these request codes is granted.
 */
package com.joker.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface PermissionsGranted {
    int[] value();
}
