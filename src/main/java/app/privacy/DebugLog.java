/*
 * Both logging methods have empty bodies, so calls to them have no effect.
 */
package app.privacy;

public class DebugLog {

    public static void logEvent(String className, String methodName) {

    }

    public static void logFailure(String methodName, String errorMsg) {

    }
}
