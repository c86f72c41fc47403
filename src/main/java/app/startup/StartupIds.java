/*
 * Holds the string resource id whose text marks initializer metadata entries.
 */
package app.startup;

public final class StartupIds {
	public static final int androidx_startup = 2131886118;
}
