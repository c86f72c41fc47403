// Stand-in for the UI kit's edit-text dimen R holder (ui.kit.core.edittext): the app's dimen ids
// (src/main/res/values/uikit.xml).
package ui.kit.core.edittext;

import app.ids.R;

public final class Dimen {
    public static final int hwedittext_dimens_text_margin_fifth = R.dimen.hwedittext_dimens_text_margin_fifth;

    private Dimen() {
    }
}
