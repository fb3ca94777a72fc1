/*
 * Masks sensitive text in messages using two configured regexes. Real-time masking is tried first
 * and changes both the stored and the sent text. Client-only masking is used only when real-time
 * masking found nothing. Both patterns are compiled once in the constructor, and an empty or
 * invalid regex leaves its pattern null, which turns that kind off.
 */
package app.crawler;

import android.content.Context;
import android.text.TextUtils;

import app.logging.EvdeDex;
import com.evdedex.infra.Infra;
import com.jalvador.android.youraccount.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class MessageValidator {

    public final String clientOnlyMaskCharacter;
    public final String realTimeMaskCharacter;
    public final String realTimeMaskTag;
    public final String clientOnlyMaskTag;
    public Pattern clientOnlyPattern = null;
    public Pattern realTimePattern = null;
    /**
     * Not final, so the constructor can switch it off.
     */
    public boolean clientOnlyMaskingEnabled = com.evdedex.infra.configuration.Configuration.getBoolean(R.bool.enable_client_only_masking);
    public final boolean realTimeMaskingEnabled = com.evdedex.infra.configuration.Configuration.getBoolean(R.bool.enable_real_time_masking);

    public MessageValidator(boolean disableClientOnlyMasking, String realTimeMaskTag, String clientOnlyMaskTag) {
        String clientRegex = com.evdedex.infra.configuration.Configuration.getString(R.string.client_only_masking_regex);
        // The constructor flag can only disable client-only masking, never enable it.
        if (disableClientOnlyMasking) {
            this.clientOnlyMaskingEnabled = false;
        }
        if (!TextUtils.isEmpty(clientRegex)) {
            try {
                this.clientOnlyPattern = Pattern.compile(clientRegex);
            } catch (PatternSyntaxException e) {
                EvdeDex.warning("MessageValidator", "Client only masking regex is invalid. aborting.", e);
                this.clientOnlyPattern = null;
            }
        }
        String realTimeRegex = com.evdedex.infra.configuration.Configuration.getString(R.string.real_time_masking_regex);
        if (!TextUtils.isEmpty(realTimeRegex)) {
            try {
                this.realTimePattern = Pattern.compile(realTimeRegex);
            } catch (PatternSyntaxException e2) {
                EvdeDex.warning("MessageValidator", "Real time masking regex is invalid. aborting.", e2);
                this.realTimePattern = null;
            }
        }
        Context context = Infra.instance.getContext();
        this.clientOnlyMaskCharacter = context.getString(R.string.client_only_mask_character);
        this.realTimeMaskCharacter = context.getString(R.string.real_time_mask_character);
        this.realTimeMaskTag = realTimeMaskTag;
        this.clientOnlyMaskTag = clientOnlyMaskTag;
    }

    // Real-time masking masks both the stored and the sent text; client-only masking masks only the stored text.
    public MaskedMessage maskMessage(String message, boolean maskingAllowed) {
        // When masking is not allowed, or both kinds are off, an unmasked copy is returned.
        if ((this.clientOnlyMaskingEnabled || this.realTimeMaskingEnabled) && maskingAllowed) {
            MaskedMessage maskedMessage = null;
            if (this.realTimeMaskingEnabled && this.realTimePattern != null && this.realTimeMaskCharacter != null) {
                Matcher matcher = this.realTimePattern.matcher(message);
                // The mask length comes from the first match only, and replaceAll uses it for
                // every match. With a pattern matching digit runs of four or more, "pin 1234 and
                // 567890" with mask "*" becomes "pin **** and ****".
                if (matcher.find()) {
                    int start = matcher.start();
                    int end = matcher.end();
                    StringBuilder sb = new StringBuilder();
                    for (int i = start; i < end; i++) {
                        sb.append(this.realTimeMaskCharacter);
                    }
                    String replaceAll = matcher.replaceAll(sb.toString());
                    // The same masked text is used for both storing and sending.
                    maskedMessage = new MaskedMessage(replaceAll, replaceAll, true, this.realTimeMaskTag);
                }
            }
            if (maskedMessage == null && this.clientOnlyMaskingEnabled && this.clientOnlyPattern != null && this.clientOnlyMaskCharacter != null) {
                Matcher matcher2 = this.clientOnlyPattern.matcher(message);
                if (matcher2.find()) {
                    int start2 = matcher2.start();
                    int end2 = matcher2.end();
                    StringBuilder sb2 = new StringBuilder();
                    for (int i2 = start2; i2 < end2; i2++) {
                        sb2.append(this.clientOnlyMaskCharacter);
                    }
                    // Only the stored text is masked. The original text is kept as the one to
                    // send.
                    maskedMessage = new MaskedMessage(matcher2.replaceAll(sb2.toString()), message, true, this.clientOnlyMaskTag);
                }
            }
            if (maskedMessage != null) {
                return maskedMessage;
            }
        }
        // No match, or masking is off: both texts are the original, isMasked is false, and the
        // mask tag is null.
        return new MaskedMessage(message, message, false, null);
    }
}
