/*
 * An EditText that shrinks its own text to the largest whole pixel size that fits its padded area,
 * searching between a minimum size (12sp by default) and a target size taken from setTextSize.
 * Text edits, size changes and the line-limit setters call resizeText, which runs autoFit. autoFit
 * measures the free area, then asks getCachedFitSize, which reuses a size stored per text length
 * or runs searchFitSize. searchFitSize narrows the range by calling the anonymous SizeChecker,
 * which lays the text out with a scratch TextPaint and reports fit or overflow. The chosen size is
 * applied through super.setTextSize in pixels, so the target size is left unchanged.
 */
package com.norteto.fakecallgame.fakecall.prank.fakevideocall.fakecallandsms.fakecallprank.prankcall.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.widget.EditText;

public class FakeCall_AutoResizeTextView extends EditText {

    /* Minimum size of the text in pixels */
    private float minTextSize;
    /**
     * Target area for the search; left and top stay 0, and autoFit writes the padded width and
     * height into right and bottom before each search.
     */
    private final RectF textBounds = new RectF();
    /* Line spacing multiplier */
    private float spacingMultiplier = 1.0f;
    /* How much extra space is needed between lines of text */
    private float spacingAdd = 0.0f;

    /* Checks whether a text size fits into the available bounds */
    private final SizeChecker sizer;
    /* Maximum number of lines of text, -1 is infinite, but the default */
    private int maxLines;

    /**
     * Fitted pixel size keyed by text length, not by content, so two texts of equal length share a
     * result; a stored 0 reads as no entry. It is cleared only by onSizeChanged, the setTextSize
     * overrides and setEnableSizeCache.
     */
    private final SparseIntArray sizeCache = new SparseIntArray();
    private boolean sizeCacheEnabled = true;

    /**
     * Stays false until the end of the constructor, so autoFit returns early if an override runs
     * while the super constructor is still working and sizer is not yet assigned.
     */
    private boolean initialized = false;
    /**
     * Upper end of the search range in pixels; the search tries sizes up to one less than this.
     */
    private float targetTextSize;
    /**
     * Padded width, set by autoFit and read by the checker as the StaticLayout wrap width.
     */
    private int layoutWidth;

    public FakeCall_AutoResizeTextView(Context context) {
        this(context, null, 0);
    }

