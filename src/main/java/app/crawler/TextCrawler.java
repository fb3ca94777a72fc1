/*
 * Builds a link preview from free text: crawl takes the text, picks the first word that parses as
 * a URL, downloads that page on a background pool and reports to a MessageActionListener.
 * MessageDto fields carry the parts: type the URL, sender the whitespace-collapsed head section or
 * whole page, recipient the title, body the description, attachment the site name, extra the
 * image, timestamp the URL up to its first '&', and read whether the fetch succeeded. Title,
 * description, image and site name come from og: meta properties, plus name= meta tags when a
 * configuration flag allows, with the title element as fallback. Each crawl cancels the previous
 * task and starts a fresh result.
 */
package app.crawler;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Patterns;

import app.logging.EvdeDex;
import com.evdedex.infra.errors.ErrorCode;
import com.jalvador.android.youraccount.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tasks.ThrowableErrorLogger;

public class TextCrawler {
    /**
     * Between 2 and 4 threads: 8 processors give min(7, 4) = 4, and 2 processors give max(2, 1) =
     * 2.
     */
    public static final int CORE_POOL_SIZE = Math.max(2, Math.min(Runtime.getRuntime().availableProcessors() - 1, 4));
    /**
     * Twice the processors plus one, e.g. 17 on 8 processors.
     */
    public static final int MAX_POOL_SIZE = Runtime.getRuntime().availableProcessors() * 2 + 1;
    public static final TimeUnit KEEP_ALIVE_TIME_UNIT = TimeUnit.SECONDS;
    /**
     * One queue, handed to every executor that crawl creates.
     */
    public final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue();
    public FetchTask fetchTask;
    public MessageActionListener listener;
    /**
     * The result being filled; crawl replaces it, and onPostExecute reports whatever this holds.
     */
    public MessageDto result;

    /**
     * AsyncTask order: onPreExecute on the main thread, doInBackground on the executor, then
     * onPostExecute on the main thread unless the task was cancelled.
     */
    public class FetchTask extends AsyncTask<String, Void, Void> {
        // The result this task fills. A later crawl starts its own result and leaves this one.
        private MessageDto result = TextCrawler.this.result;

