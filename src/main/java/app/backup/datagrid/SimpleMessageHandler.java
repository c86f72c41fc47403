/*
 * Routes service messages by their what code to callback: 1057, 67 and 68 as progress, 15 as
 * finish, every other code as a plain message. With no callback the message is dropped.
 */
package app.backup.datagrid;

import android.os.Message;

/**
 * Message handler that routes messages to the matching callback method.
 */
public class SimpleMessageHandler extends ResponseService {

    @Override
    public void handleUnknownMessage(Message msg) {
        if (msg == null) {
            return;
        }

        switch (msg.what) {
            case 1057:
            case 67:
            case 68:
                if (callback != null) {
                    callback.onProgress(msg);
                }
                break;
            case 15:
                if (callback != null) {
                    callback.onFinish(msg);
                }
                break;
            default:
                if (callback != null) {
                    callback.onMessage(msg);
                }
                break;
        }
    }
}
