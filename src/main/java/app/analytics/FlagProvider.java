package app.analytics;

/**
 * Something that reports a set of on/off switches as one bit mask.
 */
public abstract class FlagProvider {
    /**
     * The current switches as a bit mask.
     *
     * @return bit mask
     */
    public abstract int getFlags();
}
