/*
 * Base class for results coming back from the decision service's binder. Callbacks can be chained
 * through next, so a forwarding callback can hand the result on and can be cut off later by
 * detach.
 */
package decision;

import android.annotation.Nullable;
import android.os.RemoteException;

import com.huawei.common.service.IDecisionCallback;

import java.util.Map;

public abstract class DecisionCallback extends IDecisionCallback.Stub {
    /**
     * Target that a forwarding callback passes results to; while this is null, results go nowhere.
     */
    public DecisionCallback next;

    public void onTimeout() {
    }

    @Override
    public abstract void onResult(Map result) throws RemoteException;

    public DecisionCallback setNext(@Nullable DecisionCallback callback) {
        this.next = callback;
        return this;
    }

    /**
     * Breaks the chain, so any later result reaching this callback is no longer passed on.
     */
    public DecisionCallback detach() {
        return setNext(null);
    }
}
