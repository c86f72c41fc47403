/*
 * Holds one process-wide power kit manager and uses it to request temporary resource use
 * (keep-alive) for named modules and fixed packages, and to end it. init must run first: it
 * fetches the manager and marks the keeper initialized, while the listener sets connected as the
 * service binds or drops. Every request checks the manager, initialized and connected before it
 * calls the kit. Module names map to package names through the static modulePackages table.
 * keepAlive and releaseModule also pass the module name through a CallbackChain, so extra packages
 * tied to some modules get the same report.
 */
package app.keepalive;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.android.backup.service.utils.BackupConstant;

import java.security.InvalidParameterException;
import java.util.HashMap;
import java.util.Map;

import com.huawei.android.powerkit.adapter.PowerKitListener;
import power.monitor.PowerKitManager;
import app.util3.LogUtil;

public class PowerKitKeeper
{
	/**
	 * Created lazily by getInstance; the field is public and not final.
	 */
	public static PowerKitKeeper instance = null;
	public PowerKitManager powerKit;
	/**
	 * Set before the manager is fetched, and cleared on the caught failures or on release. It is
	 * volatile so that reads on other threads see updates.
	 */
	public volatile boolean initialized = false;
	/**
	 * Only the listener callbacks write it; it stays false until onServiceConnected runs.
	 */
	public volatile boolean connected;
	/**
	 * Static, so all instances share one monitor.
	 */
	public static final Object lock = new Object();

	/**
	 * Synchronized on the class, so two threads racing on the first call receive the same
	 * instance.
	 */
	public static synchronized PowerKitKeeper getInstance ()
	{
		if (instance == null)
			instance = new PowerKitKeeper();
		return instance;
	}

	/**
	 * Passed to the manager in init; its two callbacks are the only writers of connected.
	 */
	public PowerKitListener listener = new PowerKitListener()
	{
		@Override
		public void onServiceDisconnected()
		{
			LogUtil.logInfo("BackupPowerKit", "PowerKitConnection onServiceDisconnected");
			connected = false;
		}

		@Override
		public void onServiceConnected()
		{
			LogUtil.logInfo("BackupPowerKit", "PowerKitConnection onServiceConnected");
			connected = true;
		}
	};

	public void init (Context context)
	{
		LogUtil.logInfo("BackupPowerKit", "init");
		// Set before the call. Only InvalidParameterException and SecurityException reset it; any
		// other exception propagates with it still true.
		initialized = true;
		try
		{
			// Replaces any earlier manager; init does not take lock.
			powerKit = PowerKitManager.getInstance(context, listener);
		}
		catch (InvalidParameterException e)
		{
			initialized = false;
			LogUtil.logWarn("BackupPowerKit", "invalid parameter");
		}
		catch (SecurityException e)
		{
			initialized = false;
			LogUtil.logWarn("BackupPowerKit", "Init fail err");
		}
	}

	public void keepAliveLocalBackup ()
	{
		// Reads the field once into a local, so a concurrent release that nulls the field cannot
		// turn the later call into a null dereference.
		PowerKitManager kit = powerKit;
		if (kit == null)
		{
			LogUtil.logWarn("BackupPowerKit", "powerKit is null .");
			return;
		}
		LogUtil.logInfoArgs("BackupPowerKit", "need keepAlive ", ";isInit = ",
			initialized, ";isPowerKitConnected = ", connected);
		// Returns quietly when not ready, because the state has already been logged just above.
		if (!initialized || !connected)
		{
			return;
		}
		try
		{
			// Mode 65535 with a 1800000 ms (30 minute) window, the same values keepAlive uses; the
			// result is only logged.
			boolean isResourceUse = kit.reportBaseLineUsing(
				"com.huawei.localBackup", 65535,
				1800000L, "auto-localbackup");
			LogUtil.logInfoArgs("BackupPowerKit", "applyForResourceUse isResourceUse = ", isResourceUse);
		}
		catch (RemoteException e)
		{
			LogUtil.logError("BackupPowerKit", "applyForResourceUse fail!");
		}
	}

