/*
 * Lets one click listener type serve thirty screens and adapters across help, sign-in, error
 * dialogs, two-factor setup, mobile home, notifications, orders, plans, security lock and buying
 * data. Each constructor overload takes one concrete target, stores it as a plain Object and fixes
 * a matching action code from 0 to 29. onClick switches on that code, casts the stored target back
 * to the type its constructor accepted, and calls that type's static handler with the target and
 * the clicked view. Because code and target are set together in the same constructor and both
 * fields are final, the cast in each case always matches the object stored.
 */
package com.jalvador.converged.ui.help;

import android.view.View;

import com.jalvador.converged.ui.landing.ExpiredLoginDialogFragment;
import com.jalvador.converged.ui.mainactivity.AEMErrorDialogFragment;
import com.jalvador.converged.ui.mainactivity.ApiErrorDialogFragment;
import com.jalvador.converged.ui.mainactivity.CableSignInErrorDialogFragment;
import com.jalvador.converged.ui.mainactivity.CableTokenFailDialogFragment;
import com.jalvador.converged.ui.mainactivity.ErrorDialogFragment;
import com.jalvador.converged.ui.mainactivity.MaintenanceErrorDialogFragment;
import com.jalvador.converged.ui.mainactivity.ServerErrorDialogFragment;
import com.jalvador.converged.ui.mfa.AuthorisationInfoActivity;
import com.jalvador.converged.ui.mfa.UnexpectedErrorDialogFragment;
import com.jalvador.converged.ui.mfa.twofactorlaunch.TwoFactorBenefitsFragment;
import com.jalvador.converged.ui.mfa.twofactorlaunch.TwoFactorSecondaryPromptFragment;
import com.jalvador.converged.ui.mfa.twofactorsetup.TwoFactorLocationDialogFragment;
import com.jalvador.converged.ui.mfa.twofactorsetup.TwoFactorSetupHowToNotificationsFragment;
import com.jalvador.converged.ui.mfa.twofactorsetup.TwoFactorSetupPrimarySuccessFragment;
import com.jalvador.converged.ui.mfa.twofactorsetupsecondary.common.TwoFactorHelpFragment;
import com.jalvador.converged.ui.mfa.twofactorsetupsecondary.common.TwoFactorSetupSecondarySuccessFragment;
import com.jalvador.converged.ui.mobilehome.RolloverInfoDialogFragment;
import com.jalvador.converged.ui.mobilehome.TooltipDialogFragment;
import com.jalvador.converged.ui.mobilehome.WrongNumberDialogFragment;
import com.jalvador.converged.ui.mobilehome.dialogs.RocketAnimationApiErrorDialogFragment;
import com.jalvador.converged.ui.notifications.NotificationsFragment;
import com.jalvador.converged.ui.notifications.internalnotifications.CustomInternalNotificationIconFragment;
import com.jalvador.converged.ui.orderappointments.OrderAppointmentListFragment;
import com.jalvador.converged.ui.plan.FamilyPlanMembersAdapter;
import com.jalvador.converged.ui.plan.dialogs.PlanChangeSuccessDialogFragment;
import com.jalvador.converged.ui.plan.reviewplan.PlanChangesInfoAdapter;
import com.jalvador.converged.ui.securitylock.SecurityLockErrorDialogFragment;
import com.jalvador.converged.ui.services.BuyDataFragment;

// Shared click listener; each constructor fixes which target's handler runs.
public final class HelpSectionClickListener implements View.OnClickListener {
    /**
     * Index of the constructor that built this listener, numbered 0 through 29 in the order the
     * overloads appear. No other value can occur, since every constructor assigns one of these and
     * the field is final.
     */
    public final int action;
    /**
     * Held as Object so that one field can carry any of the thirty target types. Its runtime type
     * always fits the class tied to action, which keeps the casts in onClick from failing.
     */
    public final Object target;

    /**
     * Code 0 is the back button on HelpCategoriesFragment. A bare null literal passed to any
     * overload does not compile, because all thirty single-argument constructors would match it; a
     * typed null variable compiles and is stored as is.
     */
    public HelpSectionClickListener(HelpCategoriesFragment helpCategoriesFragment) {
        this.action = 0;
        this.target = helpCategoriesFragment;
    }

