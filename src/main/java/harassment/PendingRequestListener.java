/*
 * Callback that receives a PendingRequest through its single method, onRequest.
 */
package harassment;

public interface PendingRequestListener {
    void onRequest(PendingRequest request);
}
