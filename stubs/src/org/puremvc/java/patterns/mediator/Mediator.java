// Stand-in for PureMVC (Java port): a named receiver of notifications. Subclasses name the
// notifications they want in listNotificationInterests() and get them in handleNotification().
package org.puremvc.java.patterns.mediator;

import org.puremvc.java.interfaces.INotification;

public class Mediator {

    protected String mediatorName;
    protected Object viewComponent;

    public Mediator(String mediatorName, Object viewComponent) {
        this.mediatorName = mediatorName;
        this.viewComponent = viewComponent;
    }

    public String getMediatorName() {
        return mediatorName;
    }

    public Object getViewComponent() {
        return viewComponent;
    }

    public String[] listNotificationInterests() {
        return new String[0];
    }

    public void handleNotification(INotification notification) {
    }
}
