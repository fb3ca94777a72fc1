/*
 * Shows a menu of items built from resource arrays, reveals and hides its content with circular
 * reveal animations, and hands taps on entries to the main activity. onActivityCreated reads the
 * arguments, fills menuItemStore and starts observing the account summary. It then either shows
 * the content at once or posts animateReveal, whose end calls setupAdapter. The reveal centre and
 * radius are computed once and shared by both animations, so closeMenu reuses the geometry of the
 * last reveal. Gestures on the version label copy the build number or open the support form.
 */
package com.jalvador.dev.virginmobile.ui.more

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewGroup

import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import b.a.a_2
import com.jalvador.android.youraccount.R
import com.jalvador.dev.virginmobile.VirginMobileApp
import com.jalvador.dev.virginmobile.activity.MainActivity
import com.jalvador.dev.virginmobile.data.enumtype.MAViewElevation
import com.jalvador.dev.virginmobile.data.model.moremenu.AccountModel
import com.jalvador.dev.virginmobile.data.model.moremenu.VirginMobileUserModel
import com.jalvador.dev.virginmobile.di.Injectable
import com.jalvador.dev.virginmobile.network.Resource2
import com.jalvador.dev.virginmobile.network.Status
import com.jalvador.dev.virginmobile.util.BuildInfo
import com.jalvador.dev.virginmobile.util.FeatureFlags
import com.jalvador.dev.virginmobile.util.MenuItem
import com.jalvador.dev.virginmobile.util.adapter.MoreMenuAdapter
import com.jalvador.dev.virginmobile.util.listeners.MainActivityClickListener
import kotlinx.android.synthetic.main.fragment_more_menu.*
import kotlin.math.hypot

/**
 * Callers read the menu's open and attached state through isMenuOpen and isListAttached; both are
 * reset when the close animation ends.
 */
class MoreMenuFragment : Fragment(), Injectable {
    /**
     * Must be assigned before onActivityCreated, because it is read there to build the view model;
     * reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var viewModelFactory: ViewModelProvider.Factory
    private lateinit var moreMenuViewModel: MoreMenuViewModel

    private var menuAdapter: MoreMenuAdapter? = null
    private var listAttached = false
    private var revealDelay: Long = 0
    private var menuOpen = false
    /**
     * Set from the shouldReveal argument. When true, the first setupAdapter call opens the support
     * form once and clears the flag.
     */
    private var pendingReveal = false
    private val menuItemStore = a.a.a.a.a.a.a_2()
    /**
     * The value 1 marks the reveal geometry as not yet measured; animateReveal measures it only
     * while both coordinates are still 1.
     */
    private var revealCenterX = 1
    private var revealCenterY = 1
    private var revealRadius = 1f
    /**
     * Replaced by each successful account summary. It starts empty, so the user picker lists
     * nothing until data arrives.
     */
    private var users: List<VirginMobileUserModel> = ArrayList()
    /**
     * Inflates without attaching to container, because the fragment manager adds the view itself,
     * and raises it to the first elevation layer.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_more_menu, container, false)
        ViewCompat.setElevation(rootView, MAViewElevation.FirstLayer.value)
        return rootView
    }

    /**
     * Order matters here: the menu must be populated before setupAdapter or the reveal reads
     * menuItemStore.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Stays false when no arguments are given, which hides the sign-out entry.
        var showSignOut = false
        this.arguments?.let {
            MoreArguments.ArgumentsFactory.fromBundle(it).let {
                showSignOut = it.showSignOut
                pendingReveal = it.shouldReveal
            }
        }
        populateMenu(showSignOut)

        moreMenuViewModel = ViewModelProviders.of(this, viewModelFactory).get(MoreMenuViewModel::class.java)
        // Observed with the view lifecycle, so updates stop when the view is destroyed. A SUCCESS
        // with null data keeps the previous list; any other status goes to a_2.a along with its
        // data.
        moreMenuViewModel.accountSummary().observe(viewLifecycleOwner, Observer<Resource2<AccountModel>> { users ->
            if (users?.status == Status.SUCCESS) {
                users.data?.let {
                    this.users = it.users.toList()
                }
            } else {
                a_2.a("Status: ${users.status}:${users.data}")
            }
        })

        if(FeatureFlags.useNestedScrollView()) {
            setupAdapter()
            more_menu_content.apply {
                visibility = View.VISIBLE

            }

            FeatureFlags.requestMenuAnim(false)
        } else {
            // Posted so it runs after layout, when more_menu_content has its position and height.
            Handler().post { animateReveal() }
        }
    }

    /**
     * Builds one MenuItem per name, pairing name and icon by index, and drops the sign-out entry
     * unless showSignOut is true. Nothing is added when there is no context or when the two name
     * arrays differ in length.
     */
    private fun populateMenu(showSignOut: Boolean) {
        resources.apply {
            val itemNames = getStringArray(R.array.more_page_names)
            val fullItemNames = getStringArray(R.array.more_page_names)
            val itemIcons = obtainTypedArray(R.array.more_page_icons)
            context?.let { context ->
                if(itemNames.size == fullItemNames.size) {
                    menuItemStore.a(ArrayList<MenuItem>(itemNames.size))
                    itemNames.forEachIndexed { index, item ->
                        MenuItem().let {
                            it.title = item
                            it.subtitle = fullItemNames[index]
                            // getResourceId falls back to 0 when the entry at index holds no
                            // resource.
                            it.iconRes = itemIcons.getResourceId(index, 0)
                            it.icon = context.getDrawable(itemIcons.getResourceId(index, 0))

                            // The entry is matched against the localized sign-out string, so it is
                            // found by its text, not by its position.
                            if(it.title != this@MoreMenuFragment.getString(R.string.more_signout) || showSignOut)
                                menuItemStore.a().add(it)
                        }
                    }
                }

            }

            // The delay is 50 ms per item after the first: with 6 items, (6 - 1) * 50 = 250. An
            // empty store gives -50.
            revealDelay = (menuItemStore.a().size - 1) * 50L
            // The TypedArray has to be recycled after its last use, and it is not read again
            // below.
            itemIcons.recycle()

            // Yields, for example, "Version: 8.1921.22232-PROD" when more_version is "Version".
            version_text.text =
                    "${getString(R.string.more_version)}: 8.1921.22232-${"prod".toUpperCase()}"

            attachGestureDetector(version_text)
        }
    }

