package core;

/** Actions, extras and request codes of the history exchange between the calendar apps. */
public final class Constants {
    public static final String LOAD_HISTORY_ACTION = "application.calendar.action.LOAD_HISTORY";
    public static final String UPLOAD_HISTORY_ACTION = "application.calendar.action.UPLOAD_HISTORY";
    public static final String HISTORY_EXTRA = "history";
    public static final String PACKAGE_EXTRA = "package";
    public static final String APP_NAME_EXTRA = "appName";
    public static final String ICON_EXTRA = "icon";
    public static final int REPLACE_REQUEST = 1;
    public static final int UPLOAD_REQUEST = 2;

    private Constants() {
    }
}
