/*
 * A vertical, centred menu item that builds an icon view above a single-line title in code, styled
 * from the HwMenu attributes. The constructor stores the attribute values in fields first, because
 * initView reads those fields when it creates the two children. The setters later change the
 * children directly.
 */
package com.huawei.android.backup.base.uihelp;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.android.backup.base.HwBackupBaseApplication;

import app.resource.widget.StyleableIds;

/**
 * 自定义菜单行自定义布局封装
 *
 */
public class HwCustomMenuItem extends LinearLayout {
    public Drawable icon;

    public int space;

    public ColorStateList titleColor;

    public String titleText;

    public ImageView iconView;

    public TextView titleView;

    public HwCustomMenuItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HwCustomMenuItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attributes are read only when both attrs and context are non-null; otherwise space stays
        // 0 and the icon, colour and text stay null, and initView still builds both children.
        if (attrs != null && context != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.HwMenu);
            if (a != null) {
                // Pixel gap between icon and title, later applied as the title's top margin; 0
                // when not set.
                space = a.getDimensionPixelSize(StyleableIds.HwMenu_space, 0);
                icon = a.getDrawable(StyleableIds.HwMenu_icon);
                titleColor = a.getColorStateList(StyleableIds.HwMenu_titleColor);

                titleText = a.getString(StyleableIds.HwMenu_titleText);
                // Safe to recycle here because every value needed is already copied into a field.
                a.recycle();
            }
        }
        initView(context);
    }

    public final void initView(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        iconView = new ImageView(context);
        if (icon != null) {
            // The icon is set as the view's background rather than its image content; a null icon
            // leaves the view with no background.
            iconView.setBackgroundDrawable(icon);
        }
        // The children are not clickable, so they do not consume clicks and touch handling stays
        // with the item itself.
        iconView.setClickable(false);
        final LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(iconView, iconParams);

        titleView = new TextView(context);
        titleView.setClickable(false);
        titleView.setText(titleText);
        if (titleColor != null) {
            titleView.setTextColor(titleColor);
        }
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // Fixed at 12 in dip units rather than sp, so the title does not follow the user's font
        // scale.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

        final LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = space;
        addView(titleView, titleParams);
    }

    /**
     * 设置图标
     *
     * @param icon
     *            Drawable
     */
    public void setIcon(Drawable icon) {
        // A null icon is ignored and the previous one stays.
        if (icon != null) {
            iconView.setBackgroundDrawable(icon);
        }
    }

    /**
     * 设置标题文字
     *
     * @param resId
     *            表示资源ID
     */
    public void setTitle(int resId) {
        // titleText is overwritten before the null check, so a null result still replaces the
        // stored text while the view keeps its old text.
        titleText = HwBackupBaseApplication.getInstance().getString(resId);
        if (null == titleText) {
            return;
        }
        titleView.setText(titleText);
    }

    /**
     * 设置标题文字颜色
     *
     * @param color
     *            标题文字颜色
     */
    public void setTitleColor(ColorStateList color) {
        // A null colour is stored but leaves the view's current text colour unchanged.
        titleColor = color;
        if (titleColor != null) {
            titleView.setTextColor(titleColor);
        }
    }
}
