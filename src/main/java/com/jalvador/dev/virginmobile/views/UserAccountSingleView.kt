/*
 * Shows one subscriber as an avatar above a name label and switches between a large selected look
 * and a small unselected one. bind must run before setIsSelected, because setIsSelected reads the
 * lateinit subscriber; bind loads the avatar and the styled name. setIsSelected acts only when the
 * state changes. The first call sets scales directly, and later calls use a 400 ms spring to
 * animate avatar and label scale along with the label's vertical offset. The unselected look also
 * switches the label to a grey custom font of the same size.
 */
package com.jalvador.dev.virginmobile.views

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import com.jalvador.android.youraccount.R
import com.jalvador.dev.virginmobile.VirginMobileApp
import com.jalvador.dev.virginmobile.ViewIds
import com.jalvador.dev.virginmobile.data.enumtype.VMStyle
import com.jalvador.dev.virginmobile.data.model.balance.MASubscriberModel
import com.jalvador.dev.virginmobile.util.AlertDialogFactory
import com.jalvador.dev.virginmobile.util.MASession
import com.jalvador.dev.virginmobile.util.NameStyleFactory
import com.jalvador.dev.virginmobile.util.SpringInterpolator

class UserAccountSingleView : RelativeLayout {

    companion object;

    /**
     * One spring shared by all four scale animations.
     */
    private val interpolator = SpringInterpolator(0.4, 8.0)
    /**
     * True after the last call was for the unselected state. Each branch in setIsSelected runs
     * only on a change from the recorded state, and the field is updated at the end.
     */
    private var wasSelected = false
    /**
     * False until the first setIsSelected call, so that call applies its state without animation.
     */
    private var hasBound = false
    private var authedMsisdn: String? = null

    lateinit var subscriber: MASubscriberModel
    private lateinit var avatar: ImageView
    private lateinit var nameLabel: VMTextView

    /**
     * Small-to-large size ratios, computed in inflateViews and used as the unselected scale
     * factors.
     */
    private var nameLabelScale = 1f
    private var avatarScale = 1f

