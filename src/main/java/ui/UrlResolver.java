package ui;

import java.net.URL;

/**
 * Makes a link preview's image address absolute against the page it was found on.
 */
public final class UrlResolver {

    private UrlResolver() {
    }

    /** The image address resolved against the page's; "" when either can't be read. */
    public static String resolve(String pageUrl, String imageUrl) {
        if (imageUrl == null || imageUrl.isEmpty()) {
            return "";
        }
        try {
            return pageUrl == null || pageUrl.isEmpty() ? new URL(imageUrl).toString() : new URL(new URL(pageUrl), imageUrl).toString();
        } catch (Exception e) {
            return "";
        }
    }
}
