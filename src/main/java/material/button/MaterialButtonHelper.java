/*
 * Builds and maintains the layered background of a MaterialButton. updateInternalBackground
 * assembles a RippleDrawable and installs it on the button. The ripple wraps an InsetDrawable
 * around a two-layer LayerDrawable (stroke layer under a tinted background shape) and uses a white
 * shape as its mask. The getters walk back into that structure by layer index, so they return null
 * until it is built and rely on its exact nesting. setShapeAppearanceModel and updateTint change
 * the built shapes in place, while updatePadding rebuilds the background and shifts padding to
 * match the new insets.
 */
package material.button;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.view.View;

import color.ColorUtils;

import com.google.android.material.button.MaterialButton;
import com.jalvador.android.youraccount.R;

import menus.ViewCompat;
import menus.ViewPropertiesCompat;

import java.util.WeakHashMap;

import ripple.ColorStateListFactory;

import shape.MaterialShapeDrawable;
import shape.ShapeAppearanceModel;
import shape.Shapeable;

public class MaterialButtonHelper {
    public final MaterialButton button;
    public PorterDuff.Mode tintMode;
    public ColorStateList backgroundTint;
    public ColorStateList strokeTint;
    public int strokeWidth;
    public ShapeAppearanceModel shapeAppearance;
    public boolean useSurfaceColor = false;
    public int elevation;
    public int insetTop;
    public int insetBottom;
    public int insetLeft;
    public int insetRight;
    public Drawable maskDrawable;
    public ColorStateList rippleColor;
    /**
     * Root of the built background; every getter starts here and returns null while it is null.
     */
    public LayerDrawable rippleBackground;
    /**
     * When true, updatePadding stores the new insets but does not rebuild the background.
     */
    public boolean internalBackgroundSet = false;
    public int strokeWidthValue;
    public boolean pendingCheckable = false;
    public boolean checkable;

    public MaterialButtonHelper(MaterialButton materialButton, ShapeAppearanceModel shapeAppearanceModel) {
        this.button = materialButton;
        this.shapeAppearance = shapeAppearanceModel;
    }

    public Shapeable getRippleShapeLayer() {
        LayerDrawable layerDrawable = this.rippleBackground;
        if (layerDrawable != null && layerDrawable.getNumberOfLayers() > 1) {
            // A background built here has two ripple layers, content and mask, so index 1 is the
            // mask shape; index 2 is used only when a third layer exists.
            return this.rippleBackground.getNumberOfLayers() > 2 ? (Shapeable) this.rippleBackground.getDrawable(2) : (Shapeable) this.rippleBackground.getDrawable(1);
        }
        return null;
    }

    public MaterialShapeDrawable getBackgroundShape() {
        return getShapeDrawable(false);
    }

    public final MaterialShapeDrawable getShapeDrawable(boolean stroke) {
        LayerDrawable layerDrawable = this.rippleBackground;
        if (layerDrawable != null && layerDrawable.getNumberOfLayers() > 0) {
            // Layer 0 of the inner LayerDrawable is the stroke shape and layer 1 the background
            // shape, matching the order built in updateInternalBackground.
            return (MaterialShapeDrawable) ((LayerDrawable) ((InsetDrawable) this.rippleBackground.getDrawable(0)).getDrawable()).getDrawable(stroke ? 0 : 1);
        }
        return null;
    }

    public final MaterialShapeDrawable getStrokeShape() {
        return getShapeDrawable(true);
    }

    public void setShapeAppearanceModel(ShapeAppearanceModel shapeAppearanceModel) {
        this.shapeAppearance = shapeAppearanceModel;
        // If no background exists yet, only the field changes, and the next
        // updateInternalBackground picks up the new model.
        if (getBackgroundShape() != null) {
            MaterialShapeDrawable backgroundShape = getBackgroundShape();
            // The model is written straight into drawableState, and invalidateSelf asks for a
            // redraw.
            backgroundShape.drawableState.shapeAppearanceModel = shapeAppearanceModel;
            backgroundShape.invalidateSelf();
        }
        if (getStrokeShape() != null) {
            MaterialShapeDrawable strokeShape = getStrokeShape();
            strokeShape.drawableState.shapeAppearanceModel = shapeAppearanceModel;
            strokeShape.invalidateSelf();
        }
        if (getRippleShapeLayer() != null) {
            getRippleShapeLayer().setShapeAppearanceModel(shapeAppearanceModel);
        }
    }

