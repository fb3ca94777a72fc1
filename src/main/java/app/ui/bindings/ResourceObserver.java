/*
 * Serves as one LiveData Observer shared by many screens: each constructor records the owning
 * screen together with a fixed kind number, and onChanged switches on that number to cast the
 * owner back to its class and hand the emitted value to that class's static handler. Most kinds
 * expect a Resource or a DataEvent, while a few take a UI-state object, a Boolean, an Integer, a
 * list or onboarding screens. Kind 0 alone does its work inline, logging the returned error action
 * and asking the view model to retry. An instance keeps only its two final fields, so it carries
 * no state between emissions.
 */
package app.ui.bindings;

import androidx.lifecycle.Observer;

import com.jalvador.converged.core.DataEvent;
import com.jalvador.converged.error.GenericApiErrorAction;
import com.jalvador.converged.help.NewHelpFragment;
import com.jalvador.converged.model.Resource;
import com.jalvador.converged.model.onboarding.OnboardingScreens;
import com.jalvador.converged.ui.addonconfirm.BuyAddOnFragment;
import com.jalvador.converged.ui.bills.cable.charges.detail.ChargeDetailFragment;
import com.jalvador.converged.ui.bills.cable.history.BillHistoryFragment;
import com.jalvador.converged.ui.bills.mobile.charges.upcoming.MobileUpcomingChargesFragment;
import com.jalvador.converged.ui.bills.mobile.history.MobileBillHistoryFragment;
import com.jalvador.converged.ui.dcvs.BestBitsFragment;
import com.jalvador.converged.ui.diagnostics.results.DiagnosticResultsFragment;
import com.jalvador.converged.ui.diagnostics.results.DiagnosticResultsUiState;
import com.jalvador.converged.ui.fmc.faq.FmcFaqFragment;
import com.jalvador.converged.ui.help.HelpCategoriesFragment;
import com.jalvador.converged.ui.landing.LandingFragment;
import com.jalvador.converged.ui.landing.MobileInterestedFragment;
import com.jalvador.converged.ui.landing.MobileLoginFragment;
import com.jalvador.converged.ui.landing.MobileLoginPickerFragment;
import com.jalvador.converged.ui.landing.MobilePickerFragment;
import com.jalvador.converged.ui.mainactivity.MainActivityUiState;
import com.jalvador.converged.ui.mfa.twofactorsetupsecondary.common.TwoFactorSetupSecondarySuccessFragment;
import com.jalvador.converged.ui.mfa.twofactorsetupsecondary.email.TwoFactorSecondaryNewEmailFragment;
import com.jalvador.converged.ui.mobilehome.RolloverDialogFragment;
import com.jalvador.converged.ui.mobilehome.RolloverInfoDialogFragment;
import com.jalvador.converged.ui.notifications.NotificationPreferencesFragment;
import com.jalvador.converged.ui.notifications.NotificationsFragment;
import com.jalvador.converged.ui.notifications.internalnotifications.CustomInternalNotificationIconFragment;
import com.jalvador.converged.ui.onboarding.OnboardingActivity;
import com.jalvador.converged.ui.plan.MobileCostFragment;
import com.jalvador.converged.ui.plan.planchange.PlanChangeFragment;
import com.jalvador.converged.ui.plan.reviewplan.ReviewPlanChangesFragment;
import com.jalvador.converged.ui.services.ChangeContactAddressConfirmFragment;
import com.jalvador.converged.ui.services.ChangeEmailAddressFragment;
import com.jalvador.converged.ui.services.MobileProfileDialogFragment;
import com.jalvador.converged.ui.services.MobileServicesFragment;
import com.jalvador.converged.ui.services.MobileServicesUiState;

import java.util.ArrayList;

import ch.g_2;
import kb.b_2;
import logging.Logger;
import sh.k_2;

public final class ResourceObserver implements Observer {
    /**
     * Selects the branch in onChanged; it is set only by the constructors, which use 0 through 29,
     * one number per owner class.
     */
    public final int kind;
    /**
     * The screen receiving the values, typed as Object so one field serves every owner; its real
     * class is implied by kind.
     */
    public final Object owner;

