package listener;

import android.os.Message;

/**
 * What a screen or task hears from the registry (ResponseService and its subclasses) that
 * receives BackupLogicService's messages for it. Every method has an empty default, so a listener
 * overrides only the events of its own job; NoopBackupListener is the listener that hears nothing.
 */
public interface BackupListener {
    /**
     * A message no handler of the registry deals with itself (for a running backup: the progress
     * of one item and the end of the backup).
     */
    default void onMessage(Message message) {
    }

    default void onStart() {
    }

    /**
     * Message 18: every backup file asked for has been deleted.
     */
    default void onComplete() {
    }

    default void onCancel() {
    }

    /**
     * Messages 1057, 67, 68: progress of the running work.
     */
    default void onProgress(Message message) {
    }

    /**
     * Message 16: one backup file was deleted; msg.obj is its BackupFilesInfo.
     */
    default void onResult(Message message, boolean success) {
    }

    default void onPause() {
    }

    default void onResume() {
    }

    default void onStop(boolean force) {
    }

    default void onError(Message message) {
    }

    default void onTimeout() {
    }

    /**
     * Message 1071: the list of backup file paths was parsed into the file operation.
     */
    default void onFilePathListDone() {
    }

    /**
     * Message 1072: the summary of the backup files was parsed into the file operation.
     */
    default void onSummaryDone(boolean success) {
    }

    /**
     * Message 79: the app sizes of the record were parsed and all apps checked.
     */
    default void onStepDone() {
    }

    /**
     * Message 11 of a restore selection: the record's file could not be opened.
     */
    default void onModuleReady() {
    }

    /**
     * Message 86 of a restore selection: further app sizes of the record were parsed.
     */
    default void onFinished() {
    }

    /**
     * Message 33: the restore module information of the record was parsed and loaded.
     */
    default void onRestoreDone() {
    }

    /**
     * Message 1061: the module counts and sizes were loaded into the selection.
     */
    default void onDone() {
    }

    /**
     * Message 1069: the sizes of all apps are known.
     */
    default void onStop() {
    }

    /**
     * Message 15 of a backup or restore selection.
     */
    default void onFinish(Message message) {
    }


    /**
     * The backup file could not be opened; the backup stops.
     */
    default void onFileOpenFail() {
    }

    /**
     * The target storage is running out of space; the backup stops.
     */
    default void onMemoryLow(Message message) {
    }

    /**
     * The target storage cannot be written; the backup stops.
     */
    default void onMemoryDisable(Message message) {
    }








}
