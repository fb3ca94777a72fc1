/*
 * Inflates the appointment more-info layout. Once the activity is created, it looks up this
 * fragment's NavController and attaches a click listener to the contact link view.
 */
package com.jalvador.converged.ui.appointment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.jalvador.android.youraccount.R

class AppointmentMoreInfoFragment : Fragment() {
  /**
   * This is only assigned in onActivityCreated, so reading it any earlier throws.
   */
  lateinit var navController: NavController

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.fragment_appointment_moreinfo, container, false)
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    navController = NavHostFragment.findNavController(this)
    // The !! throws if the view is null or if the layout has no contactLink TextView.
    view?.findViewById<TextView>(R.id.contactLink)!!.setOnClickListener { }
  }

}