    /**
     * Both casts are unchecked at compile time: the owner cast always matches because kind and
     * owner are fixed together in one constructor, but a value of a type other than the case
     * expects fails with ClassCastException, and a null value passes the cast and reaches the
     * handler as null. For example, an observer built from a ChargeDetailFragment has kind 2, so
     * an emitted Resource goes to ChargeDetailFragment.onResourceChanged along with that fragment.
     */
    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                // Kind 0 handles the result of an error screen rather than loaded data, so obj is
                // a GenericApiErrorAction, not a Resource.
                NewHelpFragment this$0 = (NewHelpFragment) this.owner;
                GenericApiErrorAction errorAction = (GenericApiErrorAction) obj;
                k_2[] fieldsCheckerArr = NewHelpFragment.delegatedProperties;
                b_2.i(this$0, "this$0");
                // Logged before the check, so every outcome, RETRY included, leaves a log line.
                Logger.log(b_2.n("Error screen returned ", errorAction));
                // Only RETRY posts to errorActionEvent, and every other action, null included, is
                // just logged.
                if (errorAction == GenericApiErrorAction.RETRY) {
                    // The retry request goes through the fragment's view model, not the fragment
                    // itself, with g_2.a as the posted value.
                    this$0.getViewModel().errorActionEvent.g(g_2.a);
                    return;
                }
                return;
            case 1:
                // Kinds 1 to 6, 8, 9 and 11 to 16 all receive a Resource and differ only in the
                // owner class and handler they forward to.
                BuyAddOnFragment.onResourceChanged((BuyAddOnFragment) this.owner, (Resource) obj);
                return;
            case 2:
                ChargeDetailFragment.onResourceChanged((ChargeDetailFragment) this.owner, (Resource) obj);
                return;
            case 3:
                BillHistoryFragment.onResourceChanged((BillHistoryFragment) this.owner, (Resource) obj);
                return;
            case 4:
                MobileUpcomingChargesFragment.onResourceChanged((MobileUpcomingChargesFragment) this.owner, (Resource) obj);
                return;
            case 5:
                MobileBillHistoryFragment.onResourceChanged((MobileBillHistoryFragment) this.owner, (Resource) obj);
                return;
            case 6:
                BestBitsFragment.onResourceChanged((BestBitsFragment) this.owner, (Resource) obj);
                return;
            case 7:
                // Kind 7 receives a DiagnosticResultsUiState instead of a Resource, so the
                // LiveData it observes must emit that type.
                DiagnosticResultsFragment.onUiStateChanged((DiagnosticResultsFragment) this.owner, (DiagnosticResultsUiState) obj);
                return;
            case 8:
                FmcFaqFragment.onResourceChanged((FmcFaqFragment) this.owner, (Resource) obj);
                return;
            case 9:
                HelpCategoriesFragment.onResourceChanged((HelpCategoriesFragment) this.owner, (Resource) obj);
                return;
            case 10:
                // Kind 10 expects a Boolean flag rather than a wrapped resource.
                LandingFragment.onFlagChanged((LandingFragment) this.owner, (Boolean) obj);
                return;
            case 11:
                MobileInterestedFragment.onResourceChanged((MobileInterestedFragment) this.owner, (Resource) obj);
                return;
            case 12:
                MobileLoginFragment.onResourceChanged((MobileLoginFragment) this.owner, (Resource) obj);
                return;
            case 13:
                MobileLoginPickerFragment.onResourceChanged((MobileLoginPickerFragment) this.owner, (Resource) obj);
                return;
            case 14:
                MobilePickerFragment.onResourceChanged((MobilePickerFragment) this.owner, (Resource) obj);
                return;
            case 15:
                TwoFactorSetupSecondarySuccessFragment.onResourceChanged((TwoFactorSetupSecondarySuccessFragment) this.owner, (Resource) obj);
                return;
            case 16:
                TwoFactorSecondaryNewEmailFragment.onResourceChanged((TwoFactorSecondaryNewEmailFragment) this.owner, (Resource) obj);
                return;
            case 17:
                // Kinds 17 to 19 and 23 to 27 receive DataEvent wrappers, in contrast with the
                // Resource-based kinds above.
                RolloverDialogFragment.onDataEvent((RolloverDialogFragment) this.owner, (DataEvent) obj);
                return;
            case 18:
                RolloverInfoDialogFragment.onDataEvent((RolloverInfoDialogFragment) this.owner, (DataEvent) obj);
                return;
            case 19:
                NotificationPreferencesFragment.onDataEvent((NotificationPreferencesFragment) this.owner, (DataEvent) obj);
                return;
            case 20:
                // The cast is to the raw ArrayList, so element types are not checked here; a wrong
                // element type fails only where the handler reads the elements.
                NotificationsFragment.onListChanged((NotificationsFragment) this.owner, (ArrayList) obj);
                return;
            case 21:
                // Kind 21 observes main-activity UI state, just as kind 29 observes services UI
                // state.
                CustomInternalNotificationIconFragment.onMainActivityUiStateChanged((CustomInternalNotificationIconFragment) this.owner, (MainActivityUiState) obj);
                return;
            case 22:
                // Kind 22's owner is an activity rather than a fragment, and it receives an
                // OnboardingScreens value.
                OnboardingActivity.onScreensChanged((OnboardingActivity) this.owner, (OnboardingScreens) obj);
                return;
            case 23:
                MobileCostFragment.onDataEvent((MobileCostFragment) this.owner, (DataEvent) obj);
                return;
            case 24:
                PlanChangeFragment.onDataEvent((PlanChangeFragment) this.owner, (DataEvent) obj);
                return;
            case 25:
                ReviewPlanChangesFragment.onDataEvent((ReviewPlanChangesFragment) this.owner, (DataEvent) obj);
                return;
            case 26:
                ChangeContactAddressConfirmFragment.onDataEvent((ChangeContactAddressConfirmFragment) this.owner, (DataEvent) obj);
                return;
            case 27:
                ChangeEmailAddressFragment.onDataEvent((ChangeEmailAddressFragment) this.owner, (DataEvent) obj);
                return;
            case 28:
                // Kind 28 expects an Integer; an emission of another numeric type, such as a Long,
                // fails the cast.
                MobileProfileDialogFragment.onValueChanged((MobileProfileDialogFragment) this.owner, (Integer) obj);
                return;
            // Only kind 29 reaches this branch, since no constructor assigns a number above it.
            // Because owner is cast to MobileServicesFragment unconditionally, any new owner class
            // needs its own case ahead of this branch; otherwise its values land here and fail the
            // cast.
            default:
                MobileServicesFragment.onUiStateChanged((MobileServicesFragment) this.owner, (MobileServicesUiState) obj);
                return;
        }
    }

    /**
     * Java picks among these overloads by the argument's static type, so the kind follows from
     * which screen class is passed. This one gives kind 0, which routes error-screen results to
     * the help screen.
     */
    public ResourceObserver(NewHelpFragment owner) {
        this.kind = 0;
        this.owner = owner;
    }

    public ResourceObserver(BuyAddOnFragment owner) {
        this.kind = 1;
        this.owner = owner;
    }

    public ResourceObserver(ChargeDetailFragment owner) {
        this.kind = 2;
        this.owner = owner;
    }

    public ResourceObserver(BillHistoryFragment owner) {
        this.kind = 3;
        this.owner = owner;
    }

    public ResourceObserver(MobileUpcomingChargesFragment owner) {
        this.kind = 4;
        this.owner = owner;
    }

    public ResourceObserver(MobileBillHistoryFragment owner) {
        this.kind = 5;
        this.owner = owner;
    }

    public ResourceObserver(BestBitsFragment owner) {
        this.kind = 6;
        this.owner = owner;
    }

    public ResourceObserver(DiagnosticResultsFragment owner) {
        this.kind = 7;
        this.owner = owner;
    }

    public ResourceObserver(FmcFaqFragment owner) {
        this.kind = 8;
        this.owner = owner;
    }

    public ResourceObserver(HelpCategoriesFragment owner) {
        this.kind = 9;
        this.owner = owner;
    }

    public ResourceObserver(LandingFragment owner) {
        this.kind = 10;
        this.owner = owner;
    }

    public ResourceObserver(MobileInterestedFragment owner) {
        this.kind = 11;
        this.owner = owner;
    }

    public ResourceObserver(MobileLoginFragment owner) {
        this.kind = 12;
        this.owner = owner;
    }

    public ResourceObserver(MobileLoginPickerFragment owner) {
        this.kind = 13;
        this.owner = owner;
    }

    public ResourceObserver(MobilePickerFragment owner) {
        this.kind = 14;
        this.owner = owner;
    }

    public ResourceObserver(TwoFactorSetupSecondarySuccessFragment owner) {
        this.kind = 15;
        this.owner = owner;
    }

    public ResourceObserver(TwoFactorSecondaryNewEmailFragment owner) {
        this.kind = 16;
        this.owner = owner;
    }

    public ResourceObserver(RolloverDialogFragment owner) {
        this.kind = 17;
        this.owner = owner;
    }

    public ResourceObserver(RolloverInfoDialogFragment owner) {
        this.kind = 18;
        this.owner = owner;
    }

    public ResourceObserver(NotificationPreferencesFragment owner) {
        this.kind = 19;
        this.owner = owner;
    }

    public ResourceObserver(NotificationsFragment owner) {
        this.kind = 20;
        this.owner = owner;
    }

    public ResourceObserver(CustomInternalNotificationIconFragment owner) {
        this.kind = 21;
        this.owner = owner;
    }

    public ResourceObserver(OnboardingActivity owner) {
        this.kind = 22;
        this.owner = owner;
    }

    public ResourceObserver(MobileCostFragment owner) {
        this.kind = 23;
        this.owner = owner;
    }

    public ResourceObserver(PlanChangeFragment owner) {
        this.kind = 24;
        this.owner = owner;
    }

    public ResourceObserver(ReviewPlanChangesFragment owner) {
        this.kind = 25;
        this.owner = owner;
    }

    public ResourceObserver(ChangeContactAddressConfirmFragment owner) {
        this.kind = 26;
        this.owner = owner;
    }

    public ResourceObserver(ChangeEmailAddressFragment owner) {
        this.kind = 27;
        this.owner = owner;
    }

    public ResourceObserver(MobileProfileDialogFragment owner) {
        this.kind = 28;
        this.owner = owner;
    }

    /**
     * Kind 29 is the highest value assigned and the one the default branch expects; any further
     * constructor needs a fresh number and its own case.
     */
    public ResourceObserver(MobileServicesFragment owner) {
        this.kind = 29;
        this.owner = owner;
    }
}
