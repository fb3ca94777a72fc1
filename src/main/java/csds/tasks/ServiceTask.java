package csds.tasks;

import conversation.ErrorNotifier;

/**
 * One step of connecting a brand. It reports its outcome through errorNotifier to the brand's
 * state machine, which then runs the next step.
 */
public abstract class ServiceTask {
    public Object brandId;
    public ErrorNotifier errorNotifier;

    public abstract String getTag();

    public abstract void execute();
}
