/*
 * Receives an integer status and per-item BackupItem result codes.
 */
package app.backup2;

import app.backup.model2.BackupItem;

public interface  OperationCallback{
	void onStatus(int status);
	void onResult(BackupItem file, int resultCode);
}
