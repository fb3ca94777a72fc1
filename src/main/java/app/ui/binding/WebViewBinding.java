/*
 * Keeps a WebView, its ProgressBar and a nested ToolbarPairBinding header. The root and header
 * ConstraintLayouts passed to the constructor are not stored, so this class reaches the header
 * only through headerBinding.
 */
package app.ui.binding;

import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import bindings.LayoutBinding;

public final class WebViewBinding implements LayoutBinding {

    public final ProgressBar progressBar;
    public final ToolbarPairBinding headerBinding;
    public final WebView webView;

    public WebViewBinding(@NonNull ConstraintLayout rootView, @NonNull ProgressBar progressBar, @NonNull ConstraintLayout headerRoot,
                           @NonNull ToolbarPairBinding headerBinding, @NonNull WebView webView) {
        this.progressBar = progressBar;
        this.headerBinding = headerBinding;
        this.webView = webView;
    }

}
