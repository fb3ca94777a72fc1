/*
 * Shows one static intro page whose layout resource id comes from its arguments bundle.
 * newInstance stores the id there, and onCreateView reads it back to inflate the page.
 */
package com.jalvador.converged.ui.whatsnew

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

class WhatsNewFragment : Fragment() {
    companion object {
        const val ARG_LAYOUT = "layout"
        /**
         * Passing the id through arguments rather than a constructor means the fragment can still
         * be rebuilt with its no-argument constructor.
         */
        fun newInstance(layoutResId: Int): WhatsNewFragment {
            val fragment = WhatsNewFragment()
            val args = Bundle()
            args.putInt(ARG_LAYOUT, layoutResId)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(arguments?.getInt(ARG_LAYOUT) ?: 0, container, false)
        return view
    }
}
