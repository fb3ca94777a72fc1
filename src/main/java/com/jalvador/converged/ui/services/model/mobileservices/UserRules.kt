/*
 * Maps each user kind to fixed sets of service, profile and mobile plan entries, each entry
 * holding the access level that kind gets. An entry built with no argument uses its constructor
 * default, which is FullyFunctional for every Service. UserRulesUtils.findUserRules picks a
 * constant from a role type and an eCare flag. The entries are data classes, so
 * contains(Service.Roaming()) on a set is true only where Roaming was left at the default level.
 */
package com.jalvador.converged.ui.services.model.mobileservices

/**
 * Access levels of the services, profile options and mobile plan options for each kind of user.
 */
enum class UserRules(
        val serviceRules: Set<Service>,
        val profileRules: Set<Profile>,
        val mobilePlanRules: Set<MobilePlan>
) {
    /**
     * Family plan eCare users: every service, profile option and plan option takes its constructor
     * default, so all eight services are FullyFunctional. findUserRules picks it for eCare roles
     * FullAccess and Restricted.
     */
    ECareFP(
        setOf(
                Service.SpendCap(),
                Service.Roaming(),
                Service.Voicemail(),
                Service.InternationalCallBarring(),
                Service.PremiumCallBarring(),
                Service.ParentalControls(),
                Service.WiFiHotspots(),
                Service.ActivateSIM()
        ),
        setOf(
                Profile.ManageMyAccountNickname(),
                Profile.ManageFPAdmin(),
                Profile.ManageMyEmail(),
                Profile.ManageMyPassword(),
                Profile.ManageMyContactDetailsAddress(),
                Profile.ManageMyContactDetailsNumber(),
                Profile.ManageMyBillingPreferences(),
                Profile.ManageMySecurity()
        ),
        setOf(MobilePlan.ChangeYourPlan())
    ),
    /**
     * Differs from ECareFP only in hiding ManageFPAdmin; findUserRules picks it for eCare users
     * whose role is Generic.
     */
    ECareNonFP(
            setOf(
                    Service.SpendCap(),
                    Service.Roaming(),
                    Service.Voicemail(),
                    Service.InternationalCallBarring(),
                    Service.PremiumCallBarring(),
                    Service.ParentalControls(),
                    Service.WiFiHotspots(),
                    Service.ActivateSIM()
            ),
            setOf(
                    Profile.ManageMyAccountNickname(),
                    Profile.ManageFPAdmin(AccessLevel.Hidden),
                    Profile.ManageMyEmail(),
                    Profile.ManageMyPassword(),
                    Profile.ManageMyContactDetailsAddress(),
                    Profile.ManageMyContactDetailsNumber(),
                    Profile.ManageMyBillingPreferences(),
                    Profile.ManageMySecurity()
            ),
            setOf(MobilePlan.ChangeYourPlan())
    ),
    /**
     * SIM users with role Generic. InternationalCallBarring, PremiumCallBarring, ParentalControls,
     * plan change and six profile options need authentication, while ActivateSIM, the nickname
     * option and the FP admin option are hidden.
     */
    SimNonFP(
            setOf(
                Service.SpendCap(),
                Service.Roaming(),
                Service.Voicemail(),
                Service.InternationalCallBarring(AccessLevel.VisibleAuthReq),
                Service.PremiumCallBarring(AccessLevel.VisibleAuthReq),
                Service.ParentalControls(AccessLevel.VisibleAuthReq),
                Service.WiFiHotspots(),
                Service.ActivateSIM(AccessLevel.Hidden)

            ),
            setOf(
                    Profile.ManageMyAccountNickname(AccessLevel.Hidden),
                    Profile.ManageFPAdmin(AccessLevel.Hidden),
                    Profile.ManageMyEmail(AccessLevel.VisibleAuthReq),
                    Profile.ManageMyPassword(AccessLevel.VisibleAuthReq),
                    Profile.ManageMyContactDetailsAddress(AccessLevel.VisibleAuthReq),
                    Profile.ManageMyContactDetailsNumber(AccessLevel.VisibleAuthReq),
                    Profile.ManageMyBillingPreferences(AccessLevel.VisibleAuthReq),
                    Profile.ManageMySecurity(AccessLevel.VisibleAuthReq)
            ),
            setOf(MobilePlan.ChangeYourPlan(AccessLevel.VisibleAuthReq))
    ),
    /**
     * Chosen for non-eCare FullAccess users; its service and plan levels match SimNonFP exactly,
     * and the only difference is that the nickname and FP admin profile options keep their
     * defaults instead of being hidden.
     */
    SimFPUnrestricted(
            setOf(
                    Service.SpendCap(),
                    Service.Roaming(),
                    Service.Voicemail(),
                    Service.InternationalCallBarring(AccessLevel.VisibleAuthReq),
                    Service.PremiumCallBarring(AccessLevel.VisibleAuthReq),
                    Service.ParentalControls(AccessLevel.VisibleAuthReq),
                    Service.WiFiHotspots(),
                    Service.ActivateSIM(AccessLevel.Hidden)
            ),
            setOf(
                    Profile.ManageMyAccountNickname(),
                    Profile.ManageFPAdmin(),
                    Profile.ManageMyEmail(AccessLevel.VisibleAuthReq),
                    Profile.ManageMyPassword(AccessLevel.VisibleAuthReq),
                    Profile.ManageMyContactDetailsAddress(AccessLevel.VisibleAuthReq),
                    Profile.ManageMyContactDetailsNumber(AccessLevel.VisibleAuthReq),
                    Profile.ManageMyBillingPreferences(AccessLevel.VisibleAuthReq),
                    Profile.ManageMySecurity(AccessLevel.VisibleAuthReq)
            ),
            setOf(MobilePlan.ChangeYourPlan(AccessLevel.VisibleAuthReq))
    ),
    /**
     * Fallback of findUserRules for any unmatched role or flag combination. SpendCap, Roaming, the
     * nickname and FP admin are visible but locked, and only Voicemail and WiFiHotspots stay at
     * the default. Every other entry, plan change included, is hidden.
     */
    SimFPRestricted(
            setOf(
                    Service.SpendCap(AccessLevel.VisibleLocked),
                    Service.Roaming(AccessLevel.VisibleLocked),
                    Service.Voicemail(),
                    Service.InternationalCallBarring(AccessLevel.Hidden),
                    Service.PremiumCallBarring(AccessLevel.Hidden),
                    Service.ParentalControls(AccessLevel.Hidden),
                    Service.WiFiHotspots(),
                    Service.ActivateSIM(AccessLevel.Hidden)
            ),
            setOf(
                    Profile.ManageMyAccountNickname(AccessLevel.VisibleLocked),
                    Profile.ManageFPAdmin(AccessLevel.VisibleLocked),
                    Profile.ManageMyEmail(AccessLevel.Hidden),
                    Profile.ManageMyPassword(AccessLevel.Hidden),
                    Profile.ManageMyContactDetailsAddress(AccessLevel.Hidden),
                    Profile.ManageMyContactDetailsNumber(AccessLevel.Hidden),
                    Profile.ManageMyBillingPreferences(AccessLevel.Hidden),
                    Profile.ManageMySecurity(AccessLevel.Hidden)
            ),
            setOf(MobilePlan.ChangeYourPlan(AccessLevel.Hidden))
    )
}
