// Stands in for the game client's event bus.
package net.runelite.client.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.inject.Singleton;
import lombok.extern.slf4j.Slf4j;

@Slf4j
@Singleton
public class EventBus {
    private final CopyOnWriteArrayList<Object> subscribers = new CopyOnWriteArrayList<>();

    public void register(Object object) {
        subscribers.addIfAbsent(object);
    }

    public void unregister(Object object) {
        subscribers.remove(object);
    }

    // calls each @Subscribe method of the registered objects that takes the event; like the client, logs what they throw
    public void post(Object event) {
        for (Object subscriber : subscribers) {
            Set<String> seen = new HashSet<>();
            for (Class<?> type = subscriber.getClass(); type != null; type = type.getSuperclass()) {
                for (Method method : type.getDeclaredMethods()) {
                    // A parameter of a supertype of the event also matches here, in registration
                    // order; the real bus delivers only to parameters of the event's exact class,
                    // ordered by priority.
                    if (!method.isAnnotationPresent(Subscribe.class) || method.getParameterCount() != 1
                            || !method.getParameterTypes()[0].isAssignableFrom(event.getClass()) || !seen.add(method.getName())) {
                        continue;
                    }
                    method.setAccessible(true);
                    try {
                        method.invoke(subscriber, event);
                    } catch (InvocationTargetException e) {
                        log.warn("Uncaught exception in event subscriber", e.getCause());
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }
}
