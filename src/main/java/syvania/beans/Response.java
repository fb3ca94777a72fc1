package syvania.beans;

/**
 * The body type of a CommonResponse.
 */
public interface Response {
}
