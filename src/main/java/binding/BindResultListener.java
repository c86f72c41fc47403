package binding;

/**
 * Told once the binding screen has registered its callback with BackupLogicService and the service
 * is not occupied by another client, so requests can be sent.
 */
public interface BindResultListener {
    /**
     * The callback is registered; the remote service can be used.
     */
    void onBindSucceed();
}
