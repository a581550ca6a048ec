// Stand-in for PureMVC (Java port): the one Facade of the app. It keeps the registered mediators
// by name, with the interests each listed when it was registered, and sendNotification hands the
// notification, on the sending thread, to every mediator interested in its name.
package org.puremvc.java.patterns.facade;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.puremvc.java.interfaces.INotification;
import org.puremvc.java.patterns.mediator.Mediator;
import org.puremvc.java.patterns.observer.Notification;

public class Facade {

    private static Facade instance;

    /** Registered mediators by name, in the order they were registered. */
    private final Map<String, Mediator> mediators = new LinkedHashMap<String, Mediator>();
    /** Per mediator name, the notification names it listed when registered. */
    private final Map<String, List<String>> interests = new LinkedHashMap<String, List<String>>();

    protected Facade() {
    }

    public static synchronized Facade getInstance() {
        if (instance == null) {
            instance = new Facade();
        }
        return instance;
    }

    /** A mediator whose name is already registered is left as it is. */
    public void registerMediator(Mediator mediator) {
        String name = mediator.getMediatorName();
        synchronized (this) {
            if (mediators.containsKey(name)) {
                return;
            }
            mediators.put(name, mediator);
        }
        String[] names = mediator.listNotificationInterests();
        synchronized (this) {
            if (mediators.get(name) == mediator) {
                interests.put(name, names == null ? new ArrayList<String>() : Arrays.asList(names));
            }
        }
    }

    public synchronized Mediator removeMediator(String mediatorName) {
        interests.remove(mediatorName);
        return mediators.remove(mediatorName);
    }

    public void sendNotification(String notificationName) {
        sendNotification(notificationName, null, null);
    }

    public void sendNotification(String notificationName, Object body) {
        sendNotification(notificationName, body, null);
    }

    public void sendNotification(String notificationName, Object body, String type) {
        notifyObservers(new Notification(notificationName, body, type));
    }

    private void notifyObservers(INotification notification) {
        List<Mediator> receivers = new ArrayList<Mediator>();
        synchronized (this) {
            for (Map.Entry<String, List<String>> entry : interests.entrySet()) {
                if (entry.getValue().contains(notification.getName())) {
                    receivers.add(mediators.get(entry.getKey()));
                }
            }
        }
        // Delivered outside the lock: a mediator may register or remove mediators meanwhile.
        for (Mediator mediator : receivers) {
            mediator.handleNotification(notification);
        }
    }
}
