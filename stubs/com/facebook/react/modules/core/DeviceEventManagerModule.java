// Stands in for React Native's bridge (the real one needs its JNI libraries): plain Java, only what the project calls.
package com.facebook.react.modules.core;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DeviceEventManagerModule {

    /** Events sent to JS, kept in the order they were emitted for the host to read. */
    public static class RCTDeviceEventEmitter {
        private final List<Event> events = Collections.synchronizedList(new ArrayList<>());

        /**
         * Only records the event; in React Native it goes on to JS.
         */
        public void emit(String eventName, @Nullable Object data) {
            events.add(new Event(eventName, data));
        }

        public List<Event> getEvents() {
            synchronized (events) {
                return new ArrayList<>(events);
            }
        }
    }

    public static final class Event {
        public final String name;
        public final @Nullable Object data;

        Event(String name, @Nullable Object data) {
            this.name = name;
            this.data = data;
        }

        @Override public String toString() { return name + " " + data; }
    }
}
