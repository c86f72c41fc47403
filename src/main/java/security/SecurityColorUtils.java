package security;

import android.content.Context;
import android.content.res.Resources;

import app.util3.LogUtil;

/**
 * Reads colour resources without letting a missing or foreign resource id end the caller.
 */
public abstract class SecurityColorUtils {
    private static final String TAG = "SecurityColorUtils";

    /**
     * Get the colour of a resource id, resolved against the context's theme.
     *
     * @param context context
     * @param colorId colour resource id (may come from getIdentifier of another package)
     * @return the colour, 0 (transparent) when the context is null or the id is not found
     */
    public static int getColor(Context context, int colorId) {
        if (context == null) {
            return 0;
        }
        try {
            return context.getResources().getColor(colorId, context.getTheme());
        } catch (Resources.NotFoundException e) {
            LogUtil.logError(TAG, "getColor NotFoundException");
            return 0;
        }
    }
}
