/*
 * Mutable holder exposing a single public string result value.
 */
package app.analytics;

public class ResultHolder {
    public String value;
}