    constructor(context: Context) : super(context) {
        inflateViews()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflateViews()
    }

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        inflateViews()
    }

    private fun inflateViews() {
        // Falls back to bare, unattached views when no LayoutInflater is available, so the
        // lateinit fields are always set.
        val inflater = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
        if (inflater is LayoutInflater) {
            inflater.inflate(R.layout.user_account_single_view, this, true)
            avatar = findViewById(ViewIds.Id.user_account_single_view_avatar)
            nameLabel = findViewById(ViewIds.Id.user_account_single_view_name_label)
        } else {
            avatar = ImageView(context)
            nameLabel = VMTextView(context)
        }

        // For example, label sizes of 12 and 16 give 0.75.
        nameLabelScale =
            resources.getDimension(R.dimen.user_account_single_view_name_label_small) /
            resources.getDimension(R.dimen.user_account_single_view_name_label_large)

        avatarScale =
            resources.getDimension(R.dimen.user_account_single_view_avatar_small) /
            resources.getDimension(R.dimen.user_account_single_view_avatar_large)
    }

    fun bind(authedMsisdn: String, subscriber: MASubscriberModel, animated: Boolean = false) {
        this.authedMsisdn = authedMsisdn
        this.subscriber = subscriber

        // Without an msisdn the avatar and name keep their previous content, although subscriber
        // has already been stored.
        val msisdn = subscriber.msisdn ?: return
        loadAvatar(msisdn)

        val app = VirginMobileApp.getInstance()
        val name = NameStyleFactory.nameFor(authedMsisdn, subscriber, app, animated)

        val styles = arrayListOf<VMStyle>(VMStyle.BodyHeavy(name))
        nameLabel.setStyles(styles)
    }

    private fun loadAvatar(msisdn: String) {
        val avatarKey = MASession.FeatureFlags.avatarKey(msisdn)
        val drawable = AlertDialogFactory.loadDrawable(avatarKey, context)
        // A missing drawable leaves the previous image in place.
        if (drawable != null) {
            avatar.setImageDrawable(drawable)
        }
    }

    fun setIsSelected(selected: Boolean) {
        // The avatar is reloaded on every call, selected or not.
        val msisdn = subscriber.msisdn
        if (msisdn != null) {
            loadAvatar(msisdn)
        }

        // The avatar scales about its centre, so the label is moved up by half the height the
        // avatar loses to follow its bottom edge; with avatar sizes of 80 and 56 px this is -(80 ×
        // 0.3 / 2) = -12 px.
        val nameOffset = -(resources.getDimension(R.dimen.user_account_single_view_avatar_large) * (1 - avatarScale) / 2)

        if (selected && wasSelected) {
            // Restyles the text already shown instead of rebuilding the name from the subscriber.
            val name = nameLabel.text.toString()
            val styles = arrayListOf<VMStyle>(VMStyle.BodyHeavy(name))
            nameLabel.setStyles(styles)

            if (hasBound) {
                ObjectAnimator.ofPropertyValuesHolder(
                    avatar,
                    PropertyValuesHolder.ofFloat(SCALE_X.name, avatarScale, 1f),
                    PropertyValuesHolder.ofFloat(SCALE_Y.name, avatarScale, 1f)
                ).apply {
                    duration = 400
                    interpolator = this@UserAccountSingleView.interpolator
                }.start()

                ObjectAnimator.ofPropertyValuesHolder(
                    nameLabel,
                    PropertyValuesHolder.ofFloat(SCALE_X.name, nameLabelScale, 1f),
                    PropertyValuesHolder.ofFloat(SCALE_Y.name, nameLabelScale, 1f),
                    PropertyValuesHolder.ofFloat(TRANSLATION_Y.name, nameOffset, 0f)
                ).apply {
                    duration = 400
                    interpolator = this@UserAccountSingleView.interpolator
                }.start()
            } else {
                // First call: the large look is applied without animation.
                avatar.scaleX = 1f
                avatar.scaleY = 1f
                nameLabel.scaleX = 1f
                nameLabel.scaleY = 1f
                nameLabel.translationY = 0f
            }
        } else if (!selected && !wasSelected && context != null) {
            // Keeps the size and line height of the heavy style but uses the chat font in grey.
            val name = nameLabel.text.toString()
            val heavy = VMStyle.BodyHeavy(name)
            val styles = arrayListOf<VMStyle>(
                VMStyle.Custom(
                    name,
                    R.font.vm_chat,
                    heavy.textSize,
                    heavy.lineHeightMultiplier,
                    R.color.ma_grey7A
                )
            )
            nameLabel.setStyles(styles)

            if (hasBound) {
                ObjectAnimator.ofPropertyValuesHolder(
                    avatar,
                    PropertyValuesHolder.ofFloat(SCALE_X.name, 1f, avatarScale),
                    PropertyValuesHolder.ofFloat(SCALE_Y.name, 1f, avatarScale)
                ).apply {
                    duration = 400
                    interpolator = this@UserAccountSingleView.interpolator
                }.start()

                ObjectAnimator.ofPropertyValuesHolder(
                    nameLabel,
                    PropertyValuesHolder.ofFloat(SCALE_X.name, 1f, nameLabelScale),
                    PropertyValuesHolder.ofFloat(SCALE_Y.name, 1f, nameLabelScale),
                    PropertyValuesHolder.ofFloat(TRANSLATION_Y.name, 0f, nameOffset)
                ).apply {
                    duration = 400
                    interpolator = this@UserAccountSingleView.interpolator
                }.start()
            } else {
                // First call: the small look is applied without animation.
                avatar.scaleX = avatarScale
                avatar.scaleY = avatarScale
                nameLabel.scaleX = nameLabelScale
                nameLabel.scaleY = nameLabelScale
                nameLabel.translationY = nameOffset
            }
        }

        // Stores the inverse, so a repeated call with the same value matches neither branch.
        wasSelected = !selected
        hasBound = true
    }
}
