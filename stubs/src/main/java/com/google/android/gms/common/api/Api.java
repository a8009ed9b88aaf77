// Stand-in for Google Play services' API token (com.google.android.gms.common.api.Api), for this
// app's build under Robolectric. The app only passes AppIndex.API to GoogleApiClient.Builder.addApi.
package com.google.android.gms.common.api;

public final class Api {

	public Api() {
	}
}
