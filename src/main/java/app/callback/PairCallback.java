/*
 * Callback contract that passes a current number together with a maximum.
 */
package app.callback;

/**
 *  回调 - 回调两个参数
 */
public interface PairCallback {
    void onPair(int currentNumber, int maxNumber);
}
