/*
 * Shows a static screen reader help screen, with the same wiring as the magnification screen but a
 * different layout. A back icon pops the navigation stack, and a button launches the system
 * accessibility settings. Each click is passed from onViewCreated to a stateless companion handler
 * along with the fragment instance.
 */
package com.jalvador.converged.ui.more.accessibility

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.jalvador.android.youraccount.R

class ScreenReaderFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_screen_reader, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The id and view-type pairs must match the fragment_screen_reader layout, or this lookup
        // fails during view creation.
        view.findViewById<ImageView>(
            R.id.backButton).setOnClickListener { onBackButtonClick(this, it) }
        view.findViewById<Button>(
            R.id.button).setOnClickListener { onSettingsButtonClick(this, it) }
    }

    companion object {

        fun onBackButtonClick(instance: ScreenReaderFragment, view: View) {
            // Popping up a level, rather than navigating to a fixed destination, keeps this screen
            // reusable from any caller.
            NavHostFragment.findNavController(instance).navigateUp()
        }
        
        fun onSettingsButtonClick(instance: ScreenReaderFragment, view: View) {
            // Only the settings action is set on the intent, so the system decides which settings
            // activity handles it.
            instance.startActivity(Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS))
        }
    }
}
