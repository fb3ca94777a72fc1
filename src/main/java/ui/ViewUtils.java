package ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

/**
 * Text checks and small animations for the conversation's bubbles.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /**
     * How many emojis the text is made of; 0 when it holds anything besides emojis and spaces
     * (joiners and variation selectors belong to the emoji before them).
     */
    public static int countEmojis(String text) {
        if (text == null) {
            return 0;
        }
        int count = 0;
        boolean joined = false;
        boolean flagHalf = false;
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            i += Character.charCount(cp);
            if (cp == 0x200D) {
                joined = true;
            } else if ((cp >= 0xFE00 && cp <= 0xFE0F) || (cp >= 0x1F3FB && cp <= 0x1F3FF) || Character.isWhitespace(cp)) {
                // modifiers and spaces
            } else if (cp >= 0x1F000 || (cp >= 0x2600 && cp <= 0x27BF) || Character.getType(cp) == Character.OTHER_SYMBOL) {
                boolean regional = cp >= 0x1F1E6 && cp <= 0x1F1FF;
                if (!joined && !(regional && flagHalf)) {
                    count++;
                }
                flagHalf = regional && !flagHalf;
                joined = false;
            } else {
                return 0;
            }
        }
        return count;
    }

    /** Shows the image in the view and spins it, as a progress indicator. */
    public static void rotateImage(ImageView view, int imageRes) {
        view.setImageResource(imageRes);
        ObjectAnimator rotation = ObjectAnimator.ofFloat(view, View.ROTATION, 0f, 360f);
        rotation.setDuration(1000);
        rotation.setRepeatCount(ValueAnimator.INFINITE);
        rotation.setInterpolator(new LinearInterpolator());
        rotation.start();
    }
}
