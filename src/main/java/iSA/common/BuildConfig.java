package iSA.common;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
