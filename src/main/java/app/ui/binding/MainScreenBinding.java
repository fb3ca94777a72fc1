/*
 * Holds the views of a screen: a scroll container, nested header, footer, toolbar and error
 * bindings, two lists and a Lottie loading animation. The constructor takes sixteen views and
 * keeps twelve of them. It accepts errorRetry, errorIcon, errorMessage and loadingCancel but does
 * not store them.
 */
package app.ui.binding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;

import bindings.LayoutBinding;

public final class MainScreenBinding implements LayoutBinding {
    public final NestedScrollView scrollView;
    /**
     * header and footer are both TwoTextBinding, so swapping those arguments still compiles; only
     * their position tells them apart.
     */
    public final TwoTextBinding header;
    public final LinearLayout contentLayout;
    public final TwoTextBinding footer;
    /**
     * topBar is the eighth constructor argument and secondaryBar the ninth; both are
     * ToolbarPairBinding, so their order is not type-checked.
     */
    public final ToolbarPairBinding topBar;
    public final ToolbarPairBinding secondaryBar;
    public final LinearLayout emptyState;
    public final ErrorViewBinding errorView;
    public final Group group;
    /**
     * messageList and historyList are both RecyclerView; the fourteenth constructor argument
     * becomes messageList and the sixteenth becomes historyList.
     */
    public final RecyclerView messageList;
    public final LottieAnimationView loadingAnimation;
    public final RecyclerView historyList;

    public MainScreenBinding(@NonNull NestedScrollView scrollView,
                              @NonNull TwoTextBinding header,
                              @NonNull LinearLayout contentLayout,
                              @NonNull TwoTextBinding footer,
                              @NonNull ConstraintLayout errorRetry,
                              @NonNull ImageView errorIcon,
                              @NonNull TextView errorMessage,
                              @NonNull ToolbarPairBinding topBar,
                              @NonNull ToolbarPairBinding secondaryBar,
                              @NonNull LinearLayout emptyStateLayout,
                              @NonNull ErrorViewBinding errorView,
                              @NonNull TextView loadingCancel,
                              @NonNull Group group,
                              @NonNull RecyclerView messageList,
                              @NonNull LottieAnimationView loadingAnimation,
                              @NonNull RecyclerView historyList) {
        this.scrollView = scrollView;
        this.header = header;
        this.contentLayout = contentLayout;
        this.footer = footer;
        this.topBar = topBar;
        this.secondaryBar = secondaryBar;
        // The emptyStateLayout parameter is stored in the field emptyState.
        this.emptyState = emptyStateLayout;
        this.errorView = errorView;
        this.group = group;
        this.messageList = messageList;
        this.loadingAnimation = loadingAnimation;
        this.historyList = historyList;
    }
}
