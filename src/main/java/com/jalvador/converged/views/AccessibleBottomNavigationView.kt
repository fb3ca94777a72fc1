/*
 * Gives each bottom navigation item a spoken label built from the tab_text string and the menu
 * item's title. onFinishInflate caches the first child as the container of item views. Each draw
 * pass then pairs menu items with that container's children by index and skips any child that is
 * not an item view.
 */
package com.jalvador.converged.views

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.appcompat.view.menu.MenuView
import androidx.core.view.forEachIndexed
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jalvador.android.youraccount.R

/**
 * A bottom navigation view that adds content descriptions to the menu items.
 */
class AccessibleBottomNavigationView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BottomNavigationView(context, attrs, defStyleAttr) {
    var items: ViewGroup? = null

    override fun draw(canvas: Canvas) {
        super.draw(canvas)

        menu.forEachIndexed { index, menuItem ->
            val itemLayout = items?.getChildAt(index)
                ?.takeIf { it is MenuView.ItemView }

            itemLayout?.contentDescription =
                context.getString(R.string.tab_text, menuItem.title)
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // This only runs for views inflated from XML, so on an instance built in code items stays
        // null and draw labels nothing.
        items = getChildAt(0) as ViewGroup
    }
}
