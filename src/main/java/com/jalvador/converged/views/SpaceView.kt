/*
 * Custom LinearLayout that inflates the item_space layout into itself when constructed, so it can
 * be dropped in wherever that fixed block is needed.
 */
package com.jalvador.converged.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.jalvador.android.youraccount.R

class SpaceView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.item_space, this, true)
    }
}
