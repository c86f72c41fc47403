package ui;

/**
 * Process-wide state of the current backup or restore run, kept outside the execute screen so a
 * recreated screen can tell that the run had already finished.
 */
public final class ExecuteStateHolder {
    private static final ExecuteStateHolder INSTANCE = new ExecuteStateHolder();

    private volatile boolean finished = false;

    private ExecuteStateHolder() {
    }

    public static ExecuteStateHolder getInstance() {
        return INSTANCE;
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * The screen sets this when it draws the finish state and clears it when a new run starts.
     */
    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    /**
     * Forgets the run: afterwards nothing is finished.
     */
    public void clear() {
        finished = false;
    }
}