    /**
     * Code 1 is the sign-in click on the expired-login dialog.
     */
    public HelpSectionClickListener(ExpiredLoginDialogFragment expiredLoginDialogFragment) {
        this.action = 1;
        this.target = expiredLoginDialogFragment;
    }

    /**
     * Reads no state beyond the two final fields. One instance can therefore be set on several
     * views of the same target, and each click calls the same handler with whichever view was
     * tapped.
     */
    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Each case casts target to the class its constructor accepts and calls a static method on
        // that class. Because these are not instance calls, every handler receives the target
        // explicitly as its first argument.
        switch (this.action) {
            case 0:
                HelpCategoriesFragment.onBackButtonClick((HelpCategoriesFragment) this.target, view);
                return;
            case 1:
                ExpiredLoginDialogFragment.onSignInClick((ExpiredLoginDialogFragment) this.target, view);
                return;
            // Cases 2 to 8 serve the error dialogs from the mainactivity package: AEM, API, cable
            // sign-in, cable token, generic, maintenance and server.
            case 2:
                AEMErrorDialogFragment.onAemErrorClick((AEMErrorDialogFragment) this.target, view);
                return;
            case 3:
                ApiErrorDialogFragment.onApiErrorClick((ApiErrorDialogFragment) this.target, view);
                return;
            case 4:
                CableSignInErrorDialogFragment.onCableSignInErrorClick((CableSignInErrorDialogFragment) this.target, view);
                return;
            case 5:
                CableTokenFailDialogFragment.handleDismissClick((CableTokenFailDialogFragment) this.target, view);
                return;
            case 6:
                ErrorDialogFragment.handleActionClick((ErrorDialogFragment) this.target, view);
                return;
            case 7:
                MaintenanceErrorDialogFragment.onButtonClicked((MaintenanceErrorDialogFragment) this.target, view);
                return;
            case 8:
                ServerErrorDialogFragment.onDismissClicked((ServerErrorDialogFragment) this.target, view);
                return;
            // Cases 9 to 17 cover the mfa package: the authorisation info screen, an
            // unexpected-error dialog, and the two-factor launch, setup and secondary-setup
            // screens.
            case 9:
                AuthorisationInfoActivity.handleBackClick((AuthorisationInfoActivity) this.target, view);
                return;
            case 10:
                UnexpectedErrorDialogFragment.onDismissButtonClick((UnexpectedErrorDialogFragment) this.target, view);
                return;
            case 11:
                TwoFactorBenefitsFragment.onBackButtonClick((TwoFactorBenefitsFragment) this.target, view);
                return;
            case 12:
                TwoFactorSecondaryPromptFragment.onUseAltClick((TwoFactorSecondaryPromptFragment) this.target, view);
                return;
            case 13:
                TwoFactorLocationDialogFragment.onDialogButtonClick((TwoFactorLocationDialogFragment) this.target, view);
                return;
            case 14:
                TwoFactorSetupHowToNotificationsFragment.onBackClicked((TwoFactorSetupHowToNotificationsFragment) this.target, view);
                return;
            case 15:
                TwoFactorSetupPrimarySuccessFragment.onContinueClick((TwoFactorSetupPrimarySuccessFragment) this.target, view);
                return;
            case 16:
                TwoFactorHelpFragment.onBackButtonClicked((TwoFactorHelpFragment) this.target, view);
                return;
            case 17:
                TwoFactorSetupSecondarySuccessFragment.onFinishButtonClick((TwoFactorSetupSecondarySuccessFragment) this.target, view);
                return;
            // Cases 18 to 21 cover the mobile home dialogs, including the rocket animation API
            // error dialog.
            case 18:
                RolloverInfoDialogFragment.onBackButtonClick((RolloverInfoDialogFragment) this.target, view);
                return;
            case 19:
                TooltipDialogFragment.onDismissClicked((TooltipDialogFragment) this.target, view);
                return;
            case 20:
                WrongNumberDialogFragment.onDismissClicked((WrongNumberDialogFragment) this.target, view);
                return;
            case 21:
                RocketAnimationApiErrorDialogFragment.onOkayClick((RocketAnimationApiErrorDialogFragment) this.target, view);
                return;
            // Codes 22 and 23 come from the notifications package, and code 24 from order
            // appointments.
            case 22:
                NotificationsFragment.handleCloseClick((NotificationsFragment) this.target, view);
                return;
            case 23:
                CustomInternalNotificationIconFragment.onIconClicked((CustomInternalNotificationIconFragment) this.target, view);
                return;
            case 24:
                OrderAppointmentListFragment.onBackButtonClick((OrderAppointmentListFragment) this.target, view);
                return;
            // The handler lives on the nested MemberViewHolder class, but it takes the whole
            // FamilyPlanMembersAdapter as its target, because that adapter is what the constructor
            // for code 25 stores.
            case 25:
                FamilyPlanMembersAdapter.MemberViewHolder.addAccountClicked((FamilyPlanMembersAdapter) this.target, view);
                return;
            case 26:
                PlanChangeSuccessDialogFragment.onButtonClicked((PlanChangeSuccessDialogFragment) this.target, view);
                return;
            // Code 27 works the same way: the handler sits on
            // PlanChangesInfoAdapter.BulletTextViewHolder but receives the adapter, not a view
            // holder.
            case 27:
                PlanChangesInfoAdapter.BulletTextViewHolder.dispatchTextClick((PlanChangesInfoAdapter) this.target, view);
                return;
            // Code 28 belongs to the security lock error dialog.
            case 28:
                SecurityLockErrorDialogFragment.onSecurityLockErrorClick((SecurityLockErrorDialogFragment) this.target, view);
                return;
            // Only code 29 can reach this branch, since no constructor produces a higher number. A
            // new overload given code 30 without a case of its own would land here and fail the
            // cast to BuyDataFragment.
            default:
                BuyDataFragment.onBuyDataClick((BuyDataFragment) this.target, view);
                return;
        }
    }

    /**
     * Code 2 matches case 2 above. Each overload below pairs one class with the next number, so
     * numbers and case labels must be kept in step when adding or reordering overloads.
     */
    public HelpSectionClickListener(AEMErrorDialogFragment aEMErrorDialogFragment) {
        this.action = 2;
        this.target = aEMErrorDialogFragment;
    }

    /**
     * Code 3 is the API error dialog.
     */
    public HelpSectionClickListener(ApiErrorDialogFragment apiErrorDialogFragment) {
        this.action = 3;
        this.target = apiErrorDialogFragment;
    }

    /**
     * Code 4 is the cable sign-in error dialog.
     */
    public HelpSectionClickListener(CableSignInErrorDialogFragment cableSignInErrorDialogFragment) {
        this.action = 4;
        this.target = cableSignInErrorDialogFragment;
    }

    /**
     * Code 5 is the cable token failure dialog, routed to its dismiss handler.
     */
    public HelpSectionClickListener(CableTokenFailDialogFragment cableTokenFailDialogFragment) {
        this.action = 5;
        this.target = cableTokenFailDialogFragment;
    }

    /**
     * Code 6 is the generic error dialog, whose handler is handleActionClick.
     */
    public HelpSectionClickListener(ErrorDialogFragment errorDialogFragment) {
        this.action = 6;
        this.target = errorDialogFragment;
    }

    /**
     * Code 7 is the maintenance error dialog.
     */
    public HelpSectionClickListener(MaintenanceErrorDialogFragment maintenanceErrorDialogFragment) {
        this.action = 7;
        this.target = maintenanceErrorDialogFragment;
    }

    /**
     * Code 8 is the server error dialog, routed to onDismissClicked.
     */
    public HelpSectionClickListener(ServerErrorDialogFragment serverErrorDialogFragment) {
        this.action = 8;
        this.target = serverErrorDialogFragment;
    }

    /**
     * Code 9 is AuthorisationInfoActivity, which receives the click through its back handler in
     * case 9.
     */
    public HelpSectionClickListener(AuthorisationInfoActivity authorisationInfoActivity) {
        this.action = 9;
        this.target = authorisationInfoActivity;
    }

    /**
     * Code 10 is the unexpected-error dialog of the mfa flow.
     */
    public HelpSectionClickListener(UnexpectedErrorDialogFragment unexpectedErrorDialogFragment) {
        this.action = 10;
        this.target = unexpectedErrorDialogFragment;
    }

    /**
     * Code 11 is the back button of the two-factor benefits screen.
     */
    public HelpSectionClickListener(TwoFactorBenefitsFragment twoFactorBenefitsFragment) {
        this.action = 11;
        this.target = twoFactorBenefitsFragment;
    }

    public HelpSectionClickListener(TwoFactorSecondaryPromptFragment twoFactorSecondaryPromptFragment) {
        this.action = 12;
        this.target = twoFactorSecondaryPromptFragment;
    }

    /**
     * Code 13 is the two-factor location dialog, which has a single button handler.
     */
    public HelpSectionClickListener(TwoFactorLocationDialogFragment twoFactorLocationDialogFragment) {
        this.action = 13;
        this.target = twoFactorLocationDialogFragment;
    }

    public HelpSectionClickListener(TwoFactorSetupHowToNotificationsFragment twoFactorSetupHowToNotificationsFragment) {
        this.action = 14;
        this.target = twoFactorSetupHowToNotificationsFragment;
    }

    public HelpSectionClickListener(TwoFactorSetupPrimarySuccessFragment twoFactorSetupPrimarySuccessFragment) {
        this.action = 15;
        this.target = twoFactorSetupPrimarySuccessFragment;
    }

    /**
     * Code 16 is the back button of the two-factor help screen.
     */
    public HelpSectionClickListener(TwoFactorHelpFragment twoFactorHelpFragment) {
        this.action = 16;
        this.target = twoFactorHelpFragment;
    }

    public HelpSectionClickListener(TwoFactorSetupSecondarySuccessFragment twoFactorSetupSecondarySuccessFragment) {
        this.action = 17;
        this.target = twoFactorSetupSecondarySuccessFragment;
    }

    public HelpSectionClickListener(RolloverInfoDialogFragment rolloverInfoDialogFragment) {
        this.action = 18;
        this.target = rolloverInfoDialogFragment;
    }

    public HelpSectionClickListener(TooltipDialogFragment tooltipDialogFragment) {
        this.action = 19;
        this.target = tooltipDialogFragment;
    }

    public HelpSectionClickListener(WrongNumberDialogFragment wrongNumberDialogFragment) {
        this.action = 20;
        this.target = wrongNumberDialogFragment;
    }

    /**
     * Code 21 is the rocket animation API error dialog, routed to its okay handler.
     */
    public HelpSectionClickListener(RocketAnimationApiErrorDialogFragment rocketAnimationApiErrorDialogFragment) {
        this.action = 21;
        this.target = rocketAnimationApiErrorDialogFragment;
    }

    public HelpSectionClickListener(NotificationsFragment notificationsFragment) {
        this.action = 22;
        this.target = notificationsFragment;
    }

    public HelpSectionClickListener(CustomInternalNotificationIconFragment customInternalNotificationIconFragment) {
        this.action = 23;
        this.target = customInternalNotificationIconFragment;
    }

    public HelpSectionClickListener(OrderAppointmentListFragment orderAppointmentListFragment) {
        this.action = 24;
        this.target = orderAppointmentListFragment;
    }

    /**
     * Code 25 stores the adapter itself rather than a view holder, because case 25 casts target to
     * FamilyPlanMembersAdapter.
     */
    public HelpSectionClickListener(FamilyPlanMembersAdapter familyPlanMembersAdapter) {
        this.action = 25;
        this.target = familyPlanMembersAdapter;
    }

    public HelpSectionClickListener(PlanChangeSuccessDialogFragment planChangeSuccessDialogFragment) {
        this.action = 26;
        this.target = planChangeSuccessDialogFragment;
    }

    /**
     * Code 27 also stores the adapter, to match the cast in case 27.
     */
    public HelpSectionClickListener(PlanChangesInfoAdapter planChangesInfoAdapter) {
        this.action = 27;
        this.target = planChangesInfoAdapter;
    }

    public HelpSectionClickListener(SecurityLockErrorDialogFragment securityLockErrorDialogFragment) {
        this.action = 28;
        this.target = securityLockErrorDialogFragment;
    }

    /**
     * Code 29 is the highest code in use and the only one the default branch handles.
     */
    public HelpSectionClickListener(BuyDataFragment buyDataFragment) {
        this.action = 29;
        this.target = buyDataFragment;
    }
}
