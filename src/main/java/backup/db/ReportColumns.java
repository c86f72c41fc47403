package backup.db;

/**
 * Column names of a report record
 *
 */
public class ReportColumns {
    /**
     * Array order sets each reported event's key order; every name must exist in report_info.
     */
    public static final String[] columns = {
        "pnameid", "pversionid", "event_id", "event_type", "time",
        "detailsInfo", "operation_path", "extra_info"
    };
}
