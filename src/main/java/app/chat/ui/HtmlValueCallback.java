/*
 * Logs string results delivered through a WebView ValueCallback at debug level, in one of two
 * formats chosen by kind. Two shared instances are built once in the static initializer and can be
 * reused.
 */
package app.chat.ui;

import app.logging.EvdeDex;
import android.webkit.ValueCallback;


public final class HtmlValueCallback implements ValueCallback {
    /**
     * Kind 0 logs the raw value under the tag HTML.
     */
    public static final HtmlValueCallback HTML_LOGGER;
    /**
     * Kind 1 logs under the tag SecuredFormFragment with an HTML= prefix.
     */
    public static final HtmlValueCallback SECURED_FORM_LOGGER;
    public final int kind;

    public HtmlValueCallback(int i) {
        this.kind = i;
    }

    static {
        HtmlValueCallback htmlValueCallback = new HtmlValueCallback(0);
        HTML_LOGGER = htmlValueCallback;
        HtmlValueCallback htmlValueCallback2 = new HtmlValueCallback(1);
        SECURED_FORM_LOGGER = htmlValueCallback2;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object obj) {
        switch (this.kind) {
            case 0:
                String str = (String) obj;
                EvdeDex logger = EvdeDex.INSTANCE;
                // Throws if the value is null. The kind-1 branch has no such check, so
                // concatenation would log the text null.
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(str, "message");
                EvdeDex.debug("HTML", str, null);
                return;
            default:
                String html2 = (String) obj;
                EvdeDex logger2 = EvdeDex.INSTANCE;
                EvdeDex.debug("SecuredFormFragment", "HTML=" + html2);
                return;
        }
    }
}
