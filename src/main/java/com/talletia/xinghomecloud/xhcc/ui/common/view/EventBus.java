package com.talletia.xinghomecloud.xhcc.ui.common.view;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Hands an ActivityLaunchEvent to the registered subscriber of the event's target class, calling its
 * EventSubscribe methods on the posting thread. An event for a class with no subscriber is dropped.
 */
public final class EventBus {
    private static final EventBus instance = new EventBus();

    private final Map<Class<?>, Object> subscribers = new HashMap<Class<?>, Object>();

    public static EventBus getInstance() {
        return instance;
    }

    public synchronized void register(Object subscriber) {
        subscribers.put(subscriber.getClass(), subscriber);
    }

    public synchronized void unregister(Object subscriber) {
        subscribers.remove(subscriber.getClass());
    }

    public synchronized Object getRegistered(Class<?> type) {
        return subscribers.get(type);
    }

    public void post(ActivityLaunchEvent event) {
        Object subscriber = getRegistered(event.target);
        if (subscriber == null) {
            return;
        }
        for (Method method : subscriber.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventSubscribe.class)) {
                try {
                    method.invoke(subscriber, event);
                } catch (Exception e) {
                    throw new IllegalStateException(method.toString(), e);
                }
            }
        }
    }
}
