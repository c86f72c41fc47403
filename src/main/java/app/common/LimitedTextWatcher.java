package app.common;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches an edit field and reports each finished edit. With a maximum length above 0, text past
 * that length is cut off and the edit is reported as exceeded; 0 means no limit.
 */
public abstract class LimitedTextWatcher implements TextWatcher {
    private final int maxLength;

    private boolean cutting;

    public LimitedTextWatcher(int maxLength) {
        this.maxLength = maxLength;
    }

    /**
     * The text after an edit, and whether it was cut to the maximum length.
     */
    public abstract void afterTextEdited(Editable editable, boolean exceeded);

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Cutting the text re-enters here; only the outer call reports the edit.
        if (cutting) {
            return;
        }
        boolean exceeded = false;
        if (editable != null && maxLength > 0 && editable.length() > maxLength) {
            cutting = true;
            try {
                editable.delete(maxLength, editable.length());
            } finally {
                cutting = false;
            }
            exceeded = true;
        }
        afterTextEdited(editable, exceeded);
    }
}
