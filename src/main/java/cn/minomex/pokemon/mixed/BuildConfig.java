package cn.minomex.pokemon.mixed;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "cn.minomex.pokemon.mixed";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 2026121404;
    public static final String VERSION_NAME = "1.0.0.0";
}