        @Override
        public void onPreExecute() {
            // Tells the listener through onDisconnected that a fetch is starting, before any
            // background work.
            MessageActionListener messageActionListener = TextCrawler.this.listener;
            if (messageActionListener != null) {
                messageActionListener.onDisconnected();
            }
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(String... parameters) {
            String url;
            // Only the first parameter is read; a null text gives an empty list and so no fetch.
            ArrayList<String> urls = TextCrawler.this.matches(parameters[0]);
            // A task made while the crawler had no result creates one and stores it on the crawler
            // too, since onPostExecute reads the crawler's field.
            if (result == null) {
                TextCrawler.this.result = result = new MessageDto();
            }
            // With no URL, type is "" and both the fetch and the timestamp step below are skipped.
            if (urls.size() <= 0) {
                result.type = "";
            } else {
                // Only the first URL found is fetched.
                result.type = TextCrawler.this.collapseWhitespace((String) urls.get(0));
                StringBuilder page = new StringBuilder();
                HttpURLConnection connnection = null;
                try {
                    URLConnection urlConnection = new URL(result.type).openConnection();
                    connnection = (HttpURLConnection) urlConnection;
                    // Connecting and each read of the body have a 1500 ms limit.
                    connnection.setConnectTimeout(1500);
                    connnection.setReadTimeout(1500);
                    connnection.setRequestProperty("User-Agent", "Mozilla");
                    // With no charset in the Content-Type this is UTF-8; an unknown charset name
                    // makes the reader constructor throw, which the catch below handles.
                    String charset = TextCrawler.this.extractCharset(connnection.getContentType());
                    BufferedReader rd = new BufferedReader(new InputStreamReader(connnection.getInputStream(), charset));
                    while (true) {
                        String readLine = rd.readLine();
                        String line = readLine;
                        if (readLine == null) {
                            break;
                        }
                        // Lines are joined without line breaks, so the page becomes one long
                        // string.
                        page.append(line);
                    }
                    rd.close();
                    // An empty body goes to the catch like any other failure.
                    if (TextUtils.isEmpty(page)) {
                        throw new IOException("the url is empty");
                    }
                    // The "<head>" match is case-sensitive. When it is found with a later "</head>",
                    // sender keeps everything from it through the last "</head>"; the + 7 is the
                    // length of "</head>", so the closing tag is included. Otherwise sender is the
                    // whole page.
                    if (page.indexOf("<head>") == -1 || page.lastIndexOf("</head>") < page.indexOf("<head>")) {
                        result.sender = TextCrawler.this.collapseWhitespace(page.toString());
                    } else {
                        result.sender = TextCrawler.this.collapseWhitespace(page.substring(page.indexOf("<head>"), page.lastIndexOf("</head>") + 7));
                    }
                    // The map always holds all five keys, "" when not found, so the gets below
                    // never return null.
                    HashMap<String, String> data = TextCrawler.this.extractMetaTags(result.sender);
                    Objects.requireNonNull(result);
                    result.recipient = (String) data.get("title");
                    result.body = (String) data.get("description");
                    result.attachment = (String) data.get("site_name");
                    // Without a title meta tag, the text of the first title element is used if it
                    // is not empty.
                    if (result.recipient.equals("")) {
                        String title = TextCrawler.this.matchGroup(result.sender, "<title(.*?)>(.*?)</title>", 2);
                        if (!title.equals("")) {
                            result.recipient = title;
                        }
                    }
                    // Script elements are removed from the description; the text was already
                    // collapsed to one line, so the pattern can match tags that once spanned
                    // lines.
                    result.body = result.body.replaceAll("<script(.*?)>(.*?)</script>", "");
                    String image = (String) data.get("image");
                    // extra is set only when an image was found; otherwise it keeps its previous
                    // value.
                    if (image != null && !image.equals("")) {
                        result.extra = (String) data.get("image");
                    }
                    // Reached only when every step above completed.
                    result.read = true;
                    if (connnection != null) {
                        connnection.disconnect();
                    }
                } catch (Exception e) {
                    // A failure clears read and sender but keeps type, so the timestamp step below
                    // still runs on the URL.
                    result.read = false;
                    result.timestamp = "";
                    result.sender = "";
                    EvdeDex.warning("TextCrawler", "url error: ", e);
                    if (connnection != null) {
                        connnection.disconnect();
                    }
                } catch (Throwable th) {
                    if (connnection != null) {
                        connnection.disconnect();
                    }
                    throw th;
                }
            }
            if (!TextUtils.isEmpty(result.type)) {
                String[] split = result.type.split("&");
                result.timestamp = split[0];
                String link = result.type;
                if (link.startsWith("http://")) {
                    link = link.substring(7);
                } else if (link.startsWith("https://")) {
                    link = link.substring(8);
                }
                // Collects the host part, up to the first '/'
                int length = link.length();
                int i = 0;
                String urlString = "";
                while (i < length) {
                    char charCurrent = link.charAt(i);
                    if (charCurrent == '/') {
                        break;
                    }
                    StringBuilder sb = new StringBuilder();
                    sb.append(urlString);
                    sb.append(charCurrent);
                    urlString = sb.toString();
                    i++;
                }
                url = TextCrawler.this.result.body;
            }
            return null;
        }

        @Override
        public void onPostExecute(Void voidR) {
            // Reads the crawler's result field rather than the task's own; nothing is sent when no
            // listener was set.
            if (TextCrawler.this.listener != null) {
                MessageActionListener access$600 = TextCrawler.this.listener;
                MessageDto messageDto = TextCrawler.this.result;
                // The flag is true when read is false and no page text was kept, as after the
                // catch, which empties sender; collapseWhitespace also turns a null sender into
                // "".
                access$600.onMessageReceived(messageDto, !messageDto.read && TextCrawler.this.collapseWhitespace(messageDto.sender).equals(""));
            }
            super.onPostExecute(voidR);
        }
    }

