/*
 * Shows one page of a diagnostic view pager. newInstance stores the page's image URL, text, button
 * label, position and action details in the fragment arguments, and onViewCreated reads them back
 * to fill in the text, the button and the image. Tapping the button reports the stored position,
 * move flag, action and destination to the PageListener set through setListener. The fragment does
 * not act on these values itself.
 */
package com.jalvador.converged.ui.diagnostics

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.jalvador.android.youraccount.R
import com.bumptech.glide.Glide

class DiagnosticViewpagerFragment : Fragment() {
    companion object Factory {
        private const val URL: String = "url"

        private const val TEXT: String = "text"

        private const val BUTTON_TEXT: String = "buttonText"

        private const val POSITION: String = "position"

        private const val MOVE_TO_NEXT_PAGE: String = "moveToNextPage"

        private const val ACTION: String = "action"

        private const val DESTINATION: String = "destination"

        fun newInstance(
                url: String?,
                text: String?,
                buttonText: String?,
                position: Int,
                moveToNextPage: Boolean,
                action: String?,
                destination: String?
        ): DiagnosticViewpagerFragment {
            val diagnosticViewpagerFragment = DiagnosticViewpagerFragment()

            val bundle = Bundle()
            bundle.putString(URL, url)
            bundle.putString(TEXT, text)
            bundle.putString(BUTTON_TEXT, buttonText)
            bundle.putInt(POSITION, position)
            bundle.putBoolean(MOVE_TO_NEXT_PAGE, moveToNextPage)
            bundle.putString(ACTION, action)
            bundle.putString(DESTINATION, destination)

            diagnosticViewpagerFragment.arguments = bundle

            return diagnosticViewpagerFragment
        }
    }

    /**
     * The listener is not kept in the arguments, so a fragment recreated by the system has none
     * until setListener is called again. Until then, taps are dropped because of the ?. call.
     */
    private var listener: PageListener? = null

    fun setListener(listener: PageListener) {
        this.listener = listener
    }

    interface PageListener {
        fun onButtonTapped(position: Int, moveToNextPage: Boolean, action: String?, destination: String?)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A fragment created without newInstance has null arguments, and its view keeps the layout
        // defaults.
        arguments?.let { args ->
            requireView().apply {
                findViewById<TextView>(R.id.viewpagerText).text = args.getString(TEXT)
                findViewById<Button>(R.id.viewpagerButton).text = args.getString(BUTTON_TEXT)
                findViewById<Button>(R.id.viewpagerButton).setOnClickListener {
                    // The listener is read when the button is tapped, not when the view is
                    // created, so a listener set after onViewCreated still receives taps.
                    listener?.onButtonTapped(args.getInt(POSITION), args.getBoolean(MOVE_TO_NEXT_PAGE), args.getString(ACTION), args.getString(DESTINATION))
                }
                // The button text is reused as the image's content description.
                findViewById<ImageView>(R.id.viewpagerImage).contentDescription = args.getString(BUTTON_TEXT)
                Glide.with(this@DiagnosticViewpagerFragment)
                        .load(args.getString(URL))
                        .into(findViewById<ImageView>(R.id.viewpagerImage))
                        .clearOnDetach()
            }
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.viewpager_diagnostics, container, false)
        return rootView
    }
}
