/*
 * Marker subtype of AppExpand that adds no fields, so only its class sets it apart.
 */
package com.bratania.newmedia.core.model.publication;

public class MultiPublicationAppExpand extends AppExpand {
}
