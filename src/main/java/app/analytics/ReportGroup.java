/*
 * Names a group of EventRecord entries kept in insertion order.
 */
package app.analytics;

import java.util.LinkedList;
import java.util.List;

public class ReportGroup {
    public String name;
    public List<EventRecord> items = new LinkedList();

    public ReportGroup(String str) {
        this.name = str;
    }
}
