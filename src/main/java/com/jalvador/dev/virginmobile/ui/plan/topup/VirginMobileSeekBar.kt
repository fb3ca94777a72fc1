/*
 * A horizontal stepped slider built from a SeekBar, a row of equal-width text labels and a
 * matching row of divider marks. Each label stands for one interval and owns a progress range of
 * `scale` units. setIntervals builds the labels and marks once and sets the maximum. Layout passes
 * then center each mark under its label. A listener attached through attachSeekListener highlights
 * the nearest label while dragging and snaps to a multiple of 100 on release. Labels and marks are
 * paired by index, and the Int tag of the highlighted label is kept in selectedValue.
 */
package com.jalvador.dev.virginmobile.ui.plan.topup

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.NestedScrollView
import com.jalvador.android.youraccount.R
import com.jalvador.dev.virginmobile.ViewIds
import com.jalvador.dev.virginmobile.data.enumtype.VMStyle
import com.jalvador.dev.virginmobile.views.VMTextView

@Suppress("MemberVisibilityCanBePrivate")
class VirginMobileSeekBar : LinearLayout {

    /**
     * These three views are cached by their getters. onLayout and the label click listener read
     * the fields directly, so they stay null until a getter has run.
     */
    private var seekBar: SeekBar? = null
    private var labelContainer: LinearLayout? = null
    private var divider: RelativeLayout? = null
    /**
     * Holds the raw measure specs from the last onMeasure (mode plus size, not pixel sizes),
     * reused in onLayout to re-measure the label and divider rows.
     */
    private var measuredWidth: Int = 0
    private var measuredHeight: Int = 0
    /**
     * Progress units per interval: with n intervals max is (n-1)*100 and label i sits at i*100.
     */
    private val scale = 100
    /**
     * Int tag of the highlighted label, which alignValueView positions against.
     */
    private var selectedValue = 0

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Inflates only when the context is an Activity; otherwise the view stays empty and every
        // getter returns null.
        getActivity()?.layoutInflater?.inflate(R.layout.virginmobile_seek_bar, this)
    }

    private fun getActivity(): Activity? {
        return context as? Activity
    }

    @Synchronized
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measuredWidth = widthMeasureSpec
        measuredHeight = heightMeasureSpec
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // Realignment happens only when the bounds changed.
        if (changed) {
            alignLabels()
            labelContainer?.let {
                it.measure(measuredWidth, measuredHeight)
                // Re-lays the row at its existing bounds so the new measurement takes effect
                // without moving it.
                it.layout(it.left, it.top, it.right, it.bottom)
            }
            divider?.let {
                it.measure(measuredWidth, measuredHeight)
                divider?.layout(it.left, it.top, it.right, it.bottom)
            }

            @Suppress("UNUSED_ANONYMOUS_PARAMETER")
            if (!isEnabled) {
                // When disabled, the listener consumes every touch so the bar cannot be dragged.
                // It is only ever set here, never removed.
                seekBar?.setOnTouchListener { v, event -> true }
            }

            // Runs after the re-layout so divider widths are current.
            alignDividers()
        }
    }

    fun attachSeekListener() {
        getSeekbar()?.setOnSeekBarChangeListener(SeekChangeListener())
    }

    private fun alignLabels() {
        getLinearLayout()?.let { linearLayout ->

            getDivider()?.let { rl ->

                for (labelIndex in 0 until linearLayout.childCount) {

                    // Labels and divider marks share an index because populateLabels adds one of
                    // each per interval.
                    val view = getLinearLayout()?.getChildAt(labelIndex)
                    if (view is VMTextView) {

                        view.width = 0
                        view.gravity = Gravity.CENTER

                        rl.getChildAt(labelIndex).apply {
                            if (this is VMTextView) {
                                // Puts the mark's left edge at the label's horizontal center.
                                // alignDividers later shifts it left by half its own width.
                                this.x = (view.x + view.width / 2)
                            }
                        }
                    }
                }
            }
        }
    }

    private fun alignDividers() {
        getLinearLayout()?.let { labelsContainer ->
            getDivider()?.let { divisions ->

                for (labelIndex in 0 until labelsContainer.childCount) {

                    val currentLabel = labelsContainer.getChildAt(labelIndex)
                    val currentDivision = divisions.getChildAt(labelIndex)

                    if ((currentLabel is VMTextView) && (currentDivision is VMTextView)) {
                        // Centers the mark under the label: label x=200, width 100 and mark width
                        // 4 give 200+50-2 = 248.
                        currentDivision.x = (currentLabel.x + currentLabel.width / 2 - currentDivision.width / 2)
                    }
                }
            }
        }
    }

    private fun getLinearLayout(): LinearLayout? {
        if (labelContainer == null) {
            labelContainer = findViewById(R.id.seek_bar_label_container)
        }

        return labelContainer
    }

    private fun getSeekbar(): SeekBar? {
        if (seekBar == null) {
            seekBar = findViewById(R.id.topup_seek_bar_imp)
            val metrics = resources.displayMetrics
            // On screens denser than 1.5 the thumb offset is set to -5, once, at the first lookup.
            if (metrics.density > 1.5f) {
                seekBar?.thumbOffset = -5
            }
        }
        return seekBar
    }

    private fun getDivider(): RelativeLayout? {
        if (divider == null) {
            divider = findViewById(R.id.seekbar_divider_container)
        }

        return divider
    }

    fun setIntervals(intervals: List<Pair<Int, String>>, currentInterval: Int = -1) {
        // Starts with the first interval's value, or 0 for an empty list.
        selectedValue = intervals.firstOrNull()?.first ?: 0
        populateLabels(intervals)
        getSeekbar()?.let {
            // For example, four intervals give max 300 and one interval gives 0.
            it.max = (intervals.size - 1) * scale
            if (currentInterval > 0) {
                // Despite its name this value is the target progress: index*100 plus offsetFor,
                // e.g. 1 → 115, 2 → 200, 3 → 285. Posting runs the animation on a later pass of
                // the current thread's looper. The duration is index*200 ms.
                val delay = (currentInterval * 100).let { it + offsetFor(it) }
                Handler().post(ProgressAnimation(it, delay, currentInterval * 2.toLong() * scale))
            }
        }
    }

    private fun populateLabels(tiers: List<Pair<Int, String>>) {

        getLinearLayout()?.let { labelLayout ->

            if (labelLayout.childCount == 0) {
                tiers.forEach {
                    createLabel(it).apply {
                        // Width 0 with weight 1 gives every label an equal share of the row.
                        layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                        labelLayout.addView(this)

                        val divider = createDivider()
                        getDivider()?.addView(divider)
                    }
                }
            }

            // Highlights the label at progress/100 (integer division), using the bar's current
            // progress.
            labelLayout.getChildAt(progress / scale).apply {
                if (this is VMTextView) {
                    this.setStyles(
                        listOf(
                            VMStyle.Custom(
                                this.text.toString(),
                                R.font.vm_natter,
                                30,
                                0f
                            )
                        )
                    )
                }
            }
        }
    }

    private val progress get() = getSeekbar()?.progress ?: 0

    private fun createDivider(): VMTextView {

        // Inflated without a parent; only the inner text view is kept and added to the divider
        // row.
        val customView = LayoutInflater.from(context).inflate(R.layout.seek_bar_divider, null)

        return customView.findViewById<VMTextView>(R.id.textViewVerticalLine)
    }

    private fun createLabel(intervalValue: Pair<Int, String>): VMTextView {

        val customView = LayoutInflater.from(context).inflate(R.layout.seek_bar_labels, null)

        return customView.findViewById<VMTextView>(R.id.textViewLabel).apply {
            text = intervalValue.second
            // The Int tag links a label to its interval value for findViewWithTag and
            // selectedValue.
            tag = intervalValue.first
            // The enabled state is checked once, when the label is created.
            if (this@VirginMobileSeekBar.isEnabled) {
                this.setOnClickListener {
                    // Jumps to the start of the tapped label's range, e.g. index 2 → 200.
                    seekBar?.progress = (findLabelIndex(it) * scale)
                }
            }
        }
    }

    private fun findLabelIndex(view: View): Int {
        val labels = getLinearLayout()
        labels?.let { container ->
            for (index in 0 until container.childCount) {
                container.getChildAt(index).let {
                    // Tags are compared with equals. The first match wins, and -1 comes back when
                    // nothing matches.
                    if (it.tag == view.tag) {
                        return index
                    }
                }
            }
        }
        return -1
    }

    fun hideThumb() {
        // Only the thumb drawable becomes transparent; touches still move the bar.
        getSeekbar()?.thumb?.alpha = 0
    }

    fun setProgress(progress: Int) {
        // Uses the same offset as setIntervals, e.g. 1 → 115, 3 → 285.
        val adjustedProgress = (progress * scale).let { it + offsetFor(it) }

        getSeekbar()?.let {
            it.progress = adjustedProgress
        }
    }

    fun setProgressToLabel(tierValue: Int) {
        getSeekbar()?.let { seekBar ->
            val labelView: VMTextView? = findViewWithTag(tierValue)
            labelView?.let { label ->
                getLinearLayout()?.let { labels ->
                    val labelIndex = labels.indexOfChild(label)
                    getDivider()?.let { dividers ->
                        dividers.getChildAt(labelIndex)?.let { it ->
                            seekBar.progress =
                                ((it.x + it.width / 2 - offsetFor(labelIndex * scale)) / seekBar.width * seekBar.max).toInt()
                        }
                    }
                }
            }
        }
    }

    private inner class SeekChangeListener : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            highlightLabel(progress)
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
            // Turns off the bill_scroll container while dragging so it does not take the gesture;
            // onStopTrackingTouch enables it again.
            getActivity()?.findViewById<NestedScrollView>(ViewIds.bill_scroll)?.isEnabled = false
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
            getActivity()?.findViewById<NestedScrollView>(ViewIds.bill_scroll)?.isEnabled = true
            // Integer division already rounds half up: 149 → 199/100 = 1 → 100, and 150 → 2 → 200.
            // Setting progress fires onProgressChanged again, which re-highlights.
            val closest = Math.round(((seekBar.progress + scale / 2) / scale).toFloat())
            seekBar.progress = closest * scale
        }
    }

    fun alignValueView(valueTag: VMTextView?) {
        // Highlighting first refreshes selectedValue from the current progress.
        highlightLabel(getSeekbar()?.progress ?: 0)

        // findViewWithTag searches the whole subtree, matching the Int tag by equals.
        val labelView: VMTextView? = findViewWithTag(selectedValue)
        labelView?.run {
            val labelPosition = this.x + this.width / 2
            val offset = valueTag?.width ?: 0
            valueTag?.visibility = View.VISIBLE
            // Centers the value view over the label: label x=100, width 80 and value width 40 give
            // 140-20 = 120.
            valueTag?.x = labelPosition - offset / 2
        }
    }

    fun highlightLabel(progress: Int) {
        val labelLayout = getLinearLayout()
        val selectedFont =
            ResourcesCompat.getFont(
                context,
                R.font.vm_chat
            )
        val defaultFont =
            ResourcesCompat.getFont(
                context,
                R.font.vm_whisper
            )
        // The two fonts are only checked for presence; nothing is restyled when either fails to
        // load.
        if (labelLayout != null && selectedFont != null && defaultFont != null) {
            // Nearest label index, e.g. 149 → 1 and 150 → 2. A progress past the last label
            // highlights none of them.
            val roundedProgress = Math.round(progress.toFloat() / scale)
            for (index in 0 until labelLayout.childCount) {
                val child = labelLayout.getChildAt(index)
                if (child is VMTextView) {
                    if (roundedProgress == index) {
                        child.setStyles(
                            listOf(
                                VMStyle.Custom(
                                    child.text.toString(),
                                    R.font.vm_natter,
                                    30,
                                    0f
                                )
                            )
                        )
                        val tag = child.tag
                        if (tag is Int) {
                            // Only Int tags update selectedValue.
                            selectedValue = tag
                        }
                    } else {
                        child.setStyles(listOf(VMStyle.H3(text = child.text.toString())))
                    }
                }
            }
        }
    }

    /**
     * Setting only changes the stored value; no label is re-highlighted.
     */
    var currentlySelectedValue: Int
        get() = this.selectedValue
        set(value) {
            this.selectedValue = value
        }

    private fun offsetFor(progress: Int): Int {
        // Only exactly 100, 200 and 300 shift; every other value, including 0 and 400, gets 0.
        return when (progress.toInt()) {
            100 -> 15
            200 -> 0
            300 -> -15
            else -> 0
        }
    }

    private class ProgressAnimation(private val seekBar: SeekBar, private val progress: Int, private val duration: Long) : Runnable {

        override fun run() {
            // Animates from the current progress through the SeekBar's progress setter, so each
            // step fires onProgressChanged when a listener is attached.
            ObjectAnimator.ofInt(seekBar, "progress", progress).setDuration(duration).start()
        }
    }
}
