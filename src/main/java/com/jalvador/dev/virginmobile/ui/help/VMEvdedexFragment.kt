/*
 * Hosts a live chat screen whose conversation comes from an unauthenticated conversation fragment
 * built from the campaign info in the arguments. onCreateView inflates the layout, builds that
 * fragment and wires the trash icon to a delete confirmation dialog. onActivityCreated then either
 * attaches the conversation after a short delay, when the SEEN_FIRST_TIME_CHAT preference is set,
 * or builds a three-row intro whose continue button records the preference and attaches it. The
 * binding property and conversationFragment are set only in onCreateView, so setupFirstTimeChat
 * and attachConversation must run after it.
 */
package com.jalvador.dev.virginmobile.ui.help

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.core.g.s
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.evdedex.infra.ConversationViewParams
import com.evdedex.infra.LPAuthenticationParams
import com.jalvador.android.youraccount.R
import com.jalvador.dev.virginmobile.base.BindingOwner
import com.jalvador.dev.virginmobile.data.enumtype.MAViewElevation
import com.jalvador.dev.virginmobile.data.enumtype.VMAlertDialogType
import com.jalvador.dev.virginmobile.data.enumtype.VMStyle
import com.jalvador.dev.virginmobile.databinding.FragmentVmlivepersonBinding
import com.jalvador.dev.virginmobile.ui.common.AlertDialogFragment
import com.jalvador.dev.virginmobile.util.AlertDialogFactory
import com.jalvador.dev.virginmobile.util.BindingPropertyFactory
import com.jalvador.dev.virginmobile.util.PreferenceStore
import com.jalvador.dev.virginmobile.util.messaging.MessagingInitializer
import com.jalvador.dev.virginmobile.views.VMButton
import com.jalvador.dev.virginmobile.views.VMTextView

class VMEvdedexFragment : Fragment(), BindingOwner {

    /**
     * Backs the binding property; it is assigned once the view setup in onCreateView is done.
     */
    private val bindingDelegate = BindingPropertyFactory.create(this)
    private var binding: FragmentVmlivepersonBinding by bindingDelegate

