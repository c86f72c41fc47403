/*
 * Callback contract that delivers a single int total to its listener.
 */
package app.callback;

/**
 * 回调 - 回调一个int值
 */
public interface CountCallback {
    void onCount(int totalCount);
}
