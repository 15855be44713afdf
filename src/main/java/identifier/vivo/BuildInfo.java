/*
 * Fixed compile-time constants identifying this SDK build and its release, non-debug
 * configuration; the compiler inlines them wherever they are referenced.
 */
package identifier.vivo;

public final class BuildInfo {
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String EMPTY = "";
    public static final String PACKAGE_NAME = "com.vivo.identifier";
    public static final String SDK_JAR_VERSION = "1.0.0.1.jar";
    public static final int VERSION_CODE = 1;
}
