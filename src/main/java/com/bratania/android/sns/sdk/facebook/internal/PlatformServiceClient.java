package com.bratania.android.sns.sdk.facebook.internal;

import android.content.Context;
import android.os.Bundle;

/**
 * Base of a client that asks the installed Facebook app's platform service for something: the
 * message codes of its request and reply, the protocol version and the app id the request is
 * made for. Subclasses fill the request data.
 */
public abstract class PlatformServiceClient {

	protected final Context context;

	protected final int requestMessage;

	protected final int replyMessage;

	protected final int protocolVersion;

	protected final String applicationId;

	public PlatformServiceClient(Context context, int requestMessage, int replyMessage, int protocolVersion,
			String applicationId) {
		this.context = context.getApplicationContext();
		this.requestMessage = requestMessage;
		this.replyMessage = replyMessage;
		this.protocolVersion = protocolVersion;
		this.applicationId = applicationId;
	}

	/** Adds the subclass's own entries to the request data. */
	protected abstract void populateRequestBundle(Bundle data);
}
