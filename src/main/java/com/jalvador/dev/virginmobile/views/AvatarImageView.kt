/*
 * Inflates a frame that shows an avatar drawable chosen by phone number through AvatarResolver.
 * Numbers the resolver does not know get the default avatar.
 */
package com.jalvador.dev.virginmobile.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.jalvador.android.youraccount.R
import com.jalvador.dev.virginmobile.databinding.AvatarImageBinding
import kotlinx.android.synthetic.main.avatar_image_layout.*

class AvatarImageView : FrameLayout {

    lateinit var binding: AvatarImageBinding

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initLayout()
    }


    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initLayout()
    }

    private fun initLayout() {
        context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE).also {
            if (it is LayoutInflater) {
                it.inflate(R.layout.avatar_image_layout, this, true)
                // The map has no empty-string key, so this shows the default avatar as soon as the
                // view is inflated.
                setAvatar("")
            }
        }
    }

    fun setAvatar(msisdn: String) {
        AvatarResolver.getAvatarResource(msisdn)?.let { drawable ->
            avatar_view_image.setImageDrawable(androidx.appcompat.a.a.a_2.b(context, drawable))
        }
    }

    object AvatarResolver {
        private val avatarByMsisdn: HashMap<String, Int> =  hashMapOf(
            "07700900123" to R.drawable.ic_data_balance
        )

        /**
         * This never returns null here: a number with no entry falls back to the default drawable,
         * so the caller's let always runs.
         */
        fun getAvatarResource(msisdn: String): Int? {
            return if (avatarByMsisdn.containsKey(msisdn)) avatarByMsisdn[msisdn] else R.drawable.ic_avatar_default_selected
        }
    }

}
