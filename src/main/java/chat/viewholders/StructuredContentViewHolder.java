package chat.viewholders;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evdedex.lp_structured_content.data.model.elements.basic.ElementStyle;
import com.evdedex.lp_structured_content.data.model.elements.basic.ImageElement;
import com.evdedex.lp_structured_content.data.model.elements.basic.MapElement;
import com.evdedex.lp_structured_content.data.model.elements.basic.TextElement;
import com.evdedex.lp_structured_content.data.model.elements.basic.TitledElement;
import com.evdedex.lp_structured_content.ui.customlayout.CustomButton;
import com.evdedex.lp_structured_content.ui.customlayout.CustomTextView;
import com.evdedex.lp_structured_content.ui.customlayout.RoundedCornersLayout;
import com.evdedex.lp_structured_content.ui.quickreplies.QuickRepliesControl;
import com.evdedex.messaging.model.FullMessageRow;
import com.jalvador.android.youraccount.R;
import com.squareup.picasso.Picasso;

import app.action.BaseElement;
import app.action.ClickAction;
import app.layout.LayoutElement;
import app.layout.PaddedContainer;
import app.layout.RepliesContainer;
import app.model.action.JsonAction;
import app.model.action.LinkAction;
import app.model.action.LocationAction;
import app.model.action.ScheduleAction;
import app.model.action.TextAction;
import callbacks.ChatAdapterListener;
import factory.ElementFactory;
import json.JsonEventHandler;
import logger.StructuredContentLogger;
import zendelin.ZendeLin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An agent's structured content (a card of layouts, texts, buttons, images and maps, or a
 * carousel of cards) or the agent's quick replies, built as plain views from the message's JSON.
 * A tap on an element runs its actions through the list's action handler: publishText sends the
 * text, link opens the address, navigate opens the place, datePicker opens the date picker.
 */
public class StructuredContentViewHolder extends ViewHolderBase implements ZendeLin {

    /** Text sizes, in sp, of ElementStyle's small, medium and large. */
    public static final float[] TEXT_SIZES = {14f, 16f, 20f};

    public final String conversationId;
    /** Holds the views built from the content (lpui_structured_content_container). */
    public final FrameLayout container;
    /** Runs the actions of a tapped element. */
    public JsonEventHandler actionHandler;
    /** Told when a quick reply is tapped; null for structured content. */
    public ChatAdapterListener quickRepliesListener;
    /** The view group the element being visited goes into. */
    public ViewGroup parent;

    public StructuredContentViewHolder(View itemView, String conversationId) {
        super(itemView);
        this.conversationId = conversationId;
        container = itemView.findViewById(R.id.lpui_structured_content_container);
    }

    /**
     * Builds the views of the row's content (the message text is its JSON). Content that does not
     * parse leaves the row empty.
     */
    public void bind(FullMessageRow row, JsonEventHandler handler, ChatAdapterListener listener) {
        actionHandler = handler;
        quickRepliesListener = listener;
        container.removeAllViews();
        parent = container;
        try {
            BaseElement root = ElementFactory.instance.parse(new JSONObject(row.message.text));
            if (root != null) {
                root.execute(this);
            }
        } catch (JSONException | RuntimeException e) {
            StructuredContentLogger.INSTANCE.error("StructuredContentViewHolder", "bind: content not shown " + e);
        }
    }

