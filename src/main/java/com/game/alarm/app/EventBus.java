/*
 * Delivers events to objects by reflection. register scans an object's own methods for the
 * onReceive marker and records each one under that object, matched by its first parameter type.
 * post queues a Notifier on the main-thread handler, so delivery always happens later on the main
 * thread, even when posting from it. When the Notifier runs, it walks every registered object and
 * invokes each method whose parameter type equals the event's exact class, and unregister drops an
 * object's entries.
 */
package com.game.alarm.app;

import android.os.Handler;
import android.os.Looper;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventBus {

    /**
     * Created on first use by getInstance; the field is volatile so other threads see the finished
     * instance.
     */
    private static volatile EventBus instance;
    /**
     * Receivers are keyed by their own equals and hashCode. A Notifier reads this same map, not a
     * copy, when it runs.
     */
    private Map<Object, List<Action1>> receivers;
    private Handler mainHandler;

    private EventBus() {
        mainHandler = new Handler(Looper.getMainLooper());
        receivers = new HashMap<>();
    }

    /**
     * The constructor binds mainHandler to the main looper, so the first call may come from any
     * thread.
     */
    private static EventBus getInstance() {
        if (instance == null) {
            synchronized (EventBus.class) {
                instance = new EventBus();
            }
        }
        return instance;
    }

    public static void post(Object event) {
        // The map is read when the Notifier runs, not here, so a receiver registered after post
        // but before dispatch still gets the event.
        getInstance().mainHandler.post(new Notifier(getInstance().receivers, event));
    }

    public static void register(Object receiver) {
        // getDeclaredMethods covers private methods of the receiver's class but not inherited
        // ones, and setAccessible lets private handlers be invoked. Registering the same object
        // twice adds each handler twice, so it is called twice per event.
        Method[] methods = receiver.getClass().getDeclaredMethods();
        for (Method method : methods) {
            method.setAccessible(true);
            getInstance().registerMethod(receiver, method);
        }
    }

    public static void unregister(Object receiver) {
        List<Action1> actions = getInstance().receivers.get(receiver);
        if (actions != null) {
            actions.clear();
            getInstance().receivers.remove(receiver);
        }
    }

    private void registerMethod(Object receiver, Method method) {

        onReceive annotation = method.getAnnotation(onReceive.class);

        if (annotation != null) {

            Class<?>[] paramTypes = method.getParameterTypes();

            // Methods with no parameters are skipped. With more than one parameter, only the first
            // type is matched, and invoke with a single argument then throws, which call catches
            // and prints.
            if (paramTypes.length > 0) {
                Action1 action = new EventAction(receiver, method, paramTypes[0]);
                List<Action1> actions = receivers.get(receiver);

                if (actions == null) {
                    actions = new ArrayList<>();
                    actions.add(action);
                    receivers.put(receiver, actions);
                } else {
                    actions.add(action);
                }
            }
        }
    }

    public interface Action1 {
        boolean matches(Object event);

        void call(Object event);
    }

    private static class Notifier implements Runnable {

        Object event;
        Map<Object, List<Action1>> listeners;

        public Notifier(Map<Object, List<Action1>> listeners, Object event) {
            this.listeners = listeners;
            this.event = event;
        }

        @Override
        public void run() {
            assert listeners != null;
            assert event != null;

            // Receivers are visited in HashMap iteration order, not in registration order.
            for (List<Action1> actions : listeners.values()) {
                dispatchTo(actions);
            }
        }

        private void dispatchTo(List<Action1> actions) {
            for (Action1 action : actions) {
                if (action.matches(event)) {
                    action.call(event);
                }
            }
        }
    }

    private static class EventAction implements Action1 {
        private Object target;
        private Class<?> eventType;
        private Method method;

        EventAction(Object target, Method method, Class<?> evenType) {
            this.target = target;
            this.method = method;
            this.eventType = evenType;
        }

        @Override
        public void call(Object event) {
            try {
                // A handler's own exception arrives wrapped in InvocationTargetException and is
                // printed, so one failing handler does not stop dispatch to the rest.
                method.invoke(target, event);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public boolean matches(Object event) {
            // The class must match exactly: a handler taking Object only receives events created
            // as plain Object, not a UserChangedEvent.
            return eventType == event.getClass();
        }
    }

    /**
     * Runtime retention is required because registerMethod reads this marker through reflection.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface onReceive {
    }
}
