package binding;

/**
 * State of the connection to BackupLogicService, as the client-side registry reports it. The
 * registry turns the event codes it receives into these calls: 1052 disconnected, 2000 request
 * timed out, 1055 initialisation failed, 19 the running work was aborted.
 */
public interface ServiceEventListener {
    /**
     * A request to the service got no answer in time.
     */
    void onServiceTimeOut();

    /**
     * The service could not be initialised.
     */
    void onServiceInitFail();

    /**
     * The connection to the service was lost.
     */
    void onServiceDisconnect();

    /**
     * The service is bound and answers. Listeners that need no preparation ignore it.
     */
    default void onServiceReady() {
    }

    /**
     * The work the service was doing for this client was aborted. Listeners that start no work
     * ignore it.
     */
    default void onServiceAbort() {
    }
}
