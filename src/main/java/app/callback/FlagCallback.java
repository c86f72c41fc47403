/*
 * Callback contract reporting success as a Boolean, which may be null.
 */
package app.callback;

/**
 * 回调 - 回调是否成功的flag
 */
public interface FlagCallback {
    void onFlag(Boolean isSuccess);
}
