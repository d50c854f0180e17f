/*
 * Builds one tab item by inflating a fixed layout into itself and binding its icon and title from
 * XML attributes. A click anywhere on the item is forwarded to one OnTabClickListener, since the
 * item is its own click listener. Selection set on the item is also passed to the icon and title
 * so their state-dependent resources follow it.
 */
package com.dralavo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.FontRes;
import androidx.core.content.res.ResourcesCompat;

import common.widget.res.R;

public class MainTabItemLayout extends RelativeLayout implements View.OnClickListener {
    public ImageView iconView;
    public TextView titleView;
    public View indicatorView;

    public OnTabClickListener onTabClickListener;

    /**
     * Not assigned here; callers set it directly and read it through getTabTag.
     */
    public String tabTag;

    public MainTabItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_main_tab_item, this);

        iconView = this.findViewById(R.id.view_id_main_tab_item_icon);
        titleView = this.findViewById(R.id.view_id_main_tab_item_title);
        indicatorView = this.findViewById(R.id.view_id_main_tab_item_indicator);

        // text_color is read as the resource id of a color state list. -1 marks it as absent and
        // falls back to plain white.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MainTabItemLayout);
        Drawable icon = a.getDrawable(R.styleable.MainTabItemLayout_icon);
        String title = a.getString(R.styleable.MainTabItemLayout_title);
        int textColor = a.getResourceId(R.styleable.MainTabItemLayout_text_color, -1);
        a.recycle();

        iconView.setImageDrawable(icon);
        titleView.setText(title);
        if (textColor != -1) {
            titleView.setTextColor(getResources().getColorStateList(textColor));
        } else {
            titleView.setTextColor(Color.WHITE);
        }

        this.setOnClickListener(this);
    }

    public String getTabTag() {
        return tabTag;
    }

    @Override
    public void onClick(View v) {
        if (onTabClickListener != null) {
            onTabClickListener.onTabClick(this);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        // Selection drives the icon's and title's state resources; indicatorView is not changed
        // here.
        super.setSelected(selected);
        iconView.setSelected(selected);
        titleView.setSelected(selected);
    }

    public void setTypeface(@FontRes int typeFaceResId) {
        titleView.setTypeface(ResourcesCompat.getFont(getContext(), typeFaceResId));
    }

    public interface OnTabClickListener {
        void onTabClick(MainTabItemLayout tab);
    }
}
