/*
 * Implements BaseState as a singly linked chain of links. Each event handler, onStart and onStop
 * does nothing itself and only passes the call to next, so a chain whose last link is a plain
 * ForwardingListener drops the event silently. A subclass can override a handler to act on an
 * event and call super to keep it moving down the chain. name and key label a link, and toString
 * returns name.
 */
package conversation;

import app.events.BackgroundEvent;
import app.events.BackgroundTimeoutEvent;
import app.events.ConnectEvent;
import app.events.DisconnectEvent;
import app.events.ForegroundEvent;
import app.events.NetworkAvailableEvent;
import app.events.NetworkLostEvent;
import app.events.RunTaskEvent;
import app.events.SecondaryConnectEvent;
import app.events.SecondaryTaskSuccessEvent;
import app.events.SendStateEvent;
import app.events.ServiceOffEvent;
import app.events.ServiceOnEvent;
import app.events.ShutDownEvent;
import app.events.SocketProblemEvent;
import app.events.TaskFailedEvent;
import app.events.TaskSuccessEvent;
import app.events.TaskTimeOutEvent;

import chat.state.BaseState;

// Passes every event on to the next listener in the chain, if there is one.
public class ForwardingListener implements BaseState {
  public final String name;
  public final String key;

  /**
   * Public and mutable, so links can be re-pointed after construction; null ends the chain.
   */
  public ForwardingListener next;

  /**
   * Chains are built from the tail: new ForwardingListener(new ForwardingListener("b", "k2"), "a",
   * "k1") sends every call made on a to b, and b forwards to nothing.
   */
  public ForwardingListener(ForwardingListener next, String name, String key) {
    this.next = next;
    this.name = name;
    this.key = key;
  }

  @Override
  public void onStart() {
    // The null check is what ends the chain; without it the last link would throw
    // NullPointerException.
    if (next != null) {
      next.onStart();
    }
  }

  @Override
  public void onStop() {
    if (next != null) {
      next.onStop();
    }
  }

  public void onBackground(BackgroundEvent event) {
    if (next != null) {
      next.onBackground(event);
    }
  }

  public void onBackgroundTimeout(BackgroundTimeoutEvent event) {
    if (next != null) {
      next.onBackgroundTimeout(event);
    }
  }

  public void onConnect(ConnectEvent event) {
    if (next != null) {
      next.onConnect(event);
    }
  }

  public void onDisconnect(DisconnectEvent event) {
    if (next != null) {
      next.onDisconnect(event);
    }
  }

  public void onForeground(ForegroundEvent event) {
    if (next != null) {
      next.onForeground(event);
    }
  }

  public void onNetworkAvailable(NetworkAvailableEvent event) {
    if (next != null) {
      next.onNetworkAvailable(event);
    }
  }

  public void onNetworkLost(NetworkLostEvent event) {
    if (next != null) {
      next.onNetworkLost(event);
    }
  }

  public void onRunTask(RunTaskEvent event) {
    if (next != null) {
      next.onRunTask(event);
    }
  }

  public void onSecondaryConnect(SecondaryConnectEvent event) {
    if (next != null) {
      next.onSecondaryConnect(event);
    }
  }

  public void onSecondaryTaskSuccess(SecondaryTaskSuccessEvent event) {
    if (next != null) {
      next.onSecondaryTaskSuccess(event);
    }
  }

  public void onSendState(SendStateEvent event) {
    if (next != null) {
      next.onSendState(event);
    }
  }

  public void onServiceOff(ServiceOffEvent event) {
    if (next != null) {
      next.onServiceOff(event);
    }
  }

  public void onServiceOn(ServiceOnEvent event) {
    if (next != null) {
      next.onServiceOn(event);
    }
  }

  public void onShutDown(ShutDownEvent event) {
    if (next != null) {
      next.onShutDown(event);
    }
  }

  public void onSocketProblem(SocketProblemEvent event) {
    if (next != null) {
      next.onSocketProblem(event);
    }
  }

  public void onTaskFailed(TaskFailedEvent event) {
    if (next != null) {
      next.onTaskFailed(event);
    }
  }

  public void onTaskSuccess(TaskSuccessEvent event) {
    if (next != null) {
      next.onTaskSuccess(event);
    }
  }

  public void onTaskTimeOut(TaskTimeOutEvent event) {
    if (next != null) {
      next.onTaskTimeOut(event);
    }
  }

  /**
   * Makes a tail link whose calls go nowhere until next is assigned.
   */
  public ForwardingListener(String name, String key) {
    this(null, name, key);
  }

  /**
   * Returns false whether or not next is set.
   */
  public boolean isEmpty() {
    return false;
  }

  @Override
  public String toString() {
    // Returns name as given, which may be null.
    return name;
  }
}
