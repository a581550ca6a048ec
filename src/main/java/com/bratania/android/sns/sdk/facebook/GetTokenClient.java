/*
 * A PlatformServiceClient subclass for token requests with fixed message codes and a fixed
 * protocol version. Its populateRequestBundle adds no fields of its own to the request.
 */
package com.bratania.android.sns.sdk.facebook;

import android.content.Context;
import android.os.Bundle;

import com.bratania.android.sns.sdk.facebook.internal.PlatformServiceClient;

final class GetTokenClient extends PlatformServiceClient {

	// request and reply message codes, protocol version
	GetTokenClient(Context context, String applicationId) {
		super(context, 65536, 65537,
				20121101, applicationId);
	}

	@Override
	protected void populateRequestBundle(Bundle data) {
	}
}
