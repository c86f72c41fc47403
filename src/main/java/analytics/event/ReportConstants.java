/*
 * Holds shared constants; INVALID_ID uses -1 to mark an ID as invalid.
 */
package analytics.event;

public interface ReportConstants {

    /**
     * 无效的ID
     */
    Long INVALID_ID = -1L;
}
