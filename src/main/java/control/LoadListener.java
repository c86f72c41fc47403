package control;

/**
 * Told when ModuleInfoLoader has finished loading.
 */
public interface LoadListener {
    /**
     * Loading finished.
     */
    void onLoadDone();
}
