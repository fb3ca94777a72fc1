/*
 * Shows one onboarding page. newInstance packs the index, title, description, analytics tag and
 * both animation strings into the arguments Bundle, and onCreate unpacks them into fields.
 * onViewCreated then writes the title and description into the inflated layout, and onResume
 * reports the analytics tag as a screen view. Because the values live in arguments, they come back
 * whenever the system recreates the fragment.
 */
package com.jalvador.converged.ui.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import analytics.events.AnalyticsTracker
import com.jalvador.android.youraccount.R
import logging.Logger
import androidx.collection.ArrayMap
import java.util.Collections

class OnboardingFragment : Fragment() {

    private var index: Int = 0
    private var title: String? = null
    private var description: String? = null
    private var analytics: String? = null
    private var animation: String? = null
    private var backgroundAnimation: String? = null

    companion object {
        private const val ARG_INDEX = "INDEX"
        private const val ARG_TITLE = "TITLE"
        private const val ARG_DESC = "DESC"
        private const val ARG_ANALYTICS = "ANALYTICS"
        private const val ARG_ANIM = "ANIM"
        private const val ARG_ANIM_BG = "ARG_ANIM_BG"
        /**
         * Only analytics may be null; the other strings are required by the signature.
         */
        fun newInstance(
            index: Int,
            title: String,
            description: String,
            analytics: String?,
            animation: String,
            backgroundAnimation: String
        ) = OnboardingFragment().apply {
            arguments = Bundle().apply {
                putInt(ARG_INDEX, index)
                putString(ARG_TITLE, title)
                putString(ARG_DESC, description)
                putString(ARG_ANALYTICS, analytics)
                putString(ARG_ANIM, animation)
                putString(ARG_ANIM_BG, backgroundAnimation)
            }
        }
    }

    /**
     * Maps pages 0 to 2 to start and end progress pairs in thirds, rounded to two places, wrapped
     * so callers cannot change it.
     */
    @Suppress("PrivatePropertyName", "RedundantSuppression")
    val startMap: Map<Int, Pair<Float, Float>> = Collections.unmodifiableMap(
        ArrayMap<Int, Pair<Float, Float>>(3).apply {
            put(0, Pair(0.0f, 0.33f))
            put(1, Pair(0.33f, 0.66f))
            put(2, Pair(0.66f, 1.0f))
        }
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments the fields keep their defaults: index 0 and null strings.
        arguments?.let {
            index = it.getInt(ARG_INDEX)
            title = it.getString(ARG_TITLE)
            description = it.getString(ARG_DESC)
            analytics = it.getString(ARG_ANALYTICS)
            animation = it.getString(ARG_ANIM)
            backgroundAnimation = it.getString(ARG_ANIM_BG)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_onboarding_page, container, false)
    }

    override fun onResume() {
        super.onResume()
        // No screen view is logged when the analytics tag is null.
        analytics?.let { AnalyticsTracker.logFragmentScreen(it, this)
    }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        @Suppress("RestrictedApi")
        Logger.log("Frag title: %s", title)
        // A null title or description leaves the layout's own text. The safe calls tolerate a
        // layout without these views.
        title?.apply {
            view.findViewById<TextView>(R.id.onboardTitle)?.text = this
        }
        description?.apply {
            view.findViewById<TextView>(R.id.onboardDescription)?.text = this
        }
        super.onViewCreated(view, savedInstanceState)
    }

}
