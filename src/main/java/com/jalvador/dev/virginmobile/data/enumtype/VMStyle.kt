/*
 * Bundles text with its typography settings: font resource, size, line-height multiplier, colour
 * resource and an optional clickable span. These are offered as sealed presets, and each subclass
 * passes only the copy, fixing some settings and taking the base defaults for the rest. The with*
 * methods change the mutable size, colour or span and return the same object, so the calls can be
 * chained after construction.
 */
package com.jalvador.dev.virginmobile.data.enumtype

import android.text.style.ClickableSpan
import com.jalvador.android.youraccount.R

sealed class VMStyle(
		val copy: String = "",
		val fontFace: Int = R.font.vm_whisper,
		var textSize: Int = 20,
		val lineHeightMultiplier: Float = 1.25F,
		var textColor: Int = R.color.vm_grey_333,
		var clickableSpan: ClickableSpan? = null) {

	class H1(copy: String) : VMStyle(copy, R.font.vm_natter, 50, 1.1F)

	class H2(copy: String) : VMStyle(copy, R.font.vm_natter)

	class H3(copy: String) : VMStyle(copy)

	class H4(copy: String) : VMStyle(copy, R.font.vm_whisper, 16)

	class MainTitle(copy: String) : VMStyle(copy, R.font.vm_natter, 25, 1.2F)

	class TitleBar(copy: String) : VMStyle(copy, R.font.vm_natter, 20, 1.25F, R.color.white)

	class Link(copy: String) : VMStyle(copy, R.font.vm_natter)

	class Body(copy: String) : VMStyle(copy, R.font.vm_whisper, 16, 1.25F)

	class BodyNormal(copy: String) : VMStyle(copy, R.font.vm_chat, 16, 1.25F)

	class BodyHeavy(copy: String) : VMStyle(copy, R.font.vm_natter, 16, 1.25F)

	class Light(copy: String) : VMStyle(copy, R.font.vm_whisper, 14, 1.3F)

	class TabOn(copy: String) : VMStyle(copy, R.font.vm_natter)

	class TabOff(copy: String) : VMStyle(copy, R.font.vm_chat, 20, 1.25F, R.color.vm_grey_999)

	/**
	 * Custom takes every base parameter with the same defaults, so passing only copy gives the
	 * same settings as H3.
	 */
	class Custom(
			copy: String = "",
			fontFace: Int = R.font.vm_whisper,
			textSize: Int = 20,
			lineHeightMultiplier: Float = 1.25F,
			textColor: Int = R.color.vm_grey_333,
			clickableSpan: ClickableSpan? = null) : VMStyle(copy,
			fontFace,
			textSize,
			lineHeightMultiplier,
			textColor,
			clickableSpan)

	/**
	 * Changes this object rather than a copy, so every holder of a shared instance sees the new
	 * span. A null argument removes any span already set.
	 */
	fun withClickable(clickableSpan: ClickableSpan?): VMStyle {
		this.clickableSpan = clickableSpan
		return this
	}

	fun withTextColour(textColour: Int): VMStyle {
		textColor = textColour
		return this
	}

	fun withSize(textSize: Int): VMStyle {
		this.textSize = textSize
		return this
	}
}
