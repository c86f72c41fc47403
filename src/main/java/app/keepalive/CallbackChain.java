/*
 * Fans apply and unapply events out to every registered ResourceCallback in insertion order, so
 * PowerKitKeeper can notify several per-module keepers with one call.
 */
package app.keepalive;

import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

import power.monitor.PowerKitManager;

public class CallbackChain implements ResourceCallback
{
	public List<ResourceCallback> callbacks = new ArrayList<>();

	@Override
	public void onApply (PowerKitManager kit, String moduleName, int mode, long timeout, String tag)
		throws RemoteException
	{
		// A null kit skips all callbacks. A RemoteException from one callback ends the loop and
		// propagates, so later callbacks are not notified.
		if (kit == null)
			return;
		for (ResourceCallback c : callbacks)
			c.onApply(kit, moduleName, mode, timeout, tag);
	}

	@Override
	public void onUnapply (PowerKitManager kit, String moduleName, int mode, String tag)
		throws RemoteException
	{
		if (kit == null)
			return;
		for (ResourceCallback c : callbacks)
			c.onUnapply(kit, moduleName, mode, tag);
	}

	public CallbackChain add (ResourceCallback callback)
	{
		callbacks.add(callback);
		// Returns this so that additions can be chained.
		return this;
	}
}
// 使用责任链组合来扩展表现
