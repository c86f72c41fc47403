/*
 * Shared singleton of this ThreadExecutor subclass, built with the fixed constructor arguments 8,
 * 500 and 20.
 */
package app.intent;

public final class DefaultLimitPolicy extends ThreadExecutor {

    public static final DefaultLimitPolicy DEFAULT = new DefaultLimitPolicy();

    public DefaultLimitPolicy() {
        super(8, 500, 20);
    }

    public static DefaultLimitPolicy getInstance() {
        return DEFAULT;
    }
}
