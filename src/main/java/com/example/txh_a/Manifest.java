/*
 * Holds one permission name as a string constant.
 */
package com.example.txh_a;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.example.txh_a.permission.JPUSH_MESSAGE";
    }
}
