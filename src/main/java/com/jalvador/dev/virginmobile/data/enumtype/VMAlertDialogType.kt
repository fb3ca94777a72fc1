/*
 * Describes the content of an alert dialog as a sealed hierarchy. Every variant passes a title and
 * a list of copy lines to the base class, and each subclass fixes which optional parts it fills:
 * buttons, an extra view, a close control or an image resource. Any part a variant leaves out
 * keeps its default of null or false.
 */
package com.jalvador.dev.virginmobile.data.enumtype

import android.view.View
import com.jalvador.dev.virginmobile.views.VMButton

sealed class VMAlertDialogType(
		val title: VMStyle,
		val copy: ArrayList<VMStyle>,
		val firstButton: VMButton? = null,
		val secondButton: VMButton? = null,
		val additionalView: View? = null,
		val hasClose: Boolean = false,
		val image: Int? = null) {

	class SingleButton(
			title: VMStyle,
			copy: ArrayList<VMStyle>,
			button: VMButton) : VMAlertDialogType(title, copy, firstButton = button)

	class DoubleButton(
			title: VMStyle,
			copy: ArrayList<VMStyle>,
			firstButton: VMButton,
			secondButton: VMButton) : VMAlertDialogType(title, copy, firstButton = firstButton, secondButton = secondButton)

	class CloseOnly(title: VMStyle, copy: ArrayList<VMStyle>) : VMAlertDialogType(title, copy, hasClose = true)

	/**
	 * Tooltip always sets hasClose, even when view is null.
	 */
	class Tooltip(title: VMStyle, copy: ArrayList<VMStyle>, view: View?) : VMAlertDialogType(title, copy, additionalView = view, hasClose = true)

	/**
	 * The Int argument becomes the image field, not a button or view, and it may be null.
	 */
	class Error(title: VMStyle, copy: ArrayList<VMStyle>, integer: Int?, button: VMButton) : VMAlertDialogType(title, copy, firstButton = button, image = integer)

	class Custom(
			title: VMStyle,
			copy: ArrayList<VMStyle>,
			firstButton: VMButton?,
			secondButton: VMButton?,
			view: View?,
			hasClose: Boolean) : VMAlertDialogType(title, copy, firstButton = firstButton, secondButton = secondButton, additionalView = view, hasClose = hasClose)
}
