/*
 * Shows a full-screen dialog with two buttons: one opens the phone dialer, and the other pops the
 * navigation back stack to the destination passed in as the cancelDestination argument. A custom
 * Dialog sends the back key to the same pop as the cancel button. navController is only assigned
 * in onViewCreated, so the cancel and back handlers depend on that having run first.
 */
package com.jalvador.converged.ui.addonconfirm

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.DialogFragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.navArgs
import com.dynatrace.android.callback.CallbackCore
import com.jalvador.android.youraccount.R

class AddonNoCreditDialogFragment: DialogFragment(){

    val args: AddonNoCreditDialogFragmentArgs by navArgs()
    lateinit var navController: NavController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Set in onCreate so the theme exists before onCreateDialog reads it back through `theme`
        // when building the Dialog.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.dialog_no_credit, container, false)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Overriding onBackPressed makes back behave like the cancel button instead of just
        // dismissing the dialog. With inclusive set to false, cancelDestination stays on the stack
        // and becomes the visible destination.
        return object : Dialog(requireActivity(), theme) {
            override fun onBackPressed() {

                navController.popBackStack(args.cancelDestination, false)
            }
        }
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Until this line runs, navController is uninitialized, and a back press or cancel click
        // would throw UninitializedPropertyAccessException.
        navController = NavHostFragment.findNavController(this)
        val callClickListener = View.OnClickListener { onCallClicked(it) }
        requireView().findViewById<Button>(R.id.errorCallButton).setOnClickListener(callClickListener)
        val cancelClickListener = View.OnClickListener { onCancelClicked(it) }
        requireView().findViewById<Button>(R.id.errorCancelButton).setOnClickListener(cancelClickListener)
    }

    fun onCallClicked(view: View) {
        val panel = Uri.parse("tel:789")
        // ACTION_DIAL only opens the dialer with the number filled in and does not place the call,
        // so it needs no call permission.
        startActivity(Intent(Intent.ACTION_DIAL, panel))
    }

    fun onCancelClicked(view: View) {
        navController.popBackStack(args.cancelDestination, false)
    }
}