    /** A vertical or horizontal layout; its border is drawn when borderLine is set. */
    @Override
    public void visitLayout(LayoutElement element) {
        RoundedCornersLayout layout = new RoundedCornersLayout(getContext());
        layout.setOrientation(element.vertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        layout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.structured_content_background_color));
        if (element.borderLine) {
            layout.hasLeftBorder = true;
            layout.hasTopBorder = true;
            layout.hasRightBorder = true;
            layout.hasBottomBorder = true;
            layout.setBorderColor(ContextCompat.getColor(getContext(), R.color.structured_content_border_color));
            layout.setBorderWidth(dp(1));
        }
        add(layout);
        ViewGroup outer = parent;
        parent = layout;
        for (int i = 0; i < element.elements.size(); i++) {
            element.elements.get(i).execute(this);
            // A horizontal layout shares its width by the percentages given.
            if (!element.vertical && i < element.percentages.size() && layout.getChildCount() > 0) {
                View child = layout.getChildAt(layout.getChildCount() - 1);
                child.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, element.percentages.get(i)));
            }
        }
        parent = outer;
    }

    /** A carousel: its cards side by side in a horizontal scroll, padding apart. */
    @Override
    public void visitCarousel(PaddedContainer element) {
        HorizontalScrollView scroll = new HorizontalScrollView(getContext());
        LinearLayout cards = new LinearLayout(getContext());
        cards.setOrientation(LinearLayout.HORIZONTAL);
        scroll.addView(cards);
        add(scroll);
        ViewGroup outer = parent;
        parent = cards;
        for (BaseElement card : element.elements) {
            card.execute(this);
            View cardView = cards.getChildAt(cards.getChildCount() - 1);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.rightMargin = dp(element.padding);
            cardView.setLayoutParams(params);
        }
        parent = outer;
    }

    /** Quick replies: rows of at most itemsPerRow replies, in a horizontal scroll. */
    @Override
    public void visitQuickReplies(RepliesContainer element) {
        QuickRepliesControl control = new QuickRepliesControl(getContext());
        HorizontalScrollView scroll = new HorizontalScrollView(getContext());
        LinearLayout rows = new LinearLayout(getContext());
        rows.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(rows);
        control.addView(scroll);
        control.scrollView = scroll;
        add(control);
        ViewGroup outer = parent;
        int perRow = Math.max(1, element.itemsPerRow);
        for (int i = 0; i < element.elements.size(); i++) {
            if (i % perRow == 0) {
                LinearLayout row = new LinearLayout(getContext());
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setAccessibilityDelegate(control.new QuickRepliesAccessibilityDelegate());
                rows.addView(row);
                parent = row;
            }
            element.elements.get(i).execute(this);
        }
        parent = outer;
    }

    @Override
    public void visitText(TextElement element) {
        CustomTextView text = new CustomTextView(getContext());
        text.setText(element.text);
        applyStyle(text, element.style);
        add(text);
    }

    /** A button (in quick replies, one reply). */
    @Override
    public void visitTitled(TitledElement element) {
        CustomButton button = new CustomButton(getContext());
        button.setText(element.title);
        button.setAllCaps(false);
        applyStyle(button, element.style);
        bindClick(button, element);
        add(button);
    }

    @Override
    public void visitImage(ImageElement element) {
        ImageView image = new ImageView(getContext());
        image.setAdjustViewBounds(true);
        image.setContentDescription(element.caption);
        if (!TextUtils.isEmpty(element.url)) {
            Picasso.get().load(element.url).into(image);
        }
        bindClick(image, element);
        add(image);
    }

    /** A place, shown by its coordinates; a tap runs its actions (navigate opens it). */
    @Override
    public void visitMap(MapElement element) {
        CustomTextView place = new CustomTextView(getContext());
        place.setText(element.latitude + ", " + element.longitude);
        place.setPadding(dp(8), dp(8), dp(8), dp(8));
        bindClick(place, element);
        add(place);
    }

    /** Runs the element's actions, in their order, through the action handler. */
    public void onElementClick(ClickAction element) {
        for (int i = 0; i < element.actions.size(); i++) {
            JsonAction action = element.actions.get(i);
            // The click's metadata goes once, with its first action.
            JSONArray metadata = i == 0 ? element.metadata : null;
            if (action instanceof TextAction) {
                actionHandler.handleTypedArray(((TextAction) action).text, i == 0 ? ((TextAction) action).options : null);
            } else if (action instanceof LinkAction) {
                actionHandler.handleArray(((LinkAction) action).uri, metadata);
            } else if (action instanceof LocationAction) {
                actionHandler.handleNamedArray(((LocationAction) action).latitude, ((LocationAction) action).longitude, metadata);
            } else if (action instanceof ScheduleAction) {
                actionHandler.handleObject(((ScheduleAction) action).json);
            }
        }
        if (element.parent instanceof RepliesContainer && quickRepliesListener != null) {
            quickRepliesListener.onQuickReplyClicked();
        }
    }

    /** An element without actions takes no taps. */
    public void bindClick(View view, ClickAction element) {
        if (element.actions != null && !element.actions.isEmpty()) {
            view.setOnClickListener(clicked -> onElementClick(element));
        }
    }

    /** Bold, italic, colours, border and size of a text or button. */
    public void applyStyle(TextView view, ElementStyle style) {
        int typeface = (style.bold ? Typeface.BOLD : 0) | (style.italic ? Typeface.ITALIC : 0);
        view.setTypeface(view.getTypeface(), typeface);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZES[style.size.ordinal()]);
        if (style.color != null) {
            view.setTextColor(style.color);
        }
        if (style.backgroundColor != null || style.borderColor != null || style.borderRadius != null) {
            GradientDrawable background = new GradientDrawable();
            if (style.backgroundColor != null) {
                background.setColor(style.backgroundColor);
            }
            if (style.borderColor != null) {
                background.setStroke(dp(1), style.borderColor);
            }
            if (style.borderRadius != null) {
                background.setCornerRadius(dp(style.borderRadius));
            }
            view.setBackground(background);
        }
        view.setPadding(dp(8), dp(8), dp(8), dp(8));
    }

    /** Adds the view to the group being built: full width in a column, as wide as it is in a row. */
    public void add(View view) {
        boolean column = parent instanceof LinearLayout && ((LinearLayout) parent).getOrientation() == LinearLayout.VERTICAL;
        parent.addView(view, new ViewGroup.LayoutParams(column ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public int dp(float value) {
        Context context = getContext();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics()));
    }
}
