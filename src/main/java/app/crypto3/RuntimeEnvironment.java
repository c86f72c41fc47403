/*
 * Gathers in one contract what callers read from the running app: its Android context,
 * identifiers, host list, cipher mode and properties with defaults. It also offers report, which
 * passes on an item with a percent.
 */
package app.crypto3;

import android.content.Context;
import android.util.Pair;

import java.util.List;

public interface RuntimeEnvironment
{
	Context getContext ();

	boolean isDebug ();

	String getToken ();

	List<String> getHosts ();

	String getChannel ();

	String getDeviceId ();

	CipherMode getCipherMode ();

	Pair<String, String> resolvePair (String key, String id);

	void report (String item, int percent);

	String getVersionName ();

	String getAppName ();

	boolean isReady ();

	String[] getPermissions ();

	String getProperty (String key, String defaultVal);
}