	/**
	 * @param moduleName module name
	 */
	public void keepAlive (String moduleName)
	{
		// A null or empty name returns before the lock is taken.
		if (TextUtils.isEmpty(moduleName))
		{
			LogUtil.logDebug("BackupPowerKit", "keepAlive moduleName is null");
			return;
		}
		// The lock serializes keepAlive, keepAliveHiSuite, releaseModule and release.
		// keepAliveLocalBackup does not take it.
		synchronized (lock)
		{
			// Unlike in keepAliveLocalBackup, the field is read under lock, so release cannot null
			// it partway through this call.
			if (powerKit == null)
			{
				LogUtil.logWarnArgs("BackupPowerKit", "keepAlive powerKit is null ,moduleName: ", moduleName);
				return;
			}
			if (!initialized || !connected)
			{
				LogUtil.logInfoArgs("BackupPowerKit", "keepAlive isInit = ",
					initialized, ";isPowerKitConnected = ", connected);
				return;
			}
			// Only names present in modulePackages go on. For example, "clock" maps to
			// com.android.deskclock, and an unknown name returns without logging.
			if (!hasModule(moduleName))
				return;
			try
			{
				String threadName = getPackageName(moduleName);
				// Since hasModule has passed, this is null only if the key maps to a null value.
				if (threadName != null)
				{
					boolean isResourceUse = powerKit.reportBaseLineUsing(threadName,
						65535,
						1800000L, "auto-localbackup");
					LogUtil.logInfoArgs("BackupPowerKit", "applyForResourceUse result = ",
						isResourceUse, ", threadName = ", threadName);

					// 需要调用callback再次通知power-kit进行保活
					CallbackChain chain = new CallbackChain();
					// The chain receives the module name, not the package. MemoKeeper and
					// RecorderKeeper react only to "Memo" and "soundrecorder"; for any other
					// module both do nothing.
					chain.add(new MemoKeeper()).add(new RecorderKeeper());
					// The direct report has already been made by now. A RemoteException from the
					// chain is caught below, like one from that report.
					chain.onApply(powerKit, moduleName, 65535, 1800000L,
						"auto-localbackup");
				}
				else
				{
					LogUtil.logWarn("BackupPowerKit", "keepAlive threadName is null");
					return;
				}
			}
			catch (RemoteException e)
			{
				LogUtil.logError("BackupPowerKit", "applyForResourceUse fail!");
				return;
			}
		}
	}

	public boolean keepAliveHiSuite ()
	{
		boolean result = false;
		// The package serves as its own module name and is not looked up in modulePackages.
		String moduleName = "com.huawei.hisuite";
		String threadName = moduleName;
		if (TextUtils.isEmpty(threadName))
		{
			LogUtil.logDebug("BackupPowerKit", "keepAlive threadName is null");
			return result;
		}
		synchronized (lock)
		{
			if (powerKit == null)
			{
				LogUtil.logWarnArgs("BackupPowerKit", "keepAlive powerKit is null ,threadName: ",
					threadName);
				return result;
			}
			// If the kit is not yet connected, waits once for 100 ms while holding lock, which
			// gives the listener a chance to connect. Other users of the lock block during the
			// wait.
			if (!connected)
			{
				try
				{
					LogUtil.logInfo("BackupPowerKit", "isPowerKitConnected = false , sleep 100ms");
					Thread.sleep(100L);
				}
				catch (InterruptedException e)
				{
					// An interruption only ends the wait; the readiness check below still decides
					// the outcome.
					LogUtil.logInfo("BackupPowerKit", "sleep exception");
				}
			}
			if (!initialized || !connected)
			{
				LogUtil.logInfoArgs("BackupPowerKit", "keepAlive isInit = ",
					initialized, ";isPowerKitConnected = ", connected);
				return result;
			}
			try
			{
				// Uses a 300000 ms (5 minute) window, shorter than the 30 minutes used elsewhere.
				// The method returns false when the kit is not ready or the call throws.
				result = powerKit.reportBaseLineUsing(threadName,
					65535,
					300000L, "auto-localbackup");
				LogUtil.logInfoArgs("BackupPowerKit", "applyForResourceUse result = ", result,
					", threadName = ", threadName);
			}
			catch (RemoteException e)
			{
				LogUtil.logError("BackupPowerKit", "applyForResourceUse fail!");
			}
			return result;
		}
	}

