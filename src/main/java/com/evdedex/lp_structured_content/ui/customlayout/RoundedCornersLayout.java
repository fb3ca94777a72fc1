package com.evdedex.lp_structured_content.ui.customlayout;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;

/**
 * Layout with rounded corners and an optional border.
 */
public class RoundedCornersLayout extends LinearLayout {

    /**
     * Starts at 50 and setCornerRadii only raises it. Sides without a border are pushed this far
     * past the view, so their corners fall outside the visible area.
     */
    public float cornerRadius = 50;

    //the device pixel dencity factor
    public float density = Resources.getSystem().getDisplayMetrics().density;

    public float topLeftRadius;
    public float topRightRadius;
    public float bottomLeftRadius;
    public float bottomRightRadius;

    public float halfBorderWidth;
    public boolean hasBorder = false;
    public boolean hasLeftBorder;
    public boolean hasTopBorder;
    public boolean hasRightBorder;
    public boolean hasBottomBorder;

    public int borderColor = Color.parseColor("#000000");

    public Paint borderPaint = new Paint();
    public Path clipPath = new Path();
    public Path borderPath = new Path();
    //Rectangle of the clip path, inset by half the border width where a border is drawn
    public RectF contentRect = new RectF(0, 0, 0, 0);
    //Rectangle of the border path
    public RectF borderRect = new RectF(0, 0, 0, 0);
    public int clipSaveCount;

    public RoundedCornersLayout(Context context) {
        this(context, null);
    }

    public RoundedCornersLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedCornersLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Replaces the system density from the field initializer with the density of this view's
        // resources.
        density = getResources().getDisplayMetrics().density;
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle( Paint.Style.STROKE);
        borderPaint.setColor(borderColor);
    }

    /**
     * Rounds to whole pixels using the system display metrics, not the view's resources. For
     * example, 10 dp at density 2.0 gives 20.
     */
    public final int dpToPx(float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics()));
    }

    /**
     * Each corner curve spans half its radius along both edges, with the rectangle corner as the
     * control point. A radius of 40 cuts 20 px from each edge.
     */
    public final Path createRoundedRectPath(RectF rect, float leftTopRadius, float rightTopRadius, float rightBottomRadius, float leftBottomRadius) {
        Path path = new Path();
        path.moveTo(rect.left + leftTopRadius / 2, rect.top);                                                            //Starts at the end of the top left curve
        path.lineTo(rect.right - rightTopRadius / 2, rect.top);                                                          //Breaks at the start of the arc
        path.quadTo(rect.right, rect.top, rect.right, rect.top + rightTopRadius / 2);                                    //Draws the arc, control point is (rect.right, rect.top). then Goes down
        path.lineTo(rect.right, rect.bottom - rightBottomRadius / 2);                                                    //Breaks at the start of the arc
        path.quadTo(rect.right, rect.bottom, rect.right - rightBottomRadius / 2, rect.bottom);                           //Draws the arc, control point is (rect.right, rect.bottom). then Goes left
        path.lineTo(rect.left + leftBottomRadius / 2, rect.bottom);                                                      //Breaks at the start of the arc
        path.quadTo(rect.left, rect.bottom, rect.left, rect.bottom - leftBottomRadius / 2);                              //Draws the arc, control point is (rect.left, rect.bottom). then Goes up
        path.lineTo(rect.left, rect.top + leftTopRadius / 2);                                                            //Breaks at the start of the arc
        path.quadTo(rect.left, rect.top, rect.left + leftTopRadius / 2, rect.top);                                       //Draws the arc, control point is (rect.left, rect.top).
        path.close();
        return path;
    }

    /**
     * Parameters run bottom-left, top-left, top-right, bottom-right. For example, 10 dp at density
     * 2.0 is 20 px; divided by 2.0 / 2.2 it becomes about 22. The paths are not rebuilt here and
     * keep their old shape until the next size change.
     */
    public void setCornerRadii(float bottomLeftRadius, float topLeftRadius, float topRightRadius, float bottomRightRadius) {
        //radii are scaled relative to a reference density of 2.2
        float calculatedDensity = density / 2.2f;
        this.bottomLeftRadius = dpToPx(bottomLeftRadius) / calculatedDensity;
        this.topLeftRadius = dpToPx(topLeftRadius) / calculatedDensity;
        this.topRightRadius = dpToPx(topRightRadius) / calculatedDensity;
        this.bottomRightRadius = dpToPx(bottomRightRadius) / calculatedDensity;

        //the corner radius only grows: it is the largest of the current value and the new radii
        float newCornerRadius = cornerRadius;
        if (this.topLeftRadius > newCornerRadius) {
            newCornerRadius = this.topLeftRadius;
        }
        if (this.topRightRadius > newCornerRadius) {
            newCornerRadius = this.topRightRadius;
        }
        if (this.bottomLeftRadius > newCornerRadius) {
            newCornerRadius = this.bottomLeftRadius;
        }
        if (this.bottomRightRadius > newCornerRadius) {
            newCornerRadius = this.bottomRightRadius;
        }
        cornerRadius = newCornerRadius;
    }

    public final void updateBorderPath() {
         // A side without a border moves out by cornerRadius, so its border line and corners are
         // drawn off the view.
         borderRect.bottom = hasBottomBorder ? contentRect.bottom : contentRect.bottom + cornerRadius;
         borderRect.left = hasLeftBorder ? contentRect.left : contentRect.left - cornerRadius;
         borderRect.top = hasTopBorder ? contentRect.top : contentRect.top - cornerRadius;
         borderRect.right = hasRightBorder ? contentRect.right : contentRect.right + cornerRadius;
        borderPath.reset();
        // The radii order here is top-left, top-right, bottom-right, bottom-left, unlike
        // setCornerRadii.
        borderPath = createRoundedRectPath( borderRect, topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius);
        borderPath.close();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Restoring to this saved count removes the clip before the border is drawn.
        clipSaveCount = canvas.save();
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        //Restore before drawing the border so the border is not clipped
        canvas.restoreToCount(clipSaveCount);
        if(hasBorder) {
            canvas.drawPath(borderPath, borderPaint);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        //Calculate content rect
         contentRect.bottom = hasBottomBorder ? h - halfBorderWidth : h + cornerRadius;
         contentRect.left = hasLeftBorder ? halfBorderWidth : -cornerRadius;
         contentRect.top = hasTopBorder ? halfBorderWidth : -cornerRadius;
         contentRect.right = hasRightBorder ? w - halfBorderWidth : w + cornerRadius;

        // The clip uses the border flags, halfBorderWidth and radii as they are now. Changing them
        // later leaves the clip unchanged until the size changes again.
        clipPath.reset(); //Clear content path
        clipPath = createRoundedRectPath( contentRect, topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius);
        clipPath.close(); //new content path

        //Update border path
        updateBorderPath();
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        borderPaint.setColor(borderColor);
        invalidate();
    }

    public void setBorderWidth(float borderWidth) {
        // A width of zero or less turns border drawing off. The content inset is not recalculated
        // here.
        hasBorder = borderWidth > 0;
        halfBorderWidth = borderWidth/2;
        borderPaint.setStrokeWidth(borderWidth);
        updateBorderPath();
        invalidate();
    }
}
