package app.state;

/**
 * Marks a response as not yet requested (NOT_CALLED), agreed or rejected.
 */
public enum ResponseState {
    NOT_CALLED,
    AGREED,
    REJECTED
}
