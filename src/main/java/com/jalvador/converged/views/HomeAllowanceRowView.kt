/*
 * Displays one allowance row (title, icon, breakdown text, progress bar and chevron) from an
 * inflated layout whose child views are bound once into a HomeAllowanceRowBinding. The constructor
 * inflates the row, binds it and applies the title and icon attributes, so every setter afterwards
 * writes straight to the bound views. Clicks and accessibility work as a pair: setChevron toggles
 * the chevron and the root click listener, and updateContentDescription rebuilds the spoken text
 * and adds or removes the click-action delegate for the same chevron state.
 */
package com.jalvador.converged.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.jalvador.android.youraccount.R
import com.jalvador.converged.model.mobile.balance.MAAllowanceType
import com.jalvador.converged.util.animateProgressBar
import app.ui.binding.HomeAllowanceRowBinding
import androidx.core.view.ViewCompat

class HomeAllowanceRowView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Assigned in inflateBinding during init and never replaced, so every setter acts on the same
     * inflated row.
     */
    private lateinit var binding : HomeAllowanceRowBinding

    init {
        inflateBinding(context, attrs)
    }

    /**
     * Children go into the LinearLayout with id content when the row already holds one. Otherwise
     * they attach to this layout directly, which is the path the inflated row takes during init
     * while nothing is attached yet.
     */
    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        if(findViewById<LinearLayout>(R.id.content) == null) {
            super.addView(child, index, params)
        }else{
            findViewById<LinearLayout>(R.id.content).addView(child, index, params)
        }
    }

    /**
     * Shows the bar and passes it to animateProgressBar with the target value and speed. The
     * trailing lambda sets the bar to progressValue, so the bar lands on the target whenever that
     * callback runs.
     */
    fun animateProgress(progressValue : Int, animationSpeed : Long) {
        context ?: return
        setProgressVisible(true)
        animateProgressBar(context, binding.allowanceProgress, progressValue, true, animationSpeed) {
            binding.allowanceProgress.setProgress(progressValue)
        }
    }

    fun setProgressValue(newProgress : Int) {
        binding.allowanceProgress.progress = newProgress
    }

    fun setTitle(@StringRes titleResId : Int) {
        binding.allowanceTitle.setText(titleResId)
    }

    fun setTitle(title: String) {
        binding.allowanceTitle.text = title
    }


    fun setBreakdownText(breakdownText : String) {
        binding.allowanceBreakdown.text = breakdownText
    }

    fun setProgressVisible(visible: Boolean) {
        binding.allowanceProgress.isVisible = visible
    }

    /**
     * The root listener follows the chevron. Hiding the chevron also clears any earlier listener,
     * so the row stops reacting to taps. The listener may be null, which shows the chevron without
     * a click handler.
     */
    fun setChevron(isVisible : Boolean, listener: OnClickListener?) {
        binding.allowanceChevron.isVisible = isVisible
        if(isVisible) {
            binding.root.setOnClickListener(listener)
        } else {
            binding.root.setOnClickListener(null)
        }
    }

    fun setIcon(@DrawableRes icon : Int) {
        binding.allowanceImage.setImageResource(icon)
    }

    /**
     * Builds the spoken label from the localized type name, a space, the breakdown, and then the
     * type's chevron hint when the chevron shows. For example, Data with breakdown "2GB left" and
     * a visible chevron gives the data string, then " 2GB left", then
     * content_description_data_chevron. Unknown ignores both breakdown and chevron and uses only
     * tap_for_more, while clickability below still follows isChevronVisible. Pass the same chevron
     * state given to setChevron so that what is announced matches the listener.
     */
    fun updateContentDescription(breakdown: String?, type: MAAllowanceType, isChevronVisible: Boolean) {
        val builder = StringBuilder()
        when(type){
            MAAllowanceType.Data -> {
                builder.append(context.getString(R.string.data))
                builder.append(" $breakdown")
                if(isChevronVisible) {
                    builder.append(context.getString(R.string.content_description_data_chevron))
                }
            }
            MAAllowanceType.Calls -> {
                builder.append(context.getString(R.string.minutes))
                builder.append(" $breakdown")
                if(isChevronVisible) {
                    builder.append(context.getString(R.string.content_description_minutes_chevron))
                }
            }
            MAAllowanceType.Texts -> {
                builder.append(context.getString(R.string.texts))
                builder.append(" $breakdown")
                if(isChevronVisible) {
                    builder.append(context.getString(R.string.content_description_texts_chevron))
                }
            }
            MAAllowanceType.Unknown -> {
                builder.append(context.getString(R.string.tap_for_more))
            }
        }

        // Applied to the inflated row root, which is also where setChevron attaches the click
        // listener.
        binding.root.apply {
            // The click delegate is installed only when isChevronVisible is true.
            contentDescription = builder
            isClickable = isChevronVisible
            // Reports a click action to accessibility services
            ViewCompat.setAccessibilityDelegate(this, if (isChevronVisible) ChevronAccessibilityDelegate() else null)
        }
    }

    /**
     * Inflates without attaching (attachToRoot false) and then calls addView, so the row goes
     * through this class's addView override. The binding must be assigned before setTitle and
     * setIcon run below, because both write through it.
     */
    private fun inflateBinding(context: Context, attributes: AttributeSet?){
        val view: View = LayoutInflater.from(context).inflate(R.layout.view_home_allowance_row, this, false)
        addView(view)

        binding = bindViews(view)
        (context.theme.obtainStyledAttributes(
            attributes,
            R.styleable.HomeAllowanceRowView,
            0, 0)).apply {
            try{
                // Styleable index 1 is read as the title string and index 0 as the icon drawable.
                // An absent attribute returns the default 0, so only positive ids are applied and
                // the layout's own values stay otherwise.
                val title = getResourceId(1, 0)
                val icon = getResourceId(0, 0)
                if(title > 0) {
                    setTitle(title)
                }
                if(icon > 0) {
                    setIcon(icon)
                }
            }
            finally {
                // Recycling in finally returns the TypedArray even if a setter throws.
                recycle()
            }
        }
    }

    // Looks up every child view of the row, failing on the first one that is missing
    private fun bindViews(view: View): HomeAllowanceRowBinding {
        // missingId is advanced before each lookup, so when a lookup returns null the exception
        // names exactly that view. If allowanceTitle is absent, for example, the message reports
        // allowanceTitle.
        var missingId = R.id.allowanceBreakdown
        val allowanceBreakdown = view.findViewById<View>(R.id.allowanceBreakdown) as TextView?
        if (allowanceBreakdown != null) {
            missingId = R.id.allowanceChevron
            val allowanceChevron = view.findViewById<View>(R.id.allowanceChevron) as ImageView?
            if (allowanceChevron != null) {
                missingId = R.id.allowanceDivider
                val allowanceDivider = view.findViewById<View>(R.id.allowanceDivider)
                if (allowanceDivider != null) {
                    missingId = R.id.allowanceImage
                    val allowanceImage = view.findViewById<View>(R.id.allowanceImage) as ImageView?
                    if (allowanceImage != null) {
                        missingId = R.id.allowanceProgress
                        val allowanceProgress = view.findViewById<View>(R.id.allowanceProgress) as ProgressBar?
                        if (allowanceProgress != null) {
                            missingId = R.id.allowanceTitle
                            val allowanceTitle = view.findViewById<View>(R.id.allowanceTitle) as TextView?
                            if (allowanceTitle != null) {
                                missingId = R.id.breakdownBarrier
                                val breakdownBarrier = view.findViewById<View>(R.id.breakdownBarrier) as Barrier?
                                if (breakdownBarrier != null) {
                                    // The inflated root itself is cast to ConstraintLayout, so the
                                    // layout's top element must be one.
                                    return HomeAllowanceRowBinding(
                                        view as ConstraintLayout,
                                        allowanceBreakdown,
                                        allowanceChevron,
                                        allowanceDivider,
                                        allowanceImage,
                                        allowanceProgress,
                                        allowanceTitle,
                                        breakdownBarrier
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the id into its full package:type/name form for the error message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }
}
