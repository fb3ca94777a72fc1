package app.chat.ui;

import androidx.fragment.app.Fragment;

/**
 * A screen shown over the conversation that takes over its toolbar while it is up (the
 * satisfaction survey); the activity hears of it through StateListener.
 */
public abstract class ConversationHost extends Fragment {
}
