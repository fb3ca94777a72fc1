// Stand-in for the Braze SDK's com.appboy.events.IEventSubscriber: receives events such as
// ContentCardsUpdatedEvent, on the main thread.
package com.appboy.events;

public interface IEventSubscriber<T> {

    void trigger(T event);
}
