/*
 * One parsed link: tag span offsets, link text and url.
 */
package app.hyperlink

class MarkdownLink {

  var start: Int = -1
  var end: Int = -1
  var text: String? = null
  var url: String? = null
}
