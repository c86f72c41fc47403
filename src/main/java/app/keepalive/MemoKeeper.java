/*
 * A ResourceCallback that reacts only to the module name "Memo". On apply it reports a second
 * notepad package to the power kit with the caller's mode, timeout and tag, and on unapply it
 * releases that package. PowerKitKeeper runs it through a chain after handling the module's mapped
 * package.
 */
package app.keepalive;

import android.os.RemoteException;

import power.monitor.PowerKitManager;
import app.util3.LogUtil;

public class MemoKeeper implements ResourceCallback
{
	private static final String LOGTAG = "MemoNewNameLiveKeeper";

	@Override
	public void onApply (PowerKitManager kit, String moduleName, int mode, long timeout, String tag)
		throws RemoteException
	{
		if (kit == null || moduleName == null)
		{
			LogUtil.logError(LOGTAG, "power kit is null or clone module name is null!");
			return;
		}
		// The match is exact and case-sensitive; any other module name is ignored without logging.
		if (moduleName.equals("Memo"))
		{
			// A RemoteException is not caught here and reaches whoever called the chain.
			boolean result = kit.reportBaseLineUsing(
				"com.huawei.notepad", mode, timeout, tag);
			LogUtil.logInfoArgs(LOGTAG, "applyForResourceUse new memo result = ", result);
		}
	}

	@Override
	public void onUnapply (PowerKitManager kit, String moduleName, int mode, String tag)
		throws RemoteException
	{
		if (kit == null || moduleName == null)
		{
			LogUtil.logError(LOGTAG, "power kit is null or clone module name is null!");
			return;
		}
		if (moduleName.equals("Memo"))
		{
			boolean result = kit.reportOverUsing(
				"com.huawei.notepad", mode, tag);
			LogUtil.logInfoArgs(LOGTAG, "unapplyForResourceUse new memo result = ", result);
		}
	}
}
