package cn.welvebex.running;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
