/*
 * Maps one ProductDetails to its category label and, as a side effect, shows and wires the
 * matching broadband, TV or phone line on the fragment's view. It builds a URL from the core
 * product id, suffixed with "_oomph" when the shared flag is set. That URL goes to handleLine
 * unless the user is in MFA mode with v2 SAM enabled; in that case only adjustTint is applied. It
 * must be invoked while the fragment's view exists, because every branch dereferences view with
 * !!.
 */
package com.jalvador.converged.ui.cablehome

import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.TextView
import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.model.cable.user.ProductDetails
import com.jalvador.converged.model.cable.user.ServiceCategoryType
import kotlin.jvm.internal.Ref

/**
 * A Ref.BooleanRef lets the caller change the flag after construction, and each invoke reads its
 * current value.
 */
internal class CableServiceLabelFunction(val isOomph : Ref.BooleanRef, private val fragment: CableHomeFragment) :
        (ProductDetails) -> CharSequence {

    override fun invoke(productDetails: ProductDetails): CharSequence {
        // With coreProductId "123" and the flag set, this gives "123_oomph". A null id gives
        // "_oomph" when the flag is set and "" otherwise, since the elvis applies only to the else
        // branch.
        val productId = if (isOomph.element) "${productDetails.coreProductId ?: ""}_oomph" else productDetails.coreProductId
                ?: ""
        val urlTag = fragment.getString(R.string.url_virgin_media_aem)
        // The string resource is used as a format pattern, and productId fills its placeholder.
        val fullUrl = String.format(urlTag, productId)
        // A code matching none of the three categories skips all view changes but still reaches
        // the return.
        when (productDetails.serviceCategoryCode) {
            ServiceCategoryType.Broadband.code -> {
                // The broadband line is made visible whether or not MFA is active.
                fragment.view!!.findViewById<TextView>(R.id.broadbandLine).visibility = VISIBLE
                // Outside MFA, handleLine always runs. Inside MFA, it runs only while v2 SAM is
                // disabled; otherwise the line is just re-tinted.
                if(!fragment.mainViewModel.isMfa()){
                    fragment.handleLine(
                            fragment.view!!.findViewById<TextView>(R.id.broadbandLine),
                            ServiceCategoryType.Broadband.name,
                            R.drawable.broadband,
                            fullUrl
                    )
                }
                else {
                    if (!JalvaDorApp.instance.v2SamEnabled())
                    fragment.handleLine(
                            fragment.view!!.findViewById<TextView>(R.id.broadbandLine),
                            ServiceCategoryType.Broadband.name,
                            R.drawable.broadband,
                            fullUrl
                    )
                    else
                        fragment.adjustTint(fragment.view!!.findViewById<TextView>(R.id.broadbandLine))
                }
            }
            ServiceCategoryType.TV.code -> {
                // This flag is only ever set to true here, so once any TV product is seen it stays
                // true.
                fragment.userHasTvProduct = true
                // The TV line is shown only if at least one product has classification "Core"; an
                // empty product list hides it.
                fragment.view!!.findViewById<TextView>(R.id.tvLine).visibility =
                    when (productDetails.product.any { it.classification == "Core" }) {
                    true -> VISIBLE
                    false -> GONE
                }

                // The TV2 lookup uses the same productId as the URL, including any "_oomph"
                // suffix.
                fragment.cableHomeViewModel.getTv2Customer(productId)
                if(!fragment.mainViewModel.isMfa()){
                    fragment.handleLine(
                            fragment.view!!.findViewById<TextView>(R.id.tvLine),
                            ServiceCategoryType.TV.name,
                            R.drawable.tv,
                            fullUrl
                    )
                }
                else {
                    if (!JalvaDorApp.instance.v2SamEnabled())
                        fragment.handleLine(
                                fragment.view!!.findViewById<TextView>(R.id.tvLine),
                                ServiceCategoryType.TV.name,
                                R.drawable.tv,
                                fullUrl
                        )
                    else
                        fragment.adjustTint(fragment.view!!.findViewById<TextView>(R.id.tvLine))
                }
            }
            ServiceCategoryType.Phone.code -> {
                fragment.view!!.findViewById<TextView>(R.id.phoneLine).visibility = VISIBLE
                if(!fragment.mainViewModel.isMfa()){
                    fragment.handleLine(
                            fragment.view!!.findViewById<TextView>(R.id.phoneLine),
                            ServiceCategoryType.Phone.name,
                            R.drawable.phone,
                            fullUrl
                    )
                }
                else {
                    if (!JalvaDorApp.instance.v2SamEnabled())
                        fragment.handleLine(
                                fragment.view!!.findViewById<TextView>(R.id.phoneLine),
                                ServiceCategoryType.Phone.name,
                                R.drawable.phone,
                                fullUrl
                        )
                    else
                        fragment.adjustTint(fragment.view!!.findViewById<TextView>(R.id.phoneLine))
                }
            }
        }

        // This requires a non-null serviceCategoryCode. The label is the enum name found by from,
        // or empty when from returns null.
        return ServiceCategoryType.from(productDetails.serviceCategoryCode!!)?.name ?: ""
    }
}
