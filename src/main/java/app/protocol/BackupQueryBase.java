package app.protocol;

import android.content.Context;
import android.net.Uri;

import app.backup.query.BackupInfo;

/**
 * Asks another app's backup provider (at queryUri) what it can back up.
 */
public abstract class BackupQueryBase {
    /**
     * The provider the query is sent to.
     */
    protected final Uri queryUri;

    protected BackupQueryBase(Uri queryUri) {
        this.queryUri = queryUri;
    }

    public Uri getQueryUri() {
        return queryUri;
    }

    /**
     * The provider's answer for this backup type, or null when it gives none.
     */
    public abstract BackupInfo queryBackupInfo(Context context, String type);
}
