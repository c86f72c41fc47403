/*
 * Hook that CallbackChain invokes with the power kit, the module name and the keep-alive
 * parameters when resource use is applied or released.
 */
package app.keepalive;

import android.os.RemoteException;

import power.monitor.PowerKitManager;

public interface ResourceCallback
{
	void onApply (PowerKitManager kit, String moduleName, int mode, long timeout, String tag)
		throws RemoteException;

	void onUnapply (PowerKitManager kit, String moduleName, int mode, String tag)
		throws RemoteException;
}
