/*
 * Keeps crawled link previews, keyed by a string, in one shared cache created on first getInstance
 * call; cachePreview stores a preview only when the key has none, and getCachedPreview reads and
 * logs hits.
 */
package app.crawler;

import android.util.LruCache;

import app.logging.EvdeDex;

/**
 * The link previews of agent messages already crawled, so that rows bound again (history loads,
 * scrolling) show them without crawling again.
 */
public final class LinkPreviewLruCache {

    public static LinkPreviewLruCache instance;

    /**
     * Default sizeOf counts each entry as one, so ten previews fit; an eleventh put evicts the
     * least recently used.
     */
    public final LruCache<String, MessageDto> cache = new LruCache<>(10);

    public static LinkPreviewLruCache getInstance() {
        if (instance == null) {
            instance = new LinkPreviewLruCache();
        }
        return instance;
    }

    public void cachePreview(String str, MessageDto messageDto) {
        // An existing key keeps its first preview, and this lookup also marks it recently used.
        if (getCachedPreview(str) == null) {
            EvdeDex.logDebugFallback("LinkPreviewLruCache", "cache -- : ADD Key: " + str + " in total: " + cache.size());
            cache.put(str, messageDto);
        }
    }

    public MessageDto getCachedPreview(String str) {
        if (cache.get(str) != null) {
            StringBuilder message = new StringBuilder("cache -- : GET found: ").append(str).append(" hit count: ");
            message.append(cache.hitCount());
            EvdeDex.logDebugFallback("LinkPreviewLruCache", message.toString());
        }
        // A second get, so each hit adds two to hitCount.
        return cache.get(str);
    }
}