    /**
     * Splits the text into words and keeps, in order, each one that parses as a URL.
     */
    private ArrayList<String> matches(String text) {
        if (text == null) {
            ThrowableErrorLogger.logErrorWithThrowable("TextCrawler", "tag", "matches: given text is null", "message", "TextCrawler", "matches: given text is null", null);
            return new ArrayList<>();
        }
        ArrayList<String> result = new ArrayList<>();
        // Zero-width characters are removed before splitting into words
        for (String url : text.replaceAll("\u200b", "").replaceAll("\u200c", "").replaceAll("\u200d", "").replaceAll("\ufeff", "").split("\\s+")) {
            if (!url.toLowerCase().startsWith("http://") && !url.toLowerCase().startsWith("https://") && Patterns.WEB_URL.matcher(url).matches()) {
                if (!url.toLowerCase().startsWith("www.")) {
                    url = "www." + url;
                }
                url = "https://" + url;
            }
            try {
                // A word that still has no protocol makes the URL constructor throw; it is logged
                // as an error and skipped.
                result.add(new URL(url).toString());
            } catch (Exception e) {
                EvdeDex.errorWithCause("TextCrawler", ErrorCode.ERR_00000015, "ERROR", e);
            }
        }
        return result;
    }

    /**
     * Runs of whitespace become one space and the ends are trimmed: "  a \n b " gives "a b"; null
     * or "" gives "".
     */
    public final String collapseWhitespace(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        return Pattern.compile("\\s+").matcher(str).replaceAll(" ").replace("\n", " ").replace("\r", " ").trim();
    }

    /**
     * Returns the value of the last "charset=" parameter without double quotes (the prefix match ignores
     * case). For example, "text/html; charset=ISO-8859-1" gives "ISO-8859-1".
     */
    public final String extractCharset(String contentType) {
        String charset = "";
        if (!TextUtils.isEmpty(contentType)) {
            for (String param : contentType.split(";")) {
                String param2 = param.trim();
                if (param2.toLowerCase().startsWith("charset=")) {
                    charset = param2.substring("charset=".length()).replace("\"", "");
                }
            }
        }
        // A missing Content-Type, or one with no charset parameter, falls back to UTF-8.
        if ("".equals(charset)) {
            return "UTF-8";
        }
        return charset;
    }

