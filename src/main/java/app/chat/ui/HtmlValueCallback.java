package app.chat.ui;

import app.logging.EvdeDex;
import android.webkit.ValueCallback;

import com.evdedex.infra.messaging_ui.fragment.b_2$b;
import com.evdedex.infra.messaging_ui.fragment.e_2$a;

public final class HtmlValueCallback implements ValueCallback {
    /**
     * Shared instances: kind 0 logs under the "HTML" tag, kind 1 under "SecuredFormFragment".
     */
    public static final HtmlValueCallback HTML_LOGGER;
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
                // The WebView result is cast to String; any other value type throws
                // ClassCastException.
                String str = (String) obj;
                int i = b_2$b.b;
                hb.b_2 logger = hb.b_2.e;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(str, "message");
                EvdeDex.debug("HTML", str, null);
                return;
            default:
                String html2 = (String) obj;
                int i2 = e_2$a.b;
                hb.b_2 logger2 = hb.b_2.e;
                // The raw HTML is concatenated into the log message.
                EvdeDex.debug("SecuredFormFragment", "HTML=" + html2);
                return;
        }
    }
}
