/*
 * Throttles decrypt progress into a local broadcast. The static callCount is shared by every
 * caller and file, and only every 64th call sends its size and path.
 */
package cipher;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import appdata.AppContext;

/**
 * Send  broadcast
 *
 */
public class DecryptProgressNotifier {
    public static int callCount = 0;

    /**
     * send progress, one broadcast every 64 calls
     * @param decryptedSize decrypt file processed size
     * @param filePath file path
     */
    public static void sendProgress(int decryptedSize, String filePath) {
        // Calls 1 to 63 only count. The 64th resets the counter to 0 and sends, so the sizes from
        // skipped calls are never broadcast.
        if (++callCount >= 64) {
            callCount = 0;
            Intent intent = new Intent();
            intent.setAction("DecryptProgressBroadcast");
            intent.putExtra("KeyDecryptedSize", decryptedSize);
            intent.putExtra("KeyFilePath", filePath);
            LocalBroadcastManager localBroadcastManager =
                    LocalBroadcastManager.getInstance(AppContext.getContext());
            if (localBroadcastManager != null) {
                localBroadcastManager.sendBroadcast(intent);
            }
        }
    }
}
