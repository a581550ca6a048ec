// Stand-in for PureMVC (Java port): the notification that Facade.sendNotification hands to the
// interested mediators.
package org.puremvc.java.patterns.observer;

import org.puremvc.java.interfaces.INotification;

public class Notification implements INotification {

    /**
     * These fields are final and have no setters, unlike PureMVC's Notification, which has setBody
     * and setType.
     */
    private final String name;
    private final Object body;
    private final String type;

    public Notification(String name, Object body, String type) {
        this.name = name;
        this.body = body;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public Object getBody() {
        return body;
    }

    public String getType() {
        return type;
    }

    public String toString() {
        return "Notification " + name + " body " + body + " type " + type;
    }
}
