package iSA.common;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    public static final class permission {
        /**
         * Permission names this package declares for receiving push messages.
         */
        public static final String C2D_MESSAGE="iSA.common.permission.C2D_MESSAGE";
        public static final String MIPUSH_RECEIVE="iSA.common.permission.MIPUSH_RECEIVE";
    }
}
