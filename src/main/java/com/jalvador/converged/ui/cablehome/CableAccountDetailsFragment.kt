/*
 * Displays one cable account's number and area reference, read from the navigation arguments, and
 * returns to the previous screen when the back button is pressed. The layout is inflated in
 * onCreateView, so the views are looked up only in onViewCreated, once inflation has finished.
 */
package com.jalvador.converged.ui.cablehome

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import com.jalvador.android.youraccount.R

class CableAccountDetailsFragment : Fragment() {

    private val args by navArgs<CableAccountDetailsFragmentArgs>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_cable_account_details, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<TextView>(R.id.detailsAccValue).text = args.accountNumber
        // areaRef is a Long that defaults to 0L, so a missing argument shows as "0" rather than a
        // blank field.
        requireView().findViewById<TextView>(R.id.detailsAreaValue).text = args.areaRef.toString()
        requireView().findViewById<ImageButton>(R.id.backButton).setOnClickListener {
            findNavController().navigateUp()
        }
    }

}