	/**
	 * release
	 */
	public void release ()
	{
		LogUtil.logInfo("BackupPowerKit", "release");
		synchronized (lock)
		{
			// Drops the manager and clears initialized but leaves connected unchanged, so init
			// must run again before any later request can succeed.
			powerKit = null;
			initialized = false;
		}
	}

	/**
	 * release
	 *
	 * @param moduleName moduleName
	 */
	public void releaseModule (String moduleName)
	{
		// Mirrors keepAlive with the same checks, then calls reportOverUsing for the mapped
		// package and onUnapply on a new chain.
		if (TextUtils.isEmpty(moduleName))
		{
			LogUtil.logDebug("BackupPowerKit", "release moduleName is null");
			return;
		}
		synchronized (lock)
		{
			if (powerKit == null)
			{
				LogUtil.logWarnArgs("BackupPowerKit", "release powerKit is null ,moduleName: ",
					moduleName);
				return;
			}
			if (!initialized || !connected)
			{
				LogUtil.logInfoArgs("BackupPowerKit", "release isInit = ",
					initialized, ";isPowerKitConnected = ", connected);
				return;
			}
			if (!hasModule(moduleName))
				return;
			try
			{
				String threadName = getPackageName(moduleName);
				if (threadName != null)
				{
					boolean result = powerKit.reportOverUsing(threadName,
						65535,
						"auto-localbackup");
					LogUtil.logInfoArgs("BackupPowerKit", "unapplyForResourceUse result = ",
						result, ", threadName = ", threadName);

					// 需要调用callback再次通知power-kit
					CallbackChain chain = new CallbackChain();
					chain.add(new MemoKeeper()).add(new RecorderKeeper());
					// Extra packages are released only after the mapped package; a RemoteException
					// from reportOverUsing skips the chain.
					chain.onUnapply(powerKit, moduleName, 65535,
						"auto-localbackup");
				}
				else
				{
					LogUtil.logWarn("BackupPowerKit", "release threadName is null");
					return;
				}
			}
			catch (RemoteException e)
			{
				LogUtil.logError("BackupPowerKit", "unapplyForResourceUse fail!");
				return;
			}
		}
	}

	public final boolean hasModule (String moduleName)
	{
		// The key lookup is exact and case-sensitive.
		return modulePackages.containsKey(moduleName);
	}

	public final String getPackageName (String moduleName)
	{
		return modulePackages.get(moduleName);
	}

	/*指定进程进行保活*/
	public static final Map<String, String> modulePackages = new HashMap<>();

	/**
	 * Filled once at class load. Several modules share a package; for example, "clock" and "alarm"
	 * both map to com.android.deskclock. The map is a plain mutable HashMap.
	 */
	static
	{
		modulePackages.put("Memo", "com.example.android.notepad");
		modulePackages.put("soundrecorder", "com.android.soundrecorder");
		modulePackages.put("calendar", "com.android.providers.calendar");
		modulePackages.put("weather", "com.huawei.android.totemweather");
		modulePackages.put("hwKeyChain", "com.huawei.securitymgr");
		modulePackages.put("smartcare", "com.huawei.intelligent");
		modulePackages.put("clock", "com.android.deskclock");
		modulePackages.put("harassment", "com.huawei.systemmanager");
		modulePackages.put("setting", "com.android.settings");
		modulePackages.put("alarm", "com.android.deskclock");
		modulePackages.put("HwSecurityPrivacyCenter", "com.huawei.security.privacycenter");
		modulePackages.put("baiduInput", "com.baidu.input_huawei");
		modulePackages.put("com.huawei.hmos.hicreate", "com.huawei.hicreate");
		// Added last, so these entries replace any entry above that has the same key.
		modulePackages.putAll(BackupConstant.getKeepAliveModules());
	}
}
