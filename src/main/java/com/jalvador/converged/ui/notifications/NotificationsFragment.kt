/*
 * Shows the user's notifications as a full screen list that opens with a shared element card
 * transition. In onActivityCreated it gets the main view model, builds the click listener and then
 * observes the notifications LiveData. Each non-null emission replaces the adapter and layout
 * manager. A button tap leaves the screen and posts the tapped action to the view model. A dismiss
 * records the action in preferences and removes the matching entry from the LiveData. The
 * activity's bottom navigation is hidden while the fragment is started.
 */
package com.jalvador.converged.ui.notifications

import android.os.Bundle
import android.transition.TransitionInflater
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.doOnPreDraw
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.model.Notification
import com.jalvador.converged.ui.addonconfirm.AddonViewModelCreator
import com.jalvador.converged.ui.mainactivity.MainActivityViewModel
import com.jalvador.converged.ui.mainactivity.viewmodel.MainViewModelFactory
import com.jalvador.converged.util.IPreferenceUtils
import com.jalvador.converged.util.delete
import kotlinx.android.synthetic.main.fragment_notifications.*
import org.koin.android.ext.android.inject

class NotificationsFragment : Fragment() {
    private lateinit var mainViewModel: MainActivityViewModel
    lateinit var navController: NavController
    lateinit var notificationAdapter: NotificationRecyclerViewAdapter
    private lateinit var notificationButtonClickListener: NotificationRecyclerViewAdapter.NotificationButtonClickListener
    private val preferenceUtils: IPreferenceUtils by inject()

    /**
     * Builds a new adapter and layout manager on every emission instead of updating the old ones,
     * so the list is always shown from the latest snapshot. A null value leaves the current list
     * on screen.
     */
    private val notificationsObserver = Observer<ArrayList<Notification>> {
        if(it != null) {
            val notificationList = it.toList()
            notificationAdapter = NotificationRecyclerViewAdapter(notificationList, notificationButtonClickListener)

            val layoutManager = LinearLayoutManager(context)
            // With reverseLayout, position 0 sits at the bottom and later items stack above it.
            // stackFromEnd keeps the reversed list anchored when it is shorter than the screen.
            layoutManager.stackFromEnd = true
            layoutManager.reverseLayout = true

            notificationsRecycler.layoutManager = layoutManager
            notificationsRecycler.adapter = notificationAdapter
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val factory = MainViewModelFactory
        // Casts the created view model to MainActivityViewModel, so a factory producing another
        // type fails here with a ClassCastException.
        mainViewModel = AddonViewModelCreator.createViewModel(JalvaDorApp, factory) as MainActivityViewModel

        this.navController = findNavController()

        // Must be assigned before observe is called below, because the observer reads this field
        // when it builds each adapter.
        notificationButtonClickListener = object : NotificationRecyclerViewAdapter.NotificationButtonClickListener {
            override fun onButtonClick(action: NotificationAction) {
                navController.navigateUp()

                // postValue hands the action over asynchronously, so the screen being returned to
                // can react to it after navigation.
                mainViewModel.notificationAction.postValue(action)
            }

            override fun onDismiss(action: NotificationAction, position: Int) {
                preferenceUtils.actionNotification(action)

                val allNotifications = mainViewModel.notifications.value
                if(allNotifications != null) {
                    // Finds the first notification whose action equals the dismissed one. If there
                    // is no match, the index is -1 and nothing is deleted.
                    val index = allNotifications.indexOfFirst {
                        it.action == action
                    }
                    if(index > -1) {
                        mainViewModel.notifications.delete(index)
                    }
                }
            }
        }

        // Observing with viewLifecycleOwner ties the subscription to this fragment's view, so it
        // stops when the view is destroyed.
        mainViewModel.notifications.observe(viewLifecycleOwner, notificationsObserver)
        closeText.setOnClickListener { navController.navigateUp() }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Sets the shared element transition before the view is returned, so it is ready when the
        // card animates in.
        setSharedElementEnterTransition(TransitionInflater.from(context).inflateTransition(R.transition.card_transition))
        return inflater.inflate(R.layout.fragment_notifications, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Hides the bottom navigation while this screen is started. The safe calls skip this when
        // there is no activity or no such view.
        activity?.findViewById<FrameLayout>(R.id.bottomNavFrame)?.visibility = View.GONE
    }

    override fun onStop() {
        // Restores the bottom navigation before the superclass stop, undoing the change made in
        // onStart.
        activity?.findViewById<FrameLayout>(R.id.bottomNavFrame)?.visibility = View.VISIBLE
        super.onStop()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Start any transitions after our list/grid has loaded
        postponeEnterTransition()
        // doOnPreDraw runs once, just before the list's first draw, so the cards it pairs with
        // already exist.
        notificationsRecycler.doOnPreDraw {
            startPostponedEnterTransition()
        }

        super.onViewCreated(view, savedInstanceState)
    }
}
