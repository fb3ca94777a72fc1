/*
 * Shows a static magnification help screen. Its back icon pops the navigation stack and its button
 * opens the system accessibility settings. onViewCreated routes both clicks into companion
 * functions that receive the fragment as an argument, so those handlers keep no state of their
 * own.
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

class MagnificationFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_magnification, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The layout must provide these ids with these view types, or the lookup fails when the
        // view is created.
        view.findViewById<ImageView>(
            R.id.backButton).setOnClickListener { onBackButtonClick(this, it) }
        view.findViewById<Button>(
            R.id.button).setOnClickListener { onSettingsButtonClick(this, it) }
    }

    companion object {

        fun onBackButtonClick(instance: MagnificationFragment, view: View) {
            // navigateUp returns to whichever destination opened this screen, without naming a
            // target.
            NavHostFragment.findNavController(instance).navigateUp()
        }
        
        fun onSettingsButtonClick(instance: MagnificationFragment, view: View) {
            // The intent carries only the settings action, so the device settings open outside
            // this app's navigation graph.
            instance.startActivity(Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS))
        }
    }
}
