package app.network2;

/**
 * A unit of SDK work that runs when executed.
 */
public interface Command {
    void execute();
}
