/*
 * Shows one of three inflated panels (empty, loading, error) inside a frame and switches their
 * visibility from a single status value. Construction inflates the layout, looks up each panel's
 * views, applies any XML attributes and then sets visibility for the current status; setStatus
 * repeats that last step at runtime. Each panel's text, color, size, image and placement can also
 * be changed through setters. Placement always replaces the panel's layout params through
 * applyGravityMargins.
 */
package com.dralavo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import common.widget.res.R;

/**
 *
 * 视图：多状态控制
 */
public class MultiStatusView extends FrameLayout {

    /**
     * Only these three values change visibility; any other status leaves the panels as they were.
     */
    public static final int STATUS_EMPTY = 0;
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_ERROR = 2;


    /**
     * Found once in initViews and shared by attribute parsing and the setters; they are null until
     * then.
     */
    public TextView emptyTextView;
    public TextView loadingTextView;
    public TextView errorTextView;

    public ImageView emptyImageView;
    public ProgressBar loadingProgressBar;
    public ImageView errorImageView;

    public LinearLayout emptyLayout;
    public LinearLayout loadingLayout;
    public LinearLayout errorLayout;


    /**
     * Starts as empty, so the empty panel shows unless the status attribute or setStatus chooses
     * another.
     */
    public int status = STATUS_EMPTY;

    public MultiStatusView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public MultiStatusView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    /**
     * Needs the child views already found, so initViews calls it only after every lookup. Each
     * value is applied only when its attribute is present, so the inflated layout's defaults stay
     * otherwise.
     */
    private void setupAttributes(AttributeSet attrs) {

        final TypedArray ta =
                getContext().obtainStyledAttributes(attrs, R.styleable.MultiStatusView);
        //总体
        if (ta.hasValue(R.styleable.MultiStatusView_status)) {
            // setStatus already updates visibility here; initViews does so again afterwards.
            setStatus(ta.getInt(R.styleable.MultiStatusView_status, STATUS_EMPTY));
        }

        //空状态下的属性
        CharSequence emptyText = ta.getText(R.styleable.MultiStatusView_msv_emptyText);
        // getText keeps styled spans and returns null when the attribute is absent, which keeps
        // the layout's own text.
        if (emptyText != null) {
            emptyTextView.setText(emptyText);
        }
        if (ta.hasValue(R.styleable.MultiStatusView_msv_emptyTextColor)) {
            emptyTextView.setTextColor(
                    ta.getColor(R.styleable.MultiStatusView_msv_emptyTextColor,
                            emptyTextView.getCurrentTextColor()));
        }
        if (ta.hasValue(R.styleable.MultiStatusView_msv_emptyTextSize)) {
            // The size is read already converted to pixels, so it is set with the pixel unit to
            // avoid a second scaling.
            emptyTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    ta.getDimensionPixelSize(R.styleable.MultiStatusView_msv_emptyTextSize,
                            (int) emptyTextView.getTextSize()));
        }
        Drawable emptyDrawable = ta.getDrawable(R.styleable.MultiStatusView_msv_emptyDrawable);
        if (emptyDrawable != null) {
            emptyImageView.setImageDrawable(emptyDrawable);
        }
        // Writes into the text view's existing margin params rather than replacing them.
        if (ta.hasValue(R.styleable.MultiStatusView_msv_emptyTextTopMargin)) {
            ((MarginLayoutParams) emptyTextView.getLayoutParams()).topMargin = (int) ta.getDimension(
                    R.styleable.MultiStatusView_msv_emptyTextTopMargin, 0);
        }
        // Any one of the three placement attributes triggers the call; missing ones default to
        // CENTER and zero margins.
        if (ta.hasValue(R.styleable.MultiStatusView_msv_emptyGravity) ||
                ta.hasValue(R.styleable.MultiStatusView_msv_emptyTopMargin) ||
                ta.hasValue(R.styleable.MultiStatusView_msv_emptyBottomMargin)) {
            setEmptyGravity(ta.getInt(R.styleable.MultiStatusView_msv_emptyGravity,
                    Gravity.CENTER),
                    ta.getDimension(R.styleable.MultiStatusView_msv_emptyTopMargin, 0),
                    ta.getDimension(R.styleable.MultiStatusView_msv_emptyBottomMargin, 0));
        }