    public FakeCall_AutoResizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FakeCall_AutoResizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics());
        // The size from the style or attributes becomes the upper bound of the search.
        targetTextSize = getTextSize();


        // A zero limit is read as no limit (-1), which checkFit treats as unbounded.
        if(maxLines == 0) {
            maxLines = -1;
        }

        // A copy, so trial sizes set during the search never change the paint used to draw the
        // view.
        TextPaint paint = new TextPaint(getPaint());
        sizer = new SizeChecker() {
            final RectF measuredBounds = new RectF();

            @Override
            @SuppressLint("NewApi")
            public int checkFit(int textSize, RectF fitRect) {
                // Each trial is measured at 1.2 times the candidate, so a size counts as fitting
                // only if text 20% larger fits; for 20 the paint is set to 24.
                paint.setTextSize(textSize * 1.2f);
                String text = getText().toString();
                // Single-line text is measured unwrapped: its height is the font spacing and its
                // width the full text width.
                if(getMaxLines() == 1) {
                    measuredBounds.bottom = paint.getFontSpacing();
                    measuredBounds.right = paint.measureText(text);
                } else {
                    StaticLayout staticLayout = new StaticLayout(text, paint,
                            layoutWidth, Layout.Alignment.ALIGN_NORMAL,
                            spacingMultiplier, spacingAdd, true);
                    // More lines than the limit counts as overflow without checking height.
                    if(getMaxLines() != -1 && staticLayout.getLineCount() > getMaxLines()) {
                        return 1;
                    }
                    measuredBounds.bottom = staticLayout.getHeight();
                    int maxWidth = -1;
                    // The widest wrapped line sets the width; the layout's own width would always
                    // equal layoutWidth.
                    for(int i = 0; i < staticLayout.getLineCount(); i++) {
                        if(maxWidth < staticLayout.getLineWidth(i)) {
                            maxWidth = (int) staticLayout.getLineWidth(i);
                        }
                    }
                    measuredBounds.right = maxWidth;
                }

                // Keeps the box at the origin so contains compares only right and bottom against
                // fitRect, whose left and top are 0.
                measuredBounds.offsetTo(0, 0);
                if(fitRect.contains(measuredBounds)) {
                    // -1 means the size fits and 1 means it is too big; 0 is never returned, so
                    // searchFitSize always runs until its bounds cross.
                    return -1;
                }
                return 1;
            }

        };

        initialized = true;
    }


    /**
     * Returns the stored size for the current text length if one exists, otherwise searches and
     * stores the result. The key ignores start, end and bounds, so anything that changes them must
     * clear the cache first.
     */
    private int getCachedFitSize(int start, int end, SizeChecker sizer, RectF targetBounds) {
        if(!sizeCacheEnabled) {
            return searchFitSize(start, end, sizer, targetBounds);
        }
        String text = getText().toString();
        String key = text == null ? "" : text;
        int size = sizeCache.get(key.length());
        if(size != 0) {
            return size;
        }
        size = searchFitSize(start, end, sizer, targetBounds);
        sizeCache.put(key.length(), size);
        return size;
    }


    /* Binary search for a text size between start and end - 1 that fits the bounds */
    private int searchFitSize(int start, int end, SizeChecker sizer, RectF targetBounds) {
        int step = 1;
        int lowerBound = start;
        int upperBound = end - 1;
        int largestSizeUnder = start;
        while(lowerBound <= upperBound) {
            // + binds tighter than >>>, so this is (lower + upper) / 2, shifted unsigned.
            int currentSize = lowerBound + upperBound >>> 1;
            int fit = sizer.checkFit(currentSize, targetBounds);
            // Trace with start 12, end 40 and sizes up to 20 fitting: 25 fails (upper 24), 18 fits
            // (lower 19), 21 fails (upper 20), 19 fits, 20 fits (lower 21); the loop ends and 20
            // is returned.
            if(fit < 0) {
                largestSizeUnder = lowerBound;
                lowerBound = currentSize + step;
            } else if(fit > 0) {
                upperBound = currentSize - step;
                largestSizeUnder = upperBound;
            } else {
                return currentSize;
            }
        }
        // If every trial fails, or end is not above start, the result falls back to start, the
        // minimum size.
        return Math.max(start, largestSizeUnder);
    }


    private void autoFit() {
        if(!initialized) {
            return;
        }

        // Sizes are searched in whole pixels, so the minimum is truncated.
        int inPx = (int)minTextSize;
        int targetHeight = getMeasuredHeight() - getCompoundPaddingBottom() -
                getCompoundPaddingTop();

        // Must be set before the search, since checkFit wraps lines at this width.
        layoutWidth = getMeasuredWidth() - getCompoundPaddingLeft() -
                getCompoundPaddingRight();

        textBounds.right = layoutWidth;
        textBounds.bottom = targetHeight;
        int optimalTextSize = getCachedFitSize(inPx,
                (int)targetTextSize, sizer, textBounds);
        // Calls super in pixels so the override below neither replaces targetTextSize nor starts
        // another fit.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, optimalTextSize);
    }


    public void resizeText() {
        autoFit();
    }

    @Override
    public int getMaxLines() {
        return maxLines;
    }

    @Override
    public TextPaint getPaint() {
        return super.getPaint();
    }


    @Override
    protected void onSizeChanged(int width, int height, int oldwidth, int oldheight) {
        // Stored sizes depend on the old bounds, so they are dropped even when the size is
        // unchanged.
        sizeCache.clear();
        super.onSizeChanged(width, height, oldwidth, oldheight);
        if(width != oldwidth || height != oldheight) {
            resizeText();
        }
    }


    @Override
    protected void onTextChanged(final CharSequence text, final int start,
                                 final int before, final int after) {
        super.onTextChanged(text, start, before, after);
        // Runs on every edit; while the cache is on, the result is reused for any later text of
        // the same length.
        resizeText();
    }


    public void setEnableSizeCache(boolean enable) {
        sizeCacheEnabled = enable;
        sizeCache.clear();
        autoFit();
    }


    /**
     * Only records the spacing that checkFit passes to StaticLayout; no refit happens here, so the
     * new spacing takes effect at the next resize.
     */
    @Override
    public void setLineSpacing(float add, float multiplier) {
        super.setLineSpacing(add, multiplier);
        spacingMultiplier = multiplier;
        spacingAdd = add;
    }


    @Override
    public void setLines(int lines) {
        super.setLines(lines);
        maxLines = lines;
        resizeText();
    }


    @Override
    public void setMaxLines(int maxlines) {
        super.setMaxLines(maxlines);
        maxLines = maxlines;
        resizeText();
    }


    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
        resizeText();
    }


    @Override
    public void setSelection(int start) {
        super.setSelection(start);
    }


    @Override
    public void setSingleLine() {
        super.setSingleLine();
        maxLines = 1;
        resizeText();
    }


    @Override
    public void setSingleLine(boolean singleLine) {
        super.setSingleLine(singleLine);
        // false means no line limit (-1).
        maxLines = singleLine ? 1 : -1;
        resizeText();
    }


    @Override
    public void setTextSize(float size) {
        // As in TextView, the one-argument form is in scaled pixels.
        targetTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                getResources().getDisplayMetrics());
        // The stored sizes were found under the old upper bound, so they are cleared before
        // refitting.
        sizeCache.clear();
        autoFit();
    }


    @Override
    public void setTextSize(int unit, float size) {
        Context context = getContext();
        // Falls back to system display metrics when there is no context.
        Resources res = Resources.getSystem();
        if(context != null) {
            res = context.getResources();
        }
        targetTextSize = TypedValue.applyDimension(unit, size,
                res.getDisplayMetrics());
        sizeCache.clear();
        autoFit();
    }


    /**
     * Fit test contract: negative means the size fits, positive means it is too large, and 0 would
     * end the search at that size.
     */
    interface SizeChecker {
        int checkFit(int size, RectF targetBounds);
    }
}
