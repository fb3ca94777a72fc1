package com.jalvador.converged.util;

import static org.junit.Assert.assertEquals;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A one-off event reaches one observer once; a screen observing again later does not get it twice. */
@RunWith(RobolectricTestRunner.class)
public class SingleLiveEventTest {

    private static final class Owner implements LifecycleOwner {
        final LifecycleRegistry registry = new LifecycleRegistry(this);

        @NonNull
        @Override
        public Lifecycle getLifecycle() {
            return registry;
        }
    }

    @Test
    public void eachValueIsDeliveredOnce() {
        SingleLiveEvent<String> event = new SingleLiveEvent<>();
        Owner owner = new Owner();
        owner.registry.setCurrentState(Lifecycle.State.RESUMED);
        List<String> first = new ArrayList<>();
        List<String> second = new ArrayList<>();

        event.observe(owner, first::add);
        event.setValue("open bill");
        // A later observer, as after a configuration change, gets nothing for the handled value.
        event.observe(owner, second::add);
        event.setValue("open help");

        assertEquals(List.of("open bill", "open help"), first);
        assertEquals(List.of(), second);
    }
}
