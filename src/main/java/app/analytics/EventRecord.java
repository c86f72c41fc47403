/*
 * Pairs an event name with a counter that starts at zero.
 */
package app.analytics;

public class EventRecord {
    public int count;
    public String name;

    public EventRecord(String str) {
        this.name = str;
        this.count = 0;
    }
}
