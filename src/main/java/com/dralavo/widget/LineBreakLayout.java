/*
 * Arranges child views in rows that wrap whenever the next child would pass the right padding
 * edge, with an optional fixed column count, line limit, per-row horizontal gravity and filled
 * divider bands. onMeasure measures the children, sums the row heights and records in visibleCount
 * how many children fit within maxLine. onLayout then places only that many, using computeRowWidth
 * to shift each row's start by gravity. Children are added directly or built by an Adapter, whose
 * observer rebuilds them through updateViewsFromAdapter. Clicks go to one OnItemClickListener.
 */
package com.dralavo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

import common.util.ui.dimen.DimenUtils;
import common.widget.res.R;

public class LineBreakLayout extends ViewGroup {

    /**
     * Receives the layout, the clicked child and the index that child had when its click handler
     * was attached.
     */
    public interface OnItemClickListener {
        void onItemClick(LineBreakLayout parent, View child, int position);
    }

    /**
     * Both spacings are replaced by 10dp in readAttributes, which both constructors call, and then
     * by the XML attributes when present.
     */
    public int verticalSpacing = 20;
    public int horizontalSpacing = 20;
    public int dividerInset = 0;
    
    public Adapter adapter;
    
    /**
     * -1 means no limit. Only flow mode (numColumns <= 0) reads it, and it stops counting children
     * once another wrap would exceed this many rows.
     */
    public int maxLine = -1;
    /**
     * Values <= 0 select flow mode, where rows wrap by width. A positive value makes onMeasure
     * give every child the same exact width, so that this many children fit per row.
     */
    public int numColumns = -1;
    public int itemWidth;

    /**
     * 不是adapter中的item总数量, 是设置maxLine后, 真正被展示的数量
     */
    public int visibleCount = 0;

    public Paint dividerPaint;
    public Path dividerPath;
    
    public Rect rowRect;
    public Rect gravityRect;
    
    public boolean hasDivider = false;

    /**
     * Gravity flags. Only a horizontal component changes layout, by shifting where each row
     * starts.
     */
    public int gravity = 0;
    
    public OnItemClickListener onItemClickListener;
    
    public DataSetObserver adapterObserver;
    