        //加载状态下的属性
        CharSequence loadingText = ta.getText(R.styleable.MultiStatusView_msv_loadingText);
        if (loadingText != null) {
            loadingTextView.setText(loadingText);
        }
        if (ta.hasValue(R.styleable.MultiStatusView_msv_loadingTextColor)) {
            loadingTextView.setTextColor(
                    ta.getColor(R.styleable.MultiStatusView_msv_loadingTextColor,
                            loadingTextView.getCurrentTextColor()));
        }
        if (ta.hasValue(R.styleable.MultiStatusView_msv_loadingTextSize)) {
            loadingTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    ta.getDimensionPixelSize(R.styleable.MultiStatusView_msv_loadingTextSize,
                            (int) loadingTextView.getTextSize()));
        }
        if (ta.hasValue(R.styleable.MultiStatusView_msv_loadingGravity) ||
                ta.hasValue(R.styleable.MultiStatusView_msv_loadingTopMargin) ||
                ta.hasValue(R.styleable.MultiStatusView_msv_loadingBottomMargin)) {
            setLoadingGravity(ta.getInt(R.styleable.MultiStatusView_msv_loadingGravity,
                    Gravity.CENTER),
                    ta.getDimension(R.styleable.MultiStatusView_msv_loadingTopMargin, 0),
                    ta.getDimension(R.styleable.MultiStatusView_msv_loadingBottomMargin, 0));
        }
        // Only replaces the bar's drawables; unlike the setters below, attribute parsing leaves
        // the indeterminate mode unchanged.
        Drawable loadingIndeterminateDrawable =
                ta.getDrawable(R.styleable.MultiStatusView_msv_loadingIndeterminateDrawable);
        if (loadingIndeterminateDrawable != null) {
            loadingProgressBar.setIndeterminateDrawable(loadingIndeterminateDrawable);
        }
        Drawable loadingProgressDrawable =
                ta.getDrawable(R.styleable.MultiStatusView_msv_loadingProgressDrawable);
        if (loadingProgressDrawable != null) {
            loadingProgressBar.setProgressDrawable(loadingProgressDrawable);
        }
        if (ta.hasValue(R.styleable.MultiStatusView_msv_loadingTextTopMargin)) {
            ((MarginLayoutParams) loadingTextView.getLayoutParams()).topMargin = (int) ta.getDimension(
                    R.styleable.MultiStatusView_msv_loadingTextTopMargin, 0);
        }


        //错误状态下属性
        CharSequence errorText = ta.getText(R.styleable.MultiStatusView_msv_errorText);
        if (errorText != null) {
            errorTextView.setText(errorText);
        }
        if (ta.hasValue(R.styleable.MultiStatusView_msv_errorTextColor)) {
            errorTextView.setTextColor(
                    ta.getColor(R.styleable.MultiStatusView_msv_errorTextColor,
                            errorTextView.getCurrentTextColor()));
        }
        if (ta.hasValue(R.styleable.MultiStatusView_msv_errorTextSize)) {
            errorTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    ta.getDimensionPixelSize(R.styleable.MultiStatusView_msv_errorTextSize,
                            (int) errorTextView.getTextSize()));
        }
        Drawable errorDrawable = ta.getDrawable(R.styleable.MultiStatusView_msv_errorDrawable);
        if (errorDrawable != null) {
            errorImageView.setImageDrawable(errorDrawable);
        }
        if (ta.hasValue(R.styleable.MultiStatusView_msv_errorTextTopMargin)) {
            ((MarginLayoutParams) errorTextView.getLayoutParams()).topMargin = (int) ta.getDimension(
                    R.styleable.MultiStatusView_msv_errorTextTopMargin, 0);
        }
        if (ta.hasValue(R.styleable.MultiStatusView_msv_errorGravity) ||
                ta.hasValue(R.styleable.MultiStatusView_msv_errorTopMargin) ||
                ta.hasValue(R.styleable.MultiStatusView_msv_errorBottomMargin)) {
            setErrorGravity(ta.getInt(R.styleable.MultiStatusView_msv_errorGravity,
                    Gravity.CENTER),
                    ta.getDimension(R.styleable.MultiStatusView_msv_errorTopMargin, 0),
                    ta.getDimension(R.styleable.MultiStatusView_msv_errorBottomMargin, 0));
        }

        // Shared placement runs last, so it overrides any per-panel gravity and margins set above.
        if (ta.hasValue(R.styleable.MultiStatusView_msv_gravity) ||
                ta.hasValue(R.styleable.MultiStatusView_msv_topMargin) ||
                ta.hasValue(R.styleable.MultiStatusView_msv_bottomMargin)) {
            int gravity = ta.getInt(R.styleable.MultiStatusView_msv_gravity,
                    Gravity.CENTER);
            float topMargin = ta.getDimension(R.styleable.MultiStatusView_msv_topMargin, 0);
            float bottomMargin = ta.getDimension(R.styleable.MultiStatusView_msv_bottomMargin, 0);
            setEmptyGravity(gravity, topMargin, bottomMargin);
            setLoadingGravity(gravity, topMargin, bottomMargin);
            setErrorGravity(gravity, topMargin, bottomMargin);
        }
        ta.recycle();
    }


    /**
     * Inflates the panels as children of this frame and collects their views, then applies
     * attributes when any are given. Visibility is set last, so it reflects a status attribute.
     */
    public final void initViews(@NonNull Context context, @Nullable AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.layout_multi_status_view, this, true);

        // When this view is added in code without params, these make it fill the parent. Params
        // passed to addView replace them.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        emptyTextView = findViewById(R.id.tv_empty);
        emptyImageView = findViewById(R.id.iv_empty);
        emptyLayout = findViewById(R.id.ll_empty);

        loadingTextView = findViewById(R.id.tv_loading);
        loadingProgressBar = findViewById(R.id.pb_loading);
        loadingLayout = findViewById(R.id.ll_loading);

        errorTextView = findViewById(R.id.tv_error);
        errorImageView = findViewById(R.id.iv_error);
        errorLayout = findViewById(R.id.ll_error);

        if (attrs != null) {
            setupAttributes(attrs);
        }

        updateStatusVisibility();
    }

    /**
     * 根据不同状态控制显隐
     */
    public final void updateStatusVisibility() {
        // Exactly one panel is made visible and the other two GONE, so the hidden panels take no
        // space.
        switch (status) {
            case STATUS_LOADING:
                emptyLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
                break;
            case STATUS_ERROR:
                emptyLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                break;
            case STATUS_EMPTY:
                emptyLayout.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.GONE);
                break;
        }
    }

    public int getStatus() {
        return status;
    }


    /**
     * Margins are pixel floats and are truncated to int when applied.
     */
    public void setEmptyGravity(int emptyGravity, float emptyTopMargin, float emptyBottomMargin) {
        applyGravityMargins(emptyLayout, emptyGravity, emptyTopMargin, emptyBottomMargin);
    }

    public void setEmptyImage(@DrawableRes int emptyImage) {
        setEmptyImage(ContextCompat.getDrawable(getContext(), emptyImage));
    }

    public void setEmptyImage(Drawable emptyImage) {
        emptyImageView.setImageDrawable(emptyImage);
    }

    /**
     * Resource overloads resolve through the context and delegate to the matching overload, so
     * both paths behave the same.
     */
    public void setEmptyText(@StringRes int emptyText) {
        setEmptyText(getContext().getText(emptyText));
    }

    public void setEmptyText(CharSequence emptyText) {
        emptyTextView.setText(emptyText);
    }


    public void setErrorGravity(int errorGravity, float errorTopMargin, float errorBottomMargin) {
        applyGravityMargins(errorLayout, errorGravity, errorTopMargin, errorBottomMargin);
    }

    public void setErrorImage(@DrawableRes int errorImage) {
        setErrorImage(ContextCompat.getDrawable(getContext(), errorImage));
    }

    public void setErrorImage(Drawable errorImage) {
        errorImageView.setImageDrawable(errorImage);
    }

    public void setErrorText(@StringRes int errorText) {
        setErrorText(getContext().getText(errorText));
    }

    public void setErrorText(CharSequence errorText) {
        errorTextView.setText(errorText);
    }

    public void setLoadingGravity(int loadingGravity, float loadingTopMargin, float loadingBottomMargin) {
        applyGravityMargins(loadingLayout, loadingGravity, loadingTopMargin, loadingBottomMargin);
    }

    /**
     * @param loadingIndeterminate defined by attr msv_loadingIndeterminateDrawable
     */
    public void setLoadingIndeterminateDrawable(Drawable loadingIndeterminate) {
        // A drawable also switches the bar to indeterminate mode. null keeps the current drawable
        // and switches to determinate mode.
        if (loadingIndeterminate != null) {
            loadingProgressBar.setIndeterminateDrawable(loadingIndeterminate);
            loadingProgressBar.setIndeterminate(true);
        } else {
            loadingProgressBar.setIndeterminate(false);
        }
    }

    /**
     * Progress shows only while the bar is determinate, which a non-null progress drawable or a
     * null indeterminate drawable selects.
     */
    public void setLoadingProgress(int progress) {
        loadingProgressBar.setProgress(progress);
    }

    /**
     * @param loadingProgressDrawable defined by attr msv_loadingProgressDrawable
     */
    public void setLoadingProgressDrawable(Drawable loadingProgressDrawable) {
        // A drawable selects determinate mode; null selects indeterminate mode and leaves the
        // drawable as it is.
        if (loadingProgressDrawable != null) {
            loadingProgressBar.setProgressDrawable(loadingProgressDrawable);
            loadingProgressBar.setIndeterminate(false);
        } else {
            loadingProgressBar.setIndeterminate(true);
        }
    }

    public void setLoadingText(@StringRes int loadingText) {
        setLoadingText(getContext().getText(loadingText));
    }

    public void setLoadingText(CharSequence loadingText) {
        loadingTextView.setText(loadingText);
    }


    public void setStatus(int status) {
        this.status = status;
        updateStatusVisibility();
    }


    /**
     * Builds new wrap-content frame params, dropping any size or margins the panel had, and sets
     * the gravity. Margins are then picked by exact flag matches: TOP (0x30) and BOTTOM (0x50)
     * share a bit but do not match each other. The left, right and top margins take topMargin, and
     * the bottom margin takes bottomMargin. Example: BOTTOM with bottomMargin 30 matches only the
     * BOTTOM check, giving bottomMargin 30 and zero elsewhere.
     */
    public final void applyGravityMargins(LinearLayout linearLayout, int gravity,
                                     float topMargin
            , float bottomMargin) {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = gravity;
        if ((gravity & Gravity.LEFT) == Gravity.LEFT) {
            params.leftMargin = (int) topMargin;
        }
        if ((gravity & Gravity.RIGHT) == Gravity.RIGHT) {
            params.rightMargin = (int) topMargin;
        }
        if ((gravity & Gravity.TOP) == Gravity.TOP) {
            params.topMargin = (int) topMargin;
        }
        if ((gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
            params.bottomMargin = (int) bottomMargin;
        }
        if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL) {
            if (topMargin > 0) {
                params.rightMargin = (int) topMargin;
            } else {
                params.leftMargin = (int) topMargin;
            }
        }
        if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL) {
            if (bottomMargin > 0) {
                params.bottomMargin = (int) bottomMargin;
            } else {
                params.topMargin = (int) bottomMargin;
            }
        }
        linearLayout.setLayoutParams(params);
    }


}
