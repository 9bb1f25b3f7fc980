/*
 * Prefixes verbose log messages, all under the fixed tag "TAG", with the class, method and line of
 * the code that called this logger, found by walking the current thread's stack.
 */
package app.calendar.ui;

import android.text.TextUtils;
import android.util.Log;

public final class TagLogger {

    private static String getSimpleClassName(Class<?> cls) {
        if (cls != null) {
            if (!TextUtils.isEmpty(cls.getSimpleName())) {
                return cls.getSimpleName();
            }
            // Anonymous classes have an empty simple name, so the name of the nearest enclosing
            // class is used instead; with no class left, the result is empty.
            return getSimpleClassName(cls.getEnclosingClass());
        }
        return "";
    }

    // Builds a "[Class:method:line]: " prefix from the first stack frame after this class's own frames.
    private static String getCallerTag() {
        String name = TagLogger.class.getName();
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        boolean insideLogger = false;
        for (StackTraceElement stackTraceElement : stackTrace) {
            try {
                if (insideLogger) {
                    // Frames before the first logger frame are skipped, and startsWith also treats
                    // nested logger classes as logger frames.
                    if (!stackTraceElement.getClassName().startsWith(name)) {
                        return "[" + getSimpleClassName(Class.forName(stackTraceElement.getClassName())) + ":" + stackTraceElement.getMethodName() + ":" + stackTraceElement.getLineNumber() + "]: ";
                    }
                } else if (stackTraceElement.getClassName().startsWith(name)) {
                    insideLogger = true;
                }
            } catch (ClassNotFoundException ignored) {
            }
        }
        return "[]: ";
    }

    public static void logVerbose(String str) {
        Log.v("TAG", getCallerTag() + str);
    }
}
