/*
 * Callback reporting an int position and exposing its GridSelectOperation source.
 */
package app.callback;

import app.backup.datagrid.GridSelectOperation;

/**
 * 回调 - 回调一个int值和一个任务对象
 */
public interface ValueCallback {
    void onValue(int position);

    GridSelectOperation getSource();
}
