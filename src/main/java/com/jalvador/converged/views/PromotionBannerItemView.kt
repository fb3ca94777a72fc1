/*
 * Shows a promotion banner item whose icon, title and subtitle are set only from styled attributes
 * at inflation, because the setters are private.
 */
package com.jalvador.converged.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.jalvador.android.youraccount.R

class PromotionBannerItemView @JvmOverloads constructor(
   context: Context,
   attrs: AttributeSet? = null,
   defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

   init {
      inflate(context, R.layout.item_promotion_banner, this)

      (context.theme.obtainStyledAttributes(
         attrs,
         R.styleable.PromotionBannerItemView,
         0, 0)).apply {
         try {
            // Index 0 supplies the icon, index 2 the title and index 1 the subtitle. An absent
            // attribute yields null, which clears that view instead of keeping the layout's
            // default.
            setIconDrawable(getDrawable(0))
            setTitleText(getString(2))
            setSubtitleText(getString(1))
         } finally {
            recycle()
         }
      }
   }

   private fun getTitleText() : CharSequence? =  findViewById<TextView>(R.id.promotionItemTitle).text
   private fun getSubtitleText() : CharSequence? = findViewById<TextView>(R.id.promotionItemSubtitle).text


   private fun setIconDrawable(value: Drawable?) {
      findViewById<ImageView>(R.id.promotionItemImage).setImageDrawable(value)
   }

   private fun setTitleText(value: CharSequence?) {
      findViewById<TextView>(R.id.promotionItemTitle).text = value
   }

   private fun setSubtitleText(value: CharSequence?) {
      findViewById<TextView>(R.id.promotionItemSubtitle).text = value
   }


}
