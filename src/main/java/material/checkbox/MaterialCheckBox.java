/*
 * A checkbox that can tint its button from the theme. When checked it uses the activated color at
 * full strength; when unchecked it uses the on-surface color at 0.54; when disabled it uses the
 * on-surface color at 0.38. Each color is composited with the surface color. The constructor
 * applies any explicit tint attribute and reads the theme-color flag. onAttachedToWindow applies
 * theme colors only when the flag is set and no tint list exists yet. The theme tint list is built
 * once and cached in tintList.
 */
package material.checkbox;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.appboy.ui.R;

import material.Attrs;
import material.ColorUtils;
import resources.ColorStateListHelper;
import theming.TypedArrayHelper;
import themeoverlay.ThemeHelper;

public class MaterialCheckBox extends AppCompatCheckBox {

    /**
     * The row order fixes the indexes of the colors array built below. A negative attribute means
     * that state must be absent, so each enabled/checked combination matches exactly one row.
     */
    public static final int[][] STATES = new int[][]{
            {android.R.attr.state_enabled, android.R.attr.state_checked}, // 0
            {android.R.attr.state_enabled, -android.R.attr.state_checked}, // 1
            {-android.R.attr.state_enabled, android.R.attr.state_checked}, // 2
            {-android.R.attr.state_enabled, -android.R.attr.state_checked}, // 3
    };

    public ColorStateList tintList;
    public boolean useMaterialThemeColors;

    public MaterialCheckBox(Context context) {
        this(context, null);
    }

    public MaterialCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.checkboxStyle);
    }

    public MaterialCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        // The context is wrapped before super runs, so the view and its getContext resolve against
        // the MaterialComponents checkbox style.
        super(ThemeHelper.wrap(context, attrs, defStyleAttr,
                com.jalvador.android.youraccount.R.style.Widget_MaterialComponents_CompoundButton_CheckBox), attrs, defStyleAttr);

        final Context viewContext = getContext();

        final TypedArray a =
                TypedArrayHelper.obtainStyled(viewContext, attrs, Attrs.MaterialCheckBox, defStyleAttr,
                        com.jalvador.android.youraccount.R.style.Widget_MaterialComponents_CompoundButton_CheckBox);

        // An explicit tint is applied immediately and takes precedence over theme colors, because
        // onAttachedToWindow skips them while getButtonTintList is non-null.
        if (a.hasValue(0)) {
            setButtonTintList(ColorStateListHelper.getColorStateList(viewContext, a, 0));
        }
        useMaterialThemeColors = a.getBoolean(1, false);
        // The TypedArray must not be read after it is recycled, so both values are taken first.
        a.recycle();
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        // Colors are resolved only on the first call. Nothing shown ever resets tintList, so later
        // calls reuse the same list.
        if (tintList == null) {
            int[][] states = STATES;
            int[] colors = new int[states.length];
            int checkedColor = ColorUtils.resolveColor(this, R.attr.colorControlActivated);
            int backgroundColor = ColorUtils.resolveColor(this, com.jalvador.android.youraccount.R.attr.colorSurface);
            int defaultColor = ColorUtils.resolveColor(this, com.jalvador.android.youraccount.R.attr.colorOnSurface);

            // Checked state
            colors[0] = ColorUtils.compositeColors(backgroundColor, checkedColor, 1.0F);
            // Unchecked state
            colors[1] = ColorUtils.compositeColors(backgroundColor, defaultColor, 0.54F);
            // Disabled states
            colors[2] = ColorUtils.compositeColors(backgroundColor, defaultColor, 0.38F);
            // Both disabled rows share the 0.38 color, so a disabled box looks the same whether or
            // not it is checked.
            colors[3] = ColorUtils.compositeColors(backgroundColor, defaultColor, 0.38F);

            tintList = new ColorStateList(states, colors);
        }
        return tintList;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // If the flag came from XML, the theme tint is applied at attach time. By then the view's
        // theme attributes can be resolved.
        if (useMaterialThemeColors && getButtonTintList() == null) {
            setUseMaterialThemeColors(true);
        }
    }

    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        if (useMaterialThemeColors) {
            setButtonTintList(getMaterialThemeColorsTintList());
        } else {
            // Turning the flag off clears the tint entirely, which also drops any explicit tint
            // set in the constructor.
            setButtonTintList(null);
        }
    }
}
