/*
 * Holds three custom permission names, each prefixed with the app's package, as string constants
 * that code can refer to.
 */
package com.jalsatec.zhjj;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.jalsatec.zhjj.permission.C2D_MESSAGE";
        public static final String MESSAGE = "com.jalsatec.zhjj.push.permission.MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.jalsatec.zhjj.permission.MIPUSH_RECEIVE";
    }
}
