/*
 * Holds one string; ServiceRequest carries it as its optional tag.
 */
package app.network2;

public class RequestTag {
    public String tagValue;

    public RequestTag(String paramString) {
        this.tagValue = paramString;
    }
}
