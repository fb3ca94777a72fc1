package com.jalvador.converged.ui.mfa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalvador.converged.util.ManageUserExtensionsKt;

import java.util.Arrays;

import org.junit.Test;

/**
 * The rules the text and phone-call backup screens check a number by before asking for a code.
 */
public class BackupNumberRulesTest {

    @Test
    public void textsGoToNewUkMobilesAndCallsAlsoToLandlines() {
        assertTrue(ManageUserExtensionsKt.isMobileNumber("07123 456789"));
        assertFalse(ManageUserExtensionsKt.isMobileNumber("+447123456789"));
        assertFalse(ManageUserExtensionsKt.isMobileNumber("0712345678"));

        // landlines take calls, not texts; premium and service numbers take neither
        assertTrue(ManageUserExtensionsKt.isBannedForSMS("0161 496 0000"));
        assertFalse(ManageUserExtensionsKt.isBannedForVoice("0161 496 0000"));
        assertTrue(ManageUserExtensionsKt.isBannedForVoice("0900 123456"));
        assertTrue(ManageUserExtensionsKt.isInternational("0033 1 23 45 67 89"));

        // a number already listed is not new, whatever its spacing
        assertFalse(ManageUserExtensionsKt.isNewNumber("07123456789", Arrays.asList("07123 456789")));
        assertTrue(ManageUserExtensionsKt.isNewNumber("07123456789", null));

        assertEquals("447123456789", ManageUserExtensionsKt.formatNumber("07123 456789"));
        assertEquals("07123 456789", ManageUserExtensionsKt.ukMobileFormat("07123456789"));
    }
}
