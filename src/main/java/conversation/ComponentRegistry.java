/*
 * Builds one instance of each service task for an account and groups them into ordered lists for
 * callers to run. Every task gets its own ErrorNotifier, tagged with the task class's simple name,
 * that reports success and failure to the given dispatcher. Most tasks share the session from the
 * roaming listener, which must be an AccountReviser or the cast throws ClassCastException; the
 * list and data tasks also use managers from its host's messaging object. The lists reuse the same
 * instances: primary holds nine tasks, secondary four and tertiary five, and eventComponents holds
 * only the event task.
 */
package conversation;

import accounts.AccountReviser;

import chat.state.BaseState;
import chat.state.StateHolder;

import com.evdedex.infra.Infra;

import csds.tasks.CacheTask;
import csds.tasks.ConfigTask;
import csds.tasks.CsdsTask;
import csds.tasks.DataTask;
import csds.tasks.EventTask;
import csds.tasks.HistoryTask;
import csds.tasks.ListTask;
import csds.tasks.PollerTask;
import csds.tasks.PollingTask;
import csds.tasks.PushTask;
import csds.tasks.ServiceTask;
import csds.tasks.TokenTask;

import java.util.ArrayList;
import java.util.List;

public class ComponentRegistry {
  public final ServiceTask sessionHandler;
  public final ServiceTask pollerHandler;
  public final ServiceTask historyHandler;
  public final ServiceTask tokenHandler;
  public final ServiceTask pollingHandler;
  public final ServiceTask cacheHandler;
  public final ServiceTask pushHandler;
  public final ServiceTask listHandler;
  public final ServiceTask dataHandler;
  public final ServiceTask eventHandler;

  public List<ServiceTask> primaryComponents;
  public List<ServiceTask> secondaryComponents;
  public List<ServiceTask> tertiaryComponents;
  public List<ServiceTask> eventComponents;

  public ComponentRegistry(StateHolder<BaseState> eventDispatcher,
      RoamingCheckListener roamingListener, String accountId) {
    // Read once and passed only to the polling task.
    String deviceId = Infra.instance.getDeviceId();

    // Every task below depends on this cast, because session, store and host come only from
    // AccountReviser.
    AccountReviser accountReviser = (AccountReviser) roamingListener;
    // Unlike the other tasks, the session task also takes the platform context and the account id.
    sessionHandler = new CsdsTask(Infra.instance.getContext(), accountReviser.getSession(), accountId);
    sessionHandler.errorNotifier = new ErrorNotifier(eventDispatcher, CsdsTask.class.getSimpleName());

    pollerHandler = new PollerTask(accountReviser.getSession());
    pollerHandler.errorNotifier = new ErrorNotifier(eventDispatcher, PollerTask.class.getSimpleName());

    historyHandler = new HistoryTask(accountReviser.getSession());
    historyHandler.errorNotifier = new ErrorNotifier(eventDispatcher, HistoryTask.class.getSimpleName());

    tokenHandler = new TokenTask(accountReviser.getSession());
    tokenHandler.errorNotifier = new ErrorNotifier(eventDispatcher, TokenTask.class.getSimpleName());

    pollingHandler = new PollingTask(accountReviser.getSession(), accountReviser.getStore(), deviceId);
    pollingHandler.errorNotifier = new ErrorNotifier(eventDispatcher, PollingTask.class.getSimpleName());

    cacheHandler = new CacheTask(accountReviser.getSession());
    cacheHandler.errorNotifier = new ErrorNotifier(eventDispatcher, CacheTask.class.getSimpleName());

    // The push task needs only the account id, not the session.
    pushHandler = new PushTask(accountId);
    pushHandler.errorNotifier = new ErrorNotifier(eventDispatcher, PushTask.class.getSimpleName());

    new ConfigTask().errorNotifier = new ErrorNotifier(eventDispatcher, ConfigTask.class.getSimpleName());

    // Takes the store and the conversation and dialog managers, but not the session.
    listHandler = new ListTask(accountReviser.getStore(),
        accountReviser.host.messaging.conversationManager,
        accountReviser.host.messaging.dialogManager);
    listHandler.errorNotifier = new ErrorNotifier(eventDispatcher, ListTask.class.getSimpleName());

    dataHandler = new DataTask(accountReviser.getSession(), accountReviser.host.messaging.connectionsController);
    dataHandler.errorNotifier = new ErrorNotifier(eventDispatcher, DataTask.class.getSimpleName());

    eventHandler = new EventTask(accountReviser.getSession());
    eventHandler.errorNotifier = new ErrorNotifier(eventDispatcher, EventTask.class.getSimpleName());

    // Order here is the order callers see; the session task is first, so it comes before the
    // poller, history and token tasks.
    primaryComponents = new ArrayList<>(6);
    primaryComponents.add(sessionHandler);
    primaryComponents.add(pollerHandler);
    primaryComponents.add(historyHandler);
    primaryComponents.add(tokenHandler);
    primaryComponents.add(listHandler);
    primaryComponents.add(cacheHandler);
    primaryComponents.add(pollingHandler);
    primaryComponents.add(pushHandler);
    primaryComponents.add(dataHandler);

    // Together with the tertiary list this splits the primary set with no overlap: these four are
    // list, cache, polling and data.
    secondaryComponents = new ArrayList<>(3);
    secondaryComponents.add(listHandler);
    secondaryComponents.add(cacheHandler);
    secondaryComponents.add(pollingHandler);
    secondaryComponents.add(dataHandler);

    // The other five primary tasks, in a different order from primary.
    tertiaryComponents = new ArrayList<>(6);
    tertiaryComponents.add(historyHandler);
    tertiaryComponents.add(tokenHandler);
    tertiaryComponents.add(sessionHandler);
    tertiaryComponents.add(pushHandler);
    tertiaryComponents.add(pollerHandler);

    // The event task is in no other list, so it runs only when this list is used.
    eventComponents = new ArrayList<>();
    eventComponents.add(eventHandler);
  }
}