    /**
     * Geometry is measured on the first reveal only and is reused by later reveals and by
     * animateClose. Example: left 0, right 1080, top 0 and height 1600 give centre (1080, 0) and
     * radius hypot(1080, 1600) ≈ 1930.
     */
    private fun animateReveal() {
        if(revealCenterX == 1 && revealCenterY == 1) {
            more_menu_content.let {
                revealCenterX = it.left + it.right
                revealCenterY = it.top
                revealRadius = hypot(revealCenterX.toDouble(), more_menu_content.height.toDouble()).toFloat()
            }
        }

        // Create the reveal effect
        val circularReveal = ViewAnimationUtils.createCircularReveal(more_menu_content, revealCenterX, revealCenterY, 0f, revealRadius)
        // The first step grows the circle from 0 to full radius in 250 ms. Its end builds the
        // adapter, so the list appears only after the content is fully revealed.
        circularReveal.setDuration(250)
        circularReveal.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                setupAdapter()
            }
        })

        // The second step holds the full radius for 50 ms and then updates the bottom navigation.
        // Playing the two steps in sequence puts the adapter setup before that update.
        val circularReveal2 = ViewAnimationUtils.createCircularReveal(more_menu_content, revealCenterX, revealCenterY, revealRadius, revealRadius)
        circularReveal2.setDuration(50)

        circularReveal2.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                (activity as? MainActivity)?.updateBottomNavigation(false)
            }
        })

        // The view is made visible before the set starts, so the reveal is seen from radius 0.
        more_menu_content.visibility = View.VISIBLE
        AnimatorSet().let {
            it.playSequentially(circularReveal, circularReveal2)
            it.start()}

    }

    /**
     * If the host is not MainActivity no adapter is set, but the pending support form and menuOpen
     * are still handled. listAttached is set to false here, and nothing in this class sets it to
     * true.
     */
    private fun setupAdapter() {
        val activity = activity
        if(activity is MainActivity) {
            menuAdapter = MoreMenuAdapter(menuItemStore.a(),
                    MainActivityClickListener(activity))

            more_menu_list?.adapter = menuAdapter
            listAttached = false

        }

        if (pendingReveal) {
            pendingReveal = false
            // Posted so the form opens after the current callback returns.
            Handler().post { openSupportForm() }
        }

        menuOpen = true
    }

    /**
     * Does nothing when the fragment has no view; otherwise the close runs on the view's message
     * queue.
     */
    fun closeMenu() {
        view?.post { animateClose() }
    }

    /**
     * Shrinks from the stored radius to 0 over 250 ms, then hides the content, clears the adapter
     * and resets both state flags. If animateReveal never ran, the stored centre and radius are
     * still 1.
     */
    private fun animateClose(){
        if(more_menu_content != null) {
            val circularReveal = ViewAnimationUtils.createCircularReveal(more_menu_content, revealCenterX, revealCenterY, revealRadius, 0f)
            circularReveal.setDuration(250)
            circularReveal.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    // Checked again because the view may be destroyed during the 250 ms animation.
                    if(more_menu_content != null)
                        more_menu_content.visibility = View.GONE
                    menuAdapter?.clear()
                    val activity = activity
                    if (activity is MainActivity) {
                        activity.updateBottomNavigation(false)
                    }
                    listAttached = false
                    menuOpen = false
                }
            })

            // This zero-radius step only adds 500 ms to the set after the shrink has ended.
            val circularReveal2 = ViewAnimationUtils.createCircularReveal(more_menu_content, revealCenterX, revealCenterY, 0f, 0f)
            circularReveal2.setDuration(500)
            AnimatorSet().let {
                it.playSequentially(circularReveal, circularReveal2)
                it.start()
            }
        }
    }

    /**
     * onDown returns true so the detector keeps tracking the gesture; without it, the later tap,
     * double-tap and fling callbacks are not reported. A single tap is confirmed only after the
     * double-tap timeout passes, so a double tap opens the support form and does not copy the
     * build number.
     */
    private inner class GestureListener : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(event: MotionEvent): Boolean {
            a_2.a("TAG onDown: ")
            return true
        }

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            a_2.a("TAG onSingleTapConfirmed: ")
            onBuildNumberTapped()
            return true
        }

        override fun onLongPress(e: MotionEvent) {
            a_2.a("TAG onLongPress: ")
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            a_2.a("TAG onDoubleTap: ")
            openSupportForm()
            return true
        }

        override fun onScroll(
                e1: MotionEvent,
                e2: MotionEvent,
                distanceX: Float,
                distanceY: Float
        ): Boolean {
            a_2.a("onScroll: ")
            return true
        }

        override fun onFling(
                event1: MotionEvent,
                event2: MotionEvent,
                velocityX: Float,
                velocityY: Float
        ): Boolean {
            a_2.a("onFling: ")
            return true
        }
    }

    /**
     * Returns the detector's result, so the touches it handles are consumed by the view.
     */
    private class GestureTouchListener(val detector: GestureDetector): View.OnTouchListener{
        override fun onTouch(view: View?, motionEvent: MotionEvent): Boolean {
            return detector.onTouchEvent(motionEvent)
        }

    }

    /**
     * Each call builds a new detector with the fragment's current context.
     */
    private fun attachGestureDetector(target: View){
        val translucentGestureDetector: GestureDetector = GestureDetector(context, GestureListener())
        target.setOnTouchListener(GestureTouchListener(translucentGestureDetector))
    }

    private fun openSupportForm() {
        with(TopupFragmentArgs()) {
            show(fragmentManager, "support_form")
        }
    }

    /**
     * Copies the build number as plain text under the label BuildNumberUUID. The picker opens only
     * when the uppercased suffix contains DEV.
     */
    private fun onBuildNumberTapped() {
        VirginMobileApp.app.getSystemService(Context.CLIPBOARD_SERVICE).let { clipboard ->
            if(clipboard is ClipboardManager) {

                ClipData.newPlainText("BuildNumberUUID", BuildInfo.getBuildNumber(VirginMobileApp.app)).run {
                    clipboard.primaryClip = this}

                if("prod".toUpperCase().contains("DEV")) {
                    showUserPicker()
                }
            }
        }

    }

    /**
     * Lists each user's toString text; the choice is handled by MsisdnPickerListener.
     */
    private fun showUserPicker(){
        if(users != null) {
            AlertDialog.Builder(this.context)
                .setTitle("Users")
            val userStrings = users.map{
                it.toString()
            }.toTypedArray()
            AlertDialog.Builder(this.context).apply {
                setTitle("Set MSISDN")
                setItems(userStrings, MsisdnPickerListener(userStrings))
                show()
            }
        }
    }

    /**
     * An entry that reads REMOVE after trimming clears the config value with null. Any other entry
     * is split on ':' and its first part is stored trimmed; for example, " 123 : main " stores
     * "123".
     */
    private class MsisdnPickerListener(val userStrings: Array<String>) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            with(userStrings.get(which)){
                when(trim()){
                    "REMOVE" ->{
                        VirginMobileApp.setAppConfigValue(null                )
                    }
                    else ->{
                        VirginMobileApp.setAppConfigValue(trim().split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0].trim())
                    }
                }
            }
            dialog.dismiss()
        }
    }

    /**
     * Both getters report state that changes only in setupAdapter and at the end of the close
     * animation.
     */
    fun isListAttached() = listAttached

    fun isMenuOpen() = menuOpen

    companion object
}
