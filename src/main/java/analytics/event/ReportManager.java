/*
 * Lazily creates one shared ReportManager on first call, locking on the class for the creation
 * check.
 */
package analytics.event;

public class ReportManager {

    public static ReportManager instance;

    public static ReportManager getInstance() {
        if (instance == null) {
            synchronized (ReportManager.class) {
                if (instance == null) {
                    instance = new ReportManager();
                }
            }
        }
        return instance;
    }

}
