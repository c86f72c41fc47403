/*
 * Checked exception carrying only a message, with a fixed serialization version.
 */
package app.intent;

public class RadarException extends Exception {
    private static final long serialVersionUID = 5722185375468880411L;

    public RadarException(String str) {
        super(str);
    }
}
