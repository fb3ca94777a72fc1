/*
 * Finds links written as #md#[text](url)#/md# in plain text and can reduce them to their link
 * text. parseHyperlinks scans once for start and end tags, splits each tagged span at a "]("
 * separator into text and url, and drops spans that lack either. stripHyperlinks relies on that
 * list being in text order to copy the untagged text around each link.
 */
package app.hyperlink

import app.logging.EvdeDex
import android.text.TextUtils
import com.evdedex.infra.errors.ErrorCode

object HyperLinkUtils {

  private const val MARKDOWN_TAG_START = "#md#"
  private const val MARKDOWN_TAG_END = "#/md#"
  private const val MARKDOWN_DELIMITER_START = "]("
  private const val MARKDOWN_DELIMITER_END = ")"
  private const val HTTP = "http://"
  private const val HTTPS = "https://"
  private const val TAG = "HyperLinkUtils"

  /**
   * Parse markdown urls and return a list of those found in the format of
   * #md#[md_text](http://md_url)#/md#
   */
  fun parseHyperlinks(text: String): List<MarkdownLink> {
    var markdownLinks = ArrayList<MarkdownLink>()

    var markdownFound: Boolean = false
    var index: Int = 0

    // The bound keeps the five-character end-tag substring in range; for a 10-character text,
    // index stops at 5.
    while (index <= text.length - MARKDOWN_TAG_START.length - 1) {
      if (!markdownFound &&
          text.substring(index, index + MARKDOWN_TAG_START.length) == MARKDOWN_TAG_START) {
        val markdownLink = MarkdownLink()
        markdownLink.start = index
        markdownLinks.add(markdownLink)
        markdownFound = true
        index += MARKDOWN_TAG_START.length
        continue
      } else if (!markdownFound) {
        index++
        continue
      } else if (text.substring(index, index + MARKDOWN_TAG_END.length) != MARKDOWN_TAG_END) {
        index++
        continue
      } else {
        // end is exclusive, just past the closing tag; a closing tag found at index 20 gives end
        // 25.
        markdownLinks.last().end = index + MARKDOWN_TAG_END.length
      }

      // Extract link portion of markdown string
      var md =
          markdownLinks.last().let { text.substring(it.start, it.end) }

      // Skip the start tag and the opening bracket of the link name
      var delimiterStart = MARKDOWN_TAG_START.length + 1
      // Every "](" position inside the span, searched from just after "#md#[" up to where the
      // closing ")#/md#" begins.
      var linkEndIndices = ArrayList<Int>()

      // Find the positions that separate the link name and link url
      while (delimiterStart <= md.length - MARKDOWN_TAG_END.length - MARKDOWN_DELIMITER_END.length -
          MARKDOWN_DELIMITER_START.length) {
        if (md.substring(delimiterStart, delimiterStart + MARKDOWN_DELIMITER_START.length) ==
            MARKDOWN_DELIMITER_START) {
          linkEndIndices.add(delimiterStart)
          delimiterStart += MARKDOWN_DELIMITER_START.length
          continue
        }
        delimiterStart++;
      }

      // Extract the url and link name assuming the url starts with http
      val lastIndex = md.length - MARKDOWN_TAG_END.length - MARKDOWN_DELIMITER_END.length

      for (delimiterIndex in linkEndIndices) {
        markdownLinks.last().text = md.substring(MARKDOWN_TAG_START.length + 1, delimiterIndex)
        markdownLinks.last().url = md.substring(delimiterIndex + MARKDOWN_DELIMITER_START.length, lastIndex)

        if (markdownLinks.last().url?.startsWith(HTTP, true) == true ||
            markdownLinks.last().url?.startsWith(HTTPS, true) == true) {
          break
        }
      }

      // Moves past the end tag so the next scan starts after this link.
      index += MARKDOWN_TAG_END.length
      markdownFound = false
    }

    val validLinks = ArrayList<MarkdownLink>()
    markdownLinks.forEach {
      // A start tag that is never closed keeps end -1, and a span with no separator keeps null
      // text or url; both are logged and dropped here.
      if (it.start == -1 || it.end <= it.start || TextUtils.isEmpty(it.text) || TextUtils.isEmpty(
          it.url)) {
        EvdeDex.error(TAG, ErrorCode.ERR_00000149,
            "Invalid markdown hyperlink format.")
        return@forEach
      }
      validLinks.add(it)
    }

    return validLinks
  }

  /**
   * Strips any Markdown tags
   */
  fun stripHyperlinks(text: String): String {
    var markdownLinks = parseHyperlinks(text)
    var stringBuilder = StringBuilder()
    var lastIndex = 0
    var linkIndex = 0

    // Copies the text before each link, then only its link text, and resumes after its end tag;
    // once no links remain, the rest of the text is copied whole.
    while (lastIndex < text.length) {
      if (linkIndex >= markdownLinks.size) {
        stringBuilder.append(text.substring(lastIndex))
        break
      }

      stringBuilder.append(text.substring(lastIndex, markdownLinks[linkIndex].start))
      stringBuilder.append(markdownLinks[linkIndex].text)
      linkIndex++
      lastIndex = markdownLinks[linkIndex - 1].end
    }

    return stringBuilder.toString()
  }
}
