/*
 * Shows the mobile services as expandable cards in a RecyclerView, with one holder class per
 * ServiceType. The view type is the item's ServiceType ordinal, and onCreateViewHolder maps it
 * back to build the matching holder with that service's access level taken from serviceRules.
 * Expanded rows are tracked by adapter position in expandedPositions. Clicks toggle that set,
 * rebind the row and tell serviceItemListener, and removals shift the stored positions. Each
 * holder's original bottom margin is cached so that only the last row carries the enlarged margin.
 */
package com.jalvador.converged.ui.services.model.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.services.model.mobileservices.AccessLevel
import com.jalvador.converged.ui.services.model.mobileservices.Service
import com.jalvador.converged.ui.services.model.views.IntCallBarringServicesView
import com.jalvador.converged.ui.services.model.views.ParentalControlServicesView
import com.jalvador.converged.ui.services.model.views.PremiumCallBarringView
import com.jalvador.converged.ui.services.model.views.RoamingServicesView
import com.jalvador.converged.ui.services.model.views.ServicesView
import com.jalvador.converged.ui.services.model.views.VoicemailServicesView
import com.jalvador.converged.ui.services.model.views.WifiHotspotsServicesView
import com.jalvador.converged.util.ViewUtil

class ServicesAdapter(
    private val serviceRules: Set<Service>?,
    private val isEcare: Boolean = false,
    private val serviceItemListener: ServiceItemListener,
    private val roamingInteractionListener: RoamingViewHolder.RoamingInteractionListener,
    private val voicemailInteractionListener: VoicemailViewHolder.VoicemailInteractionListener,
    private val intCallBarringInteractionListener: IntCallBarrierViewHolder.IntCallBarringInteractionListener,
    private val premiumCallBarringInteractionListener: PremiumCallBarrierViewHolder.PremiumCallBarringInteractionListener,
    private val parentalControlInteractionListener: ParentalControlViewHolder.ParentalControlInteractionListener,
    private val wifiInteractionListener: WifiHotspotsViewHolder.WifiInteractionListener,
) :
    RecyclerView.Adapter<ServiceViewHolder>() {

    /**
     * Adapter positions of expanded rows, so they must be renumbered whenever rows are removed, as
     * removeElement does.
     */
    private val expandedPositions = mutableSetOf<Int>()

    /** Bottom margin each holder's container had before any binding changed it. */
    private val defaultBottomMargins = mutableMapOf<ServiceViewHolder, Int>()
    
    /**
     * The setter ignores empty lists, so passing an empty list keeps the old rows on screen; every
     * non-empty assignment redraws the whole list.
     */
    private var list: MutableList<ServicesView> = mutableListOf()
        set(value) {
            if (value.isNotEmpty()) {
                field = value
                notifyDataSetChanged()
            }
        }

    /**
     * Only onServiceExpanded is called by this adapter; the listener is also handed to
     * RoamingViewHolder.
     */
    interface ServiceItemListener {
        fun onServiceExpanded(position: Int)
        fun onAuthenticationRequired()
        fun onAccessLocked()
    }

    /**
     * getItemViewType returns the ordinal and onCreateViewHolder indexes values() with it, so the
     * declaration order is what links a view type to its layout and holder.
     */
    enum class ServiceType(val layoutId: Int, val position: Int) {
        ROAMING_SERVICE(R.layout.view_roaming_services, 0),
        VOICEMAIL_SERVICE(R.layout.view_voicemail_services, 1),
        INT_CALL_BARRIER_SERVICE(R.layout.view_international_call_barring_services, 2),
        PREMIUM_CALL_BARRIER_SERVICE(R.layout.view_premium_call_barring_services, 3),
        PARENTAL_CONTROL_SERVICE(R.layout.view_parental_control_services, 4),
        WIFI_HOTSPOTS_SERVICE(R.layout.view_wifi_hotspots_services, 5)
    }
    
    override fun getItemCount(): Int = list.size

    override fun getItemViewType(position: Int): Int = list[position].serviceType.ordinal

    /**
     * Out-of-range indexes are ignored. Example: expanded {1, 3, 4}, remove 3 drops 3 and shifts 4
     * down, giving {1, 3}.
     */
    fun removeElement(index: Int) {
        if (index in 0..list.size - 1) {
            list.removeAt(index)
            val shifted = expandedPositions.filter { it != index }.map { if (it > index) it - 1 else it }
            expandedPositions.clear()
            expandedPositions += shifted
            notifyDataSetChanged()
        }
    }

    /**
     * The copy is mutable so removeElement and updateElement can edit it without touching the
     * caller's list.
     */
    fun setServicesList(serviceViews: List<ServicesView>) {
        list = serviceViews.toMutableList()
    }
    
    /**
     * Uses ServicesView equality and returns -1 when the element is absent.
     */
    fun indexOf(element: ServicesView) = list.indexOf(element)

    /**
     * Out-of-range indexes are ignored; only this row is rebound, and its expanded state is kept
     * because positions don't change.
     */
    fun updateElement(index: Int, newElement: ServicesView) {
        if (index in 0..list.size - 1) {
            list[index] = newElement
            notifyItemChanged(index)
        }
    }
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ServiceViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        
        // Each branch takes the first rule of the matching Service subclass. When serviceRules is
        // null or has no such rule, the holder gets AccessLevel.VisibleLocked.
        return when (val serviceType = ServiceType.values()[viewType]) {
            ServiceType.ROAMING_SERVICE -> RoamingViewHolder(
                inflater.inflate(serviceType.layoutId, parent, false),
                serviceRules?.filterIsInstance(Service.Roaming::class.java)
                    ?.getOrNull(0)?.accessLvl ?: AccessLevel.VisibleLocked,
                serviceItemListener,
                roamingInteractionListener)
                
            ServiceType.VOICEMAIL_SERVICE -> VoicemailViewHolder(
                inflater.inflate(serviceType.layoutId, parent, false),
                serviceRules?.filterIsInstance(Service.Voicemail::class.java)
                    ?.getOrNull(0)?.accessLvl ?: AccessLevel.VisibleLocked,
                voicemailInteractionListener)
                
            ServiceType.PREMIUM_CALL_BARRIER_SERVICE -> PremiumCallBarrierViewHolder(
                inflater.inflate(serviceType.layoutId, parent, false),
                serviceRules?.filterIsInstance(Service.PremiumCallBarring::class.java)
                    ?.getOrNull(0)?.accessLvl ?: AccessLevel.VisibleLocked,
                premiumCallBarringInteractionListener)
                
            ServiceType.INT_CALL_BARRIER_SERVICE -> IntCallBarrierViewHolder(
                inflater.inflate(serviceType.layoutId, parent, false),
                serviceRules?.filterIsInstance(Service.InternationalCallBarring::class.java)
                    ?.getOrNull(0)?.accessLvl ?: AccessLevel.VisibleLocked,
                intCallBarringInteractionListener)
                
            ServiceType.WIFI_HOTSPOTS_SERVICE -> WifiHotspotsViewHolder(
                inflater.inflate(serviceType.layoutId, parent, false),
                serviceRules?.filterIsInstance(Service.WiFiHotspots::class.java)
                    ?.getOrNull(0)?.accessLvl ?: AccessLevel.VisibleLocked,
                wifiInteractionListener)
                
            ServiceType.PARENTAL_CONTROL_SERVICE -> ParentalControlViewHolder(
                inflater.inflate(serviceType.layoutId, parent, false),
                serviceRules?.filterIsInstance(Service.ParentalControls::class.java)
                    ?.getOrNull(0)?.accessLvl ?: AccessLevel.VisibleLocked,
                parentalControlInteractionListener)
            
        }
    }
    
    override fun onBindViewHolder(holder: ServiceViewHolder, position: Int) {
        val serviceItem = list[position]
        // Captured once per bind; the click lambda below reads this snapshot, which stays correct
        // only because each click rebinds the row.
        val isExpanded = position in expandedPositions
        val isLastItem = position == list.lastIndex
        
        holder.itemView.isActivated = isExpanded
        
        holder.showDetails(isExpanded)
        holder.setBackground(isExpanded)

        // The margin is read only on the first bind of this holder instance, before any change
        // below. A recycled holder that was once the last row therefore gets its original margin
        // back.
        val defaultMargin = defaultBottomMargins.getOrPut(holder) {
            (holder.container.layoutParams as RecyclerView.LayoutParams).bottomMargin
        }
        if (isLastItem) {
            (holder.container.layoutParams as RecyclerView.LayoutParams).apply {
                bottomMargin = ViewUtil.dpsToPixels(holder.itemView.resources, 4)
                // Reassigning layoutParams is what makes the changed margin take effect.
                holder.container.layoutParams = this
            }
        } else {
            (holder.container.layoutParams as RecyclerView.LayoutParams).apply {
                bottomMargin = defaultMargin
                holder.container.layoutParams = this
            }
        }
        
        // Toggles the expanded state of this item
        val clickAction = { _:View ->
            if (isExpanded) {
                // The toggle uses the position and state captured at bind time, and
                // notifyItemChanged rebinds the row so the next click sees the new state.
                expandedPositions -= position
            } else {
                expandedPositions += position
            }
            notifyItemChanged(position)
            serviceItemListener.onServiceExpanded(position)
        }
      
        holder.expandableTitle.setText(serviceItem.serviceTitle)
        holder.expandableIcon.setImageDrawable(
            holder.itemView.context.getDrawable(serviceItem.serviceIcon))
            
        
        // The title and the arrow share one toggle, so either one expands or collapses the row.
        holder.expandableTitle.setOnClickListener(clickAction)
        holder.expandableImageArrow.setOnClickListener(clickAction)
        
        // The holder class follows from the item's serviceType, so each cast holds as long as the
        // item's type matches its view class. Only the call-barring and parental-control holders
        // receive isEcare.
        when (holder) {
            is RoamingViewHolder -> holder.bind(serviceItem as RoamingServicesView)
            is IntCallBarrierViewHolder -> holder.bind(serviceItem as IntCallBarringServicesView, isEcare)
            is PremiumCallBarrierViewHolder -> holder.bind(serviceItem as PremiumCallBarringView, isEcare)
            is VoicemailViewHolder -> holder.bind(serviceItem as VoicemailServicesView)
            is WifiHotspotsViewHolder -> holder.bind(serviceItem as WifiHotspotsServicesView)
            is ParentalControlViewHolder -> holder.bind(serviceItem as ParentalControlServicesView, isEcare)
        }
        
    }

    /**
     * A non-empty payload skips the full rebind. Only RoamingViewHolder reacts, receiving the
     * first payload as a nullable Boolean, and other holders keep their current views.
     */
    override fun onBindViewHolder(holder: ServiceViewHolder, position: Int, payloads: List<Any?>) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            when (holder) {
                is RoamingViewHolder -> holder.bindErrorPayload(payloads[0] as Boolean?)
            }
        }
    }
}
