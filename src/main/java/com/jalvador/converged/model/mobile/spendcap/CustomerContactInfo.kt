package com.jalvador.converged.model.mobile.spendcap

/**
 * Contact information of a customer (mobile number, home number, etc.).
 */

class CustomerContactInfo() {

    /**
     * ID of the customer contact data
     */
    var contactId: String? = null

    /**
     * Customer e-mail address
     */
    var email: String? = null

    /**
     * Customer home number
     */
    var homePhone: String? = null

    /**
     * Customer mobile number
     */
    var mobilePhone: String? = null

    /**
     * Customer work number
     */
    var officePhone: String? = null

    /**
     * Contact priority
     */
    var priority: String? = null

    /**
     * Specifies whether the contact priority was specified or not
     */
    var prioritySpecified: Boolean? = null

    /**
     * Customer title
     */
    var title: String? = null
}
