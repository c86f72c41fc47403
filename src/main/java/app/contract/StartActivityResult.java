/*
 * Passes an activity's result code and data intent through unchanged as an ActivityResult, without
 * checking either value.
 */
package app.contract;

import android.content.Intent;

import androidx.activity.result.ActivityResult;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class StartActivityResult extends ConfigEntry<Intent, ActivityResult> {
    public static final Companion Companion = new Companion(null);

    @Override
    public ActivityResult parseResult(int resultCode, Intent intent) {
        // A null intent stays null inside the returned ActivityResult.
        return new ActivityResult(resultCode, intent);
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