    /**
     * Set only in onCreateView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var conversationFragment: Fragment

    /**
     * Tag under which the delete confirmation dialog is shown in the fragment manager.
     */
    private val deleteTag = "deleteconversation"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // This local binding shadows the property until it is stored at the end of the method.
        val binding: FragmentVmlivepersonBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_vmliveperson, container, false, null)
        s.b(binding.root, MAViewElevation.GroundLayer.value)

        // Null when the fragment has no arguments bundle, and that null is then handed on into the
        // view params.
        val vmArguments = arguments?.let {
            VMEvdedexFragmentArgs.fromBundle(it).campaignInfo
        }

        // The chat runs without user authentication.
        val authParams = LPAuthenticationParams(LPAuthenticationParams.LPAuthenticationType.UN_AUTH)
        val conversationViewParams = ConversationViewParams().apply {
            a(false)
            a(vmArguments)
        }

        conversationFragment = com.evdedex.messaging.a.a.a_2.a(authParams, conversationViewParams)

        // Chat is shown by default; setupFirstTimeChat turns it off for the intro.
        binding.showLiveChat = true

        // With no context, the trash icon gets neither its drawable nor its click listener.
        context?.let {
            binding.titleBar.deleteConversationPlaceholder.findViewById<ImageView>(R.id.trash_can)?.apply {
                this.setImageDrawable(ContextCompat.getDrawable(it, R.drawable.ic_evdedex_bin))
                this.setOnClickListener(DeleteClickListener(it, this@VMEvdedexFragment, binding, inflater))
            }
        }

        this.binding = binding
        return binding.root
    }

    /**
     * Nested class that holds explicit references to the fragment, binding and inflater, so the
     * dialog can be built and shown from a click.
     */
    private class DeleteClickListener(
        private val context: Context,
        private val fragment: VMEvdedexFragment,
        private val binding: FragmentVmlivepersonBinding,
        private val inflater: LayoutInflater
    ) : View.OnClickListener {

        override fun onClick(v: View?) {
            val alertDialog = AlertDialogFragment()
            val buttonLeft = AlertDialogFactory.createPrimaryButton(inflater, context.getString(R.string.common_delete))
            val buttonRight = AlertDialogFactory.createSecondaryButton(inflater, context.getString(R.string.cancel))

            // The left, primary button is Delete: it closes the dialog, then calls b() on a_2.
            buttonLeft.setOnClickListener {
                alertDialog.dismissDialog()
                com.evdedex.messaging.a.a.a_2.b()
            }

            // Cancel only closes the dialog.
            buttonRight.setOnClickListener {
                alertDialog.dismissDialog()
            }

            alertDialog.dialogType = VMAlertDialogType
                .DoubleButton(
                    VMStyle.MainTitle(context.getString(R.string.evdedex_delete_title)),
                    arrayListOf(VMStyle.Body(context.getString(R.string.evdedex_delete_content))),
                    buttonLeft,
                    buttonRight
                )

            alertDialog.show(fragment.fragmentManager, fragment.deleteTag)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Intro already seen: go straight to the conversation.
        if (PreferenceStore.getBoolean("SEEN_FIRST_TIME_CHAT")) {
            // The 300 ms delay runs after this call returns, so the view is checked again before
            // attaching.
            Handler().postDelayed({ if (view != null) attachConversation() }, 300)
        } else {
            setupFirstTimeChat()
        }

        // The header back button calls c() on the nav controller, as does the intro's back arrow.
        requireView().findViewById<RelativeLayout>(R.id.back_button).setOnClickListener {
            getNavController().c()
        }
    }

    private fun setupFirstTimeChat() {
        binding.showLiveChat = false

        val firstTimeContainer = requireView().findViewById<LinearLayout>(R.id.first_time_chat_row_holder)

        val firstTimeText = createFirstTimeRow(
            R.drawable.ic_pencil_red,
            R.string.first_time_chat_copy_pencil,
            firstTimeContainer
        )
        val firstTimeChat = createFirstTimeRow(
            R.drawable.ic_chat,
            R.string.first_time_chat_copy_chat,
            firstTimeContainer
        )
        val firstTimeBell = createFirstTimeRow(
            R.drawable.ic_bell,
            R.string.first_time_chat_copy_bell,
            firstTimeContainer
        )

        // Indices 0 to 2 put the rows first in the container, in the order pencil, chat, bell.
        firstTimeContainer.addView(firstTimeText, 0)
        firstTimeContainer.addView(firstTimeChat, 1)
        firstTimeContainer.addView(firstTimeBell, 2)

        // set back button logic.
        requireView().findViewById<ImageView>(R.id.first_time_chat_header_back).setOnClickListener {
            getNavController().c()
        }

        // Set continue logic.
        requireView().findViewById<VMButton>(R.id.first_time_chat_header_continue).setOnClickListener {
            // The preference writes and register() happen only on the first continue; every press
            // still attaches the conversation.
            if (!PreferenceStore.getBoolean("SEEN_FIRST_TIME_CHAT")) {
                PreferenceStore.putBoolean("SEEN_FIRST_TIME_CHAT", true)
                // Finishing the intro also turns on the push notifications flag.
                PreferenceStore.putBoolean("PUSH_NOTIFICATIONS_ON", true)
                MessagingInitializer.ChatNotificationManager.register()
            }
            attachConversation()
        }
    }

    private fun createFirstTimeRow(imageResource: Int, copyString: Int, containerGroup: ViewGroup) : View {
        // Inflated with attachToRoot false so the caller chooses where the row goes with addView.
        val row = layoutInflater.inflate(R.layout.icon_copy_list_item, containerGroup, false)
        row.findViewById<ImageView>(R.id.icon_copy_item_icon).setImageDrawable(resources.getDrawable(imageResource, null))
        row.findViewById<VMTextView>(R.id.icon_copy_item_copy).text = getString(copyString)
        return row
    }

    private fun attachConversation() {
        // The holder must exist in the current view, since requireView throws when there is none.
        if (requireView().findViewById<RelativeLayout>(R.id.evdedex_view_holder).context != null) {
            binding.showLiveChat = true
            childFragmentManager.b()
            // The holder's view id is the container id passed with conversationFragment to the
            // child fragment manager.
            childFragmentManager.a().a(requireView().findViewById<RelativeLayout>(R.id.evdedex_view_holder).id, conversationFragment).c()
        }
    }

    /**
     * Computed anew on each call and not cached; both back handlers use it.
     */
    fun getNavController() = androidx.navigation.fragment.a_2.a(this)

    /**
     * No extra cleanup beyond the superclass.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
