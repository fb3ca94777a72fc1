package syvania.beans;

/**
 * The level of a log line sent for online logging.
 */
public enum OnlineLoggingLevel {
    DEBUG, INFO, WARN, ERROR
}