    public final void updatePadding(int newInsetTop, int newInsetBottom) {
        View view = this.button;
        WeakHashMap<View, ViewPropertiesCompat> weakHashMap = ViewCompat.viewPropertiesMap;
        int paddingStart = view.getPaddingStart();
        int paddingTop = this.button.getPaddingTop();
        int paddingEnd = this.button.getPaddingEnd();
        int paddingBottom = this.button.getPaddingBottom();
        int oldInsetTop = this.insetTop;
        int oldInsetBottom = this.insetBottom;
        this.insetBottom = newInsetBottom;
        // The new insets are stored before the rebuild, so the InsetDrawable uses them.
        this.insetTop = newInsetTop;
        if (!this.internalBackgroundSet) {
            updateInternalBackground();
        }
        // Padding moves by the change in inset. Example: paddingTop 20, old insetTop 6, new
        // insetTop 0 gives 20 + 0 - 6 = 14.
        this.button.setPaddingRelative(paddingStart, paddingTop + newInsetTop - oldInsetTop, paddingEnd, paddingBottom + newInsetBottom - oldInsetBottom);
    }

    public final void updateInternalBackground() {
        MaterialButton materialButton = this.button;
        MaterialShapeDrawable backgroundDrawable = new MaterialShapeDrawable(this.shapeAppearance);
        backgroundDrawable.initWithContext(this.button.getContext());
        backgroundDrawable.setTintList(this.backgroundTint);
        PorterDuff.Mode mode = this.tintMode;
        if (mode != null) {
            backgroundDrawable.setTintMode(mode);
        }
        backgroundDrawable.setStrokeTint(this.strokeWidthValue, this.strokeTint);
        MaterialShapeDrawable surfaceStrokeDrawable = new MaterialShapeDrawable(this.shapeAppearance);
        // The stroke layer has a transparent fill; its stroke uses colorSurface only when
        // useSurfaceColor is set, and otherwise 0, which is fully transparent.
        surfaceStrokeDrawable.setTint(0);
        surfaceStrokeDrawable.setStrokeColor(this.strokeWidthValue, this.useSurfaceColor ? ColorUtils.getColor(this.button, R.attr.colorSurface) : 0);
        MaterialShapeDrawable maskShapeDrawable = new MaterialShapeDrawable(this.shapeAppearance);
        this.maskDrawable = maskShapeDrawable;
        // -1 is opaque white; a ripple mask uses only alpha, so the ripple is clipped to the full
        // shape.
        maskShapeDrawable.setTint(-1);
        ColorStateList rippleColorList = ColorStateListFactory.toRippleColor(this.rippleColor);
        // Order matters: index 0 must be the stroke layer and index 1 the background for
        // getShapeDrawable to find them.
        Drawable[] drawableArr = {surfaceStrokeDrawable, backgroundDrawable};
        LayerDrawable layerDrawable = new LayerDrawable(drawableArr);
        // Insets wrap only the content layers, so the mask passed beside them is not inset.
        LayerDrawable rippleDrawable = new RippleDrawable(rippleColorList, new InsetDrawable(layerDrawable, this.insetLeft, this.insetTop, this.insetRight, this.insetBottom), this.maskDrawable);
        this.rippleBackground = rippleDrawable;
        materialButton.setInternalBackground(rippleDrawable);
        MaterialShapeDrawable backgroundShape = getBackgroundShape();
        if (backgroundShape != null) {
            // Elevation applies only to the background shape, read back through the newly
            // installed layers.
            backgroundShape.setElevation(this.elevation);
        }
    }

    public final void updateTint() {
        MaterialShapeDrawable backgroundShape = getBackgroundShape();
        MaterialShapeDrawable strokeShape = getStrokeShape();
        if (backgroundShape != null) {
            backgroundShape.setStrokeTint(this.strokeWidthValue, this.strokeTint);
            // The stroke shape is updated only when the background shape exists too, and the fill
            // tint is not touched here.
            if (strokeShape != null) {
                strokeShape.setStrokeColor(this.strokeWidthValue, this.useSurfaceColor ? ColorUtils.getColor(this.button, R.attr.colorSurface) : 0);
            }
        }
    }
}
