/*
 * Counterpart of MemoKeeper for the "soundrecorder" module. When that exact name comes through the
 * chain, it reports a second sound recorder package to the power kit with the caller's mode,
 * timeout and tag on apply, and releases that package on unapply; other names are ignored.
 */
package app.keepalive;

import android.os.RemoteException;

import power.monitor.PowerKitManager;
import app.util3.LogUtil;

public class RecorderKeeper implements ResourceCallback
{
	private static final String LOGTAG = "RecorderNewNameLiveKeeper";

	@Override
	public void onApply (PowerKitManager kit, String moduleName, int mode, long timeout, String tag)
		throws RemoteException
	{
		// Null inputs are logged and skipped rather than thrown. A RemoteException from the kit
		// propagates to the chain.
		if (kit == null || moduleName == null)
		{
			LogUtil.logError(LOGTAG, "power kit is null or clone module name is null!");
			return;
		}
		if (moduleName.equals("soundrecorder"))
		{
			boolean result = kit.reportBaseLineUsing(
				"com.huawei.soundrecorder", mode, timeout, tag);
			LogUtil.logInfoArgs(LOGTAG, "applyForResourceUse new recorder result = ", result);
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
		if (moduleName.equals("soundrecorder"))
		{
			boolean result = kit.reportOverUsing(
				"com.huawei.soundrecorder", mode, tag);
			LogUtil.logInfoArgs(LOGTAG, "unapplyForResourceUse new recorder result = ", result);
		}
	}
}
