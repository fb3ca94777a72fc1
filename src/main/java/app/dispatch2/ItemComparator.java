/*
 * Holds one comparison per kind behind a single Comparator, with the five orderings created once
 * as shared constants in the static block. Kinds 0 and 1 delegate to static methods elsewhere,
 * while kinds 2 to 4 compare cards, actions and dialogs inline, casting both arguments to the type
 * for that kind.
 */
package app.dispatch2;

import bo.app.o6_2;
import bo.app.w4_2;

import com.appboy.models.cards.Card;
import com.appboy.ui.AppboyFeedFragment;

import app.account.c1_2;

import java.util.Comparator;

// Comparators for cards and other items; the ordering is selected by kind.
public final class ItemComparator implements Comparator
{
    public final int kind;
    public static final ItemComparator EVENT_ORDER;
    public static final ItemComparator FEED_CARD_ORDER;
    // Pinned cards first, then the most recently updated
    public static final ItemComparator PINNED_THEN_NEWEST_CARDS;
    public static final ItemComparator PREFERRED_TYPE_FIRST;
    // Ascending by the dialog's m field
    public static final ItemComparator DIALOG_ORDER;

    static {
        EVENT_ORDER = new ItemComparator(0);
        FEED_CARD_ORDER = new ItemComparator(1);
        PINNED_THEN_NEWEST_CARDS = new ItemComparator(2);
        PREFERRED_TYPE_FIRST = new ItemComparator(3);
        DIALOG_ORDER = new ItemComparator(4);
    }

    public ItemComparator(final int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(final Object o, final Object o2) {
        final int kind = this.kind;
        if (kind == 0) {
            return o6_2.a((w4_2)o, (w4_2)o2);
        }
        if (kind == 1) {
            return AppboyFeedFragment.t((Card)o, (Card)o2);
        }
        if (kind != 2) {
            if (kind != 3) {
                // Only the sign of the difference is returned, for example m values 10 and 3 give
                // 1; any kind other than 0 to 3 lands here.
                final long difference = ((c1_2)o).m - ((c1_2)o2).m;
                int result;
                if (difference > 0L) {
                    result = 1;
                }
                else if (difference < 0L) {
                    result = -1;
                }
                else {
                    result = 0;
                }
                return result;
            }
            // Returns -1 when only the first action is a dd.e_2, 1 when only the second is,
            // and 0 otherwise.
            final dd.a_2 action = (dd.a_2)o;
            final dd.a_2 action2 = (dd.a_2)o2;
            final Comparator<dd.a_2> actionOrder = ed.a_2.j;
            int result = 0;
            // Two dd.e_2 actions, or two actions of other types, compare equal, so a stable sort
            // such as Collections.sort keeps their input order.
            if (action instanceof dd.e_2 && !(action2 instanceof dd.e_2)) {
                result = -1;
            }
            else if (action2 instanceof dd.e_2 && !(action instanceof dd.e_2)) {
                result = 1;
            }
            return result;
        }
        else {
            final Card card = (Card)o;
            final Card card2 = (Card)o2;
            // Traced: pinned against unpinned gives -1 and unpinned against pinned gives 1;
            // otherwise updated 200 against 100 gives -1, 100 against 200 gives 1, and equal times
            // give 0.
            if (!card.getIsPinned() || card2.getIsPinned()) {
                if (!card.getIsPinned() && card2.getIsPinned()) {
                    return 1;
                }
                if (card.getUpdated() <= card2.getUpdated()) {
                    if (card.getUpdated() < card2.getUpdated()) {
                        return 1;
                    }
                    return 0;
                }
            }
            return -1;
        }
    }
}
