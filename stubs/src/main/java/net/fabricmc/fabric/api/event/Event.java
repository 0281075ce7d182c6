// Stand-in for Fabric API: an event: listeners register, and the invoker calls them in order.
package net.fabricmc.fabric.api.event;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class Event<T> {
    private final Class<T> type;
    private final Function<T[], T> factory;
    private final List<T> listeners = new ArrayList<>();
    private T invoker;

    public Event(Class<T> type, Function<T[], T> factory) {
        this.type = type;
        this.factory = factory;
        update();
    }

    /**
     * Null listeners are accepted here; Fabric's register throws on null.
     */
    public void register(T listener) {
        listeners.add(listener);
        update();
    }

    public T invoker() {
        return invoker;
    }

    @SuppressWarnings("unchecked")
    private void update() {
        invoker = factory.apply(listeners.toArray((T[]) Array.newInstance(type, 0)));
    }
}