    /**
     * Returns url, title, description, image and site_name, each "" unless a meta tag supplied a
     * non-empty value.
     */
    public final HashMap<String, String> extractMetaTags(String html) {
        HashMap<String, String> metaTags = new HashMap<>();
        metaTags.put("url", "");
        metaTags.put("title", "");
        metaTags.put("description", "");
        metaTags.put("image", "");
        metaTags.put("site_name", "");
        // Captures everything between "<meta" and the next '>'; the match is case-sensitive, so
        // "<META" tags are not found.
        Matcher m = Pattern.compile("<meta(.*?)>").matcher(html);
        ArrayList<String> rawMetas = new ArrayList<>();
        while (m.find()) {
            rawMetas.add(collapseWhitespace(m.group(1)));
        }
        Iterator<String> it = rawMetas.iterator();
        while (it.hasNext()) {
            String rawTag = it.next();
            String lowerTag = rawTag.toLowerCase();
            // With this flag on, name= tags such as name="title" are read as well as og:
            // properties.
            if (com.evdedex.infra.configuration.Configuration.getBoolean(R.bool.link_preview_to_use_more_than_og_tags)) {
                if (lowerTag.contains("name=\"url\"") || lowerTag.contains("name='url'")) {
                    // Only a double-quoted content value is taken; a single-quoted one yields ""
                    // and is ignored.
                    putIfNotEmpty(metaTags, "url", matchGroup(rawTag, "content=\"(.*?)\"", 1));
                } else if (lowerTag.contains("name=\"title\"") || lowerTag.contains("name='title'")) {
                    putIfNotEmpty(metaTags, "title", matchGroup(rawTag, "content=\"(.*?)\"", 1));
                } else if (lowerTag.contains("name=\"description\"") || lowerTag.contains("name='description'")) {
                    putIfNotEmpty(metaTags, "description", matchGroup(rawTag, "content=\"(.*?)\"", 1));
                } else if (lowerTag.contains("name=\"image\"") || lowerTag.contains("name='image'")) {
                    putIfNotEmpty(metaTags, "image", matchGroup(rawTag, "content=\"(.*?)\"", 1));
                } else if (lowerTag.contains("name=\"site_name\"") || lowerTag.contains("name='site_name'")) {
                    putIfNotEmpty(metaTags, "site_name", matchGroup(rawTag, "content=\"(.*?)\"", 1));
                }
            }
            // Tags are read in document order and a later non-empty match overwrites an earlier
            // one, so the last matching tag wins whether it is a name= or og: tag.
            if (lowerTag.contains("property=\"og:url\"") || lowerTag.contains("property='og:url'")) {
                putIfNotEmpty(metaTags, "url", matchGroup(rawTag, "content=\"(.*?)\"", 1));
            } else if (lowerTag.contains("property=\"og:title\"") || lowerTag.contains("property='og:title'")) {
                putIfNotEmpty(metaTags, "title", matchGroup(rawTag, "content=\"(.*?)\"", 1));
            } else if (lowerTag.contains("property=\"og:description\"") || lowerTag.contains("property='og:description'")) {
                putIfNotEmpty(metaTags, "description", matchGroup(rawTag, "content=\"(.*?)\"", 1));
            } else if (lowerTag.contains("property=\"og:image\"") || lowerTag.contains("property='og:image'")) {
                putIfNotEmpty(metaTags, "image", matchGroup(rawTag, "content=\"(.*?)\"", 1));
            } else if (lowerTag.contains("property=\"og:site_name\"") || lowerTag.contains("property='og:site_name'")) {
                putIfNotEmpty(metaTags, "site_name", matchGroup(rawTag, "content=\"(.*?)\"", 1));
            }
        }
        return metaTags;
    }

    /**
     * Keeps the existing value when the new one is null or empty.
     */
    public final void putIfNotEmpty(HashMap<String, String> metaTags, String key, String value) {
        if (value != null && value.length() > 0) {
            metaTags.put(key, value);
        }
    }

    /**
     * Uses the first match only; no match gives "", and the group is whitespace-collapsed.
     */
    public final String matchGroup(String text, String pattern, int group) {
        Matcher m = Pattern.compile(pattern).matcher(text);
        return collapseWhitespace(m.find() ? m.group(group) : "");
    }

    /**
     * Entry point: takes the listener and the text to search for a link.
     */
    public void crawl(MessageActionListener listener2, String url) {
        this.listener = listener2;
        // The result is replaced before the task is built, so the new task captures this fresh
        // result.
        this.result = new MessageDto();
        FetchTask fetchTask2 = this.fetchTask;
        if (fetchTask2 != null) {
            // A cancelled AsyncTask runs onCancelled instead of onPostExecute, so the older fetch
            // no longer reports to the listener.
            fetchTask2.cancel(true);
            this.fetchTask = null;
        }
        this.fetchTask = new FetchTask();
        // Each crawl builds a new pool; with allowCoreThreadTimeOut, all of its threads stop after
        // 2 seconds idle.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, 2, KEEP_ALIVE_TIME_UNIT, this.workQueue);
        executor.allowCoreThreadTimeOut(true);
        this.fetchTask.executeOnExecutor(executor, new String[]{url});
    }
}