    public LineBreakLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }
    
    public LineBreakLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }
    
    /**
     * Returns the width of the row that would begin at child index start. It adds each non-GONE
     * child's width plus horizontalSpacing while the child still fits before right, then drops the
     * trailing spacing. GONE children are skipped but still advance the index. Example with left
     * 0, right 100, spacing 10 and widths 30, 30, 30: 30 fits (width 40), 70 fits (width 80), 110
     * overflows, so the result is 80 - 10 = 70. An empty row gives 0.
     */
    public final int computeRowWidth(int start, int left, int right) {
        final int count = this.getChildCount();
        int width = 0;
        View view;

        while (left < right && start < count) {
            view = getChildAt(start);
            boolean gone = view.getVisibility() == GONE;
            int w = view.getMeasuredWidth();
            
            if (!gone) {
                if (left + w > right) {
                    break;
                }
                
                width += w + horizontalSpacing;
                left += w + horizontalSpacing;
            }
            
            start += 1;
        }
        
        if (width > 0) {
            width -= horizontalSpacing;
        }
        
        return width;
    }

    /**
     * Sets the spacing defaults and allocates the paint, path and rects before any attribute is
     * read, because setDivider needs dividerPaint. Dividers are enabled only when the divider
     * attribute is present, so without attrs they stay off.
     */
    public final void readAttributes(Context context, AttributeSet attrs) {
        verticalSpacing = DimenUtils.dpToPx(10.0F);
        horizontalSpacing = DimenUtils.dpToPx(10.0F);
        rowRect = new Rect();
        gravityRect = new Rect();
        dividerPaint = new Paint();
        dividerPath = new Path();
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.LineBreakLayout);
            setGravity(a.getInteger(R.styleable.LineBreakLayout_gravity, 0));
            setVerticalSpacing(a.getDimensionPixelSize(R.styleable.LineBreakLayout_verticalSpacing, verticalSpacing));
            setHorizontalSpacing(a.getDimensionPixelSize(R.styleable.LineBreakLayout_horizontalSpacing, horizontalSpacing));
            setNumColumns(a.getInt(R.styleable.LineBreakLayout_numColumns, numColumns));
            if (a.hasValue(R.styleable.LineBreakLayout_divider)) {
                setDivider(a.getColor(R.styleable.LineBreakLayout_divider, Color.TRANSPARENT));
            }
            a.recycle();
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Children draw first, so the bands are painted over the spacing gaps. The path is rebuilt
        // from the current child bounds on every draw, and all bands are filled in one call.
        super.dispatchDraw(canvas);
        if (hasDivider) {
            dividerPath.reset();

            int count = this.getChildCount();
            View prev = null;
            for (int i = 0; i < count; i++) {
                View child = this.getChildAt(i);
                if (prev != null) {
                    // Column mode counts rows in steps of numColumns; flow mode (numColumns <= 0)
                    // starts a row where onLayout moved a child down. A new row adds a full-width
                    // band between the rows. Otherwise a band fills the gap between neighbours,
                    // inset by dividerInset at top and bottom.
                    if (i > 0 && (numColumns > 0 ? i % numColumns == 0 : child.getTop() != prev.getTop())) {
                        // divide new row
                        dividerPath.addRect(0, prev.getBottom(), getWidth(), child.getTop(), Direction.CW);
                        dividerPath.addRect(child.getRight(), child.getTop() + dividerInset, child.getRight()
                                + horizontalSpacing, child.getBottom() - dividerInset, Direction.CW);
                    } else if (numColumns <= 0 || i % numColumns <= numColumns) {
                        // divide same row
                        dividerPath.addRect(prev.getRight(), prev.getTop() + dividerInset, child.getLeft(),
                                child.getBottom() - dividerInset, Direction.CW);
                        // When the last child ends a column row short of numColumns, a band is
                        // also added to its right, as if another item followed.
                        if (i == count - 1 && numColumns > 0 && i % numColumns != numColumns - 1) {
                            dividerPath.addRect(child.getRight(), child.getTop() + dividerInset,
                                    child.getRight() + horizontalSpacing, child.getBottom() - dividerInset, Direction.CW);
                        }
                    }
                }
                prev = child;
            }

            dividerPath.close();
            canvas.drawPath(dividerPath, dividerPaint);
        }
    }

    /**
     * Brings the children in line with the adapter. Surplus trailing views are removed, existing
     * views are passed to getView as the convertView, and views for new indices are created, given
     * a click handler and appended; a null view adds nothing. The view returned for an existing
     * child is not used, so rebinding shows only if the adapter updates the view it was passed.
     * The adapter is read without a null check.
     */
    public final void updateViewsFromAdapter() {
        int countView = this.getChildCount();
        int countAdapter = adapter.getCount();
        
        if (countView > countAdapter) {
            this.removeViews(countAdapter, countView - countAdapter);
        }
        
        for (int i = 0; i < countAdapter; i++) {
            View child = null;
            if (i < this.getChildCount()) {
                child = this.getChildAt(i);
                adapter.getView(i, child, this);
            } else {
                child = adapter.getView(i, null, this);
                if (child != null) {
                    attachClickListener(child, i);
                    addView(child);
                }
            }
            
        }
        
    }
    
    /**
     * Does nothing while no listener is set; setOnItemClickListener attaches handlers later. The
     * position is fixed at attach time, and the handler rechecks the listener on each click, so
     * clearing the listener silences clicks.
     */
    public final void attachClickListener(View view, final int position) {
        if (onItemClickListener == null) {
            return;
        }

        final View v = view;
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(LineBreakLayout.this, v, position);
                }
            }
        });
    }
    
    public Adapter getAdapter() {
        return adapter;
    }
    
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final int width = right - left;
        final int paddingLeft = this.getPaddingLeft();
        final int paddingRight = this.getPaddingRight();
        int xpos = paddingLeft;
        int ypos = this.getPaddingTop();
        int rowHeight = 0; // max child height of one line
        // Only the first visibleCount children, as counted by the last onMeasure, are placed.
        // Later children are not laid out by this pass.
        final int count = visibleCount;
        for (int i = 0; i < count; i++) {
            View child = this.getChildAt(i);
            if (child != null) {
                int w = child.getMeasuredWidth();
                int h = child.getMeasuredHeight();
                if (child.getVisibility() != GONE) {
                    // A row opens at the first child or when the child would pass the right
                    // padding edge. ypos then moves down by the previous row's tallest child plus
                    // verticalSpacing.
                    if (xpos + w > width - paddingRight || i == 0) {
                        // 每行第一个或者一行放不下了
                        ypos += rowHeight + (i == 0 ? 0 : verticalSpacing);
                        rowHeight = h;
                        rowRect.set(paddingLeft, ypos, width - paddingRight, ypos + h);
                        // With horizontal gravity, the row's content width is placed inside the
                        // padded row bounds, and the row starts at the resulting left edge.
                        // Example: row bounds 0..300 and a row width of 70 with CENTER_HORIZONTAL
                        // give a start of (300 - 70) / 2 = 115.
                        if (Gravity.isHorizontal(gravity)) {
                            int rowWidth = this.computeRowWidth(i, paddingLeft, width - paddingRight);
                            Gravity.apply(gravity, rowWidth, h, rowRect, gravityRect);
                            xpos = gravityRect.left;
                        } else {
                            xpos = paddingLeft;
                        }
                    } else {
                        rowHeight = Math.max(rowHeight, h);
                    }
                    child.layout(xpos, ypos, xpos + w, ypos + h);
                    xpos += w + horizontalSpacing;
                }
            }
        }
        
    }
    
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Flow mode measures the children with the parent's specs and wraps rows by their summed
        // widths. Column mode measures each child at exactly itemWidth with unbounded height and
        // starts a row every numColumns children. An EXACTLY spec always wins over the computed
        // size.
        final int widthModeForParent = MeasureSpec.getMode(widthMeasureSpec);
        final int heightModeForParent = MeasureSpec.getMode(heightMeasureSpec);
        final int widthSizeForParent = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSizeForParent = MeasureSpec.getSize(heightMeasureSpec);

        final int count = this.getChildCount();
        
        // Reset on every measure and advanced together with i, GONE children included.
        visibleCount = 0;
        
        int maxChildHeight = 0; // max child height of one line
        int measuredHeight = 0; // summarize all line height
        int measuredWidth = 0;

        if (this.numColumns <= 0) {
            this.measureChildren(widthMeasureSpec, heightMeasureSpec);
            
            int lines = 0;
            int sumChildWidth = 0;
            int sumChildHeight = 0;

            // 这里循环中的i始终是0~count的, 只是在超出maxLine控制的时候提前break
            for (int i = 0; i < count; i++, visibleCount++) {
                View child = this.getChildAt(i);
                final int wm = child.getMeasuredWidth();
                final int hm = child.getMeasuredHeight();
                if (child.getVisibility() != GONE) {
                    // sumChildWidth holds the row's widths, each followed by one spacing, so this
                    // compares the row including this child, but without its trailing spacing, to
                    // the inner width. Example: inner width 100, spacing 10, widths 40, 40, 40: 40
                    // fits (sum 50), 90 fits (sum 100), 140 overflows, so the third child opens a
                    // new row with sum 50.
                    sumChildWidth += wm;
                    if (sumChildWidth > widthSizeForParent - getPaddingLeft() - getPaddingRight()) {
                        // lines counts wraps, so lines < maxLine - 1 allows at most maxLine rows.
                        // With maxLine 2 the second wrap breaks, and visibleCount stays at that
                        // child's index.
                        if (maxLine == -1 || lines < maxLine - 1) {
                            lines++;
                            sumChildHeight += maxChildHeight + verticalSpacing;
                        } else {
                            // 已经超出maxLine控制, 终止测量
                            break;
                        }
                        
                        maxChildHeight = hm;
                        sumChildWidth = wm;
                    } else {
                        maxChildHeight = Math.max(maxChildHeight, hm);
                    }
                    
                    sumChildWidth += horizontalSpacing;
                }
            }
            
            measuredHeight = sumChildHeight + maxChildHeight;
            measuredHeight += this.getPaddingTop() + this.getPaddingBottom();
            // A single row reports its content width less the trailing spacing, plus padding. Once
            // any row wraps, the full size of the parent spec is used.
            if (lines == 0) {
                measuredWidth = Math.max(0, sumChildWidth - horizontalSpacing)
                        + this.getPaddingLeft() + this.getPaddingRight();
            } else {
                measuredWidth = widthSizeForParent;
            }
        } else {
            // Counts whole rows only. It is 0 when there are fewer children than columns, which
            // selects the wrap-content width below.
            final int count2DRound = (int) (count * 1.0f / numColumns);

            //pair left/right bounds(remove spacing)
            final float weight = (widthSizeForParent - this.getPaddingLeft() - this.getPaddingRight())
                    - 1.0f * horizontalSpacing * (numColumns - 1);

            // Example: inner width 330, spacing 10, 3 columns: weight is 330 - 20 = 310 and
            // itemWidth is 103. Three items plus two spacings take 329 pixels, so they fit on one
            // row in onLayout.
            itemWidth = (int) (1.0f * weight / numColumns);
            for (int i = 0; i < count; i++, visibleCount++) {
                View child = this.getChildAt(i);
                int childWidthSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(itemWidth,
                        MeasureSpec.EXACTLY), 0, ViewGroup.LayoutParams.MATCH_PARENT);
                int childHeightSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(
                        MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.UNSPECIFIED), 0,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                child.measure(childWidthSpec, childHeightSpec);
                
                int wm = child.getMeasuredWidth();
                int hm = child.getMeasuredHeight();
                
                // Every numColumns-th child opens a row. The previous row's tallest height and,
                // after the first row, verticalSpacing are added, and the row width restarts.
                if (i % numColumns == 0) {
                    measuredHeight += maxChildHeight + (i == 0 ? 0 : verticalSpacing);
                    maxChildHeight = hm;
                    measuredWidth = wm + horizontalSpacing;
                } else {
                    maxChildHeight = Math.max(maxChildHeight, hm);
                    measuredWidth += wm + horizontalSpacing;
                }
            }
            
            measuredHeight += maxChildHeight;
            measuredHeight += this.getPaddingTop() + this.getPaddingBottom();
            if (count2DRound == 0) {
                measuredWidth = Math.max(0, measuredWidth - horizontalSpacing)
                        + this.getPaddingLeft() + this.getPaddingRight();
            } else {
                measuredWidth = widthSizeForParent;
            }
        }
        
        this.setMeasuredDimension(
                widthModeForParent == MeasureSpec.EXACTLY ? widthSizeForParent : measuredWidth,
                heightModeForParent == MeasureSpec.EXACTLY ? heightSizeForParent : measuredHeight
                );
    }
    
    /**
     * Unregisters the old observer before switching, then registers a new one whose onChanged
     * rebuilds the children, and syncs once right away. Passing null only detaches the old
     * adapter; the current children stay.
     */
    public void setAdapter(Adapter adapter) {
        if (this.adapter != null && adapterObserver != null) {
            this.adapter.unregisterDataSetObserver(adapterObserver);
        }
        this.adapter = adapter;
        if (this.adapter != null) {
            adapterObserver = new DataSetObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    updateViewsFromAdapter();
                }
            };
            this.adapter.registerDataSetObserver(adapterObserver);
            updateViewsFromAdapter();
        }
    }
        
    public void setDivider(int color) {
        hasDivider = true;
        dividerPaint.setColor(color);
    }
    
    /**
     * The gravity, spacing and divider setters only store their values, without requesting layout
     * or redraw, so they take effect on the next pass.
     */
    public void setGravity(int g) {
        this.gravity = g;
    }

    public void setHorizontalSpacing(int horizontalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
    }
    
    public void setMaxLine(int maxLine) {
        this.maxLine = maxLine;
        requestLayout();
    }
    
    public void setNumColumns(int numColumns) {
        this.numColumns = numColumns;
        requestLayout();
    }
    
    /**
     * Attaches a handler to every current child, using its present index. Passing null only clears
     * the field, and the old handlers then do nothing.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
        if (listener == null) {
            return;
        }
        
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = this.getChildAt(i);
            attachClickListener(child, i);
        }
    }
    
    public void setVerticalSpacing(int verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
    }

}
