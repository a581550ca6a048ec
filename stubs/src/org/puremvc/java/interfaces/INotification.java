// Stand-in for PureMVC (Java port): a named message with an optional body and type, as the
// project's mediators receive it.
package org.puremvc.java.interfaces;

public interface INotification {

    String getName();

    Object getBody();

    String getType();
}
