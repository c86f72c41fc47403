package com.huawei.localBackup;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.Resources;
import android.util.TypedValue;

import app.ids.StringIds2;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The host's part of the theme that Robolectric leaves out: the device's theme holds the vendor framework's
 * attributes (resource package 0x02), such as its medium font family, which resolves to a font-family string.
 * Every other attribute resolves as Robolectric resolves it.
 */
@Implements(Resources.Theme.class)
public class HostVendorThemeShadow {
    /** The vendor framework's attribute for its medium font family. */
    private static final int VENDOR_FONT_FAMILY_MEDIUM = 0x020100F0;

    @RealObject
    private Resources.Theme realTheme;

    @Implementation
    protected boolean resolveAttribute(int resid, TypedValue outValue, boolean resolveRefs) {
        if (resid != VENDOR_FONT_FAMILY_MEDIUM) {
            return reflector(ThemeReflector.class, realTheme).resolveAttribute(resid, outValue, resolveRefs);
        }
        outValue.type = TypedValue.TYPE_STRING;
        outValue.resourceId = StringIds2.emui_text_font_family_medium;
        outValue.string = realTheme.getResources().getString(outValue.resourceId);
        return true;
    }

    @ForType(Resources.Theme.class)
    interface ThemeReflector {
        @Direct
        boolean resolveAttribute(int resid, TypedValue outValue, boolean resolveRefs);
    }
}
