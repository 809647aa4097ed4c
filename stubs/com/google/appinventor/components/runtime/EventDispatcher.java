// Stand-in for App Inventor's EventDispatcher: which forms handle which component events.
package com.google.appinventor.components.runtime;

import java.util.ArrayList;
import java.util.Objects;

public class EventDispatcher {
    /** Each entry is {form, component name, event name}. */
    private static final ArrayList<Object[]> delegations = new ArrayList<>();

    public static void registerEventForDelegation(Form form, String componentName, String eventName) {
        unregisterEventForDelegation(form, componentName, eventName);
        delegations.add(new Object[]{form, componentName, eventName});
    }

    public static void unregisterEventForDelegation(Form form, String componentName, String eventName) {
        delegations.removeIf(d -> d[0] == form && Objects.equals(d[1], componentName) && Objects.equals(d[2], eventName));
    }

    public static String makeFullEventName(String componentName, String eventName) {
        return componentName + "$" + eventName;
    }

    /** Hands the event to each form registered for it; true when one handled it. */
    public static boolean dispatchEvent(Component component, String eventName, Object... args) {
        boolean handled = false;
        // A copy, since a form may unregister while it handles the event.
        for (Object[] d : new ArrayList<>(delegations))
            if (Objects.equals(d[2], eventName))
                handled |= ((Form) d[0]).dispatchEvent(component, (String) d[1], eventName, args);
        return handled;
    }
}
