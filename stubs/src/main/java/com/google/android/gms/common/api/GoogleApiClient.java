// Stand-in for Google Play services' client (com.google.android.gms.common.api.GoogleApiClient),
// for this app's build under Robolectric. It accepts the calls and connects to nothing.
package com.google.android.gms.common.api;

import android.content.Context;

public abstract class GoogleApiClient {

	public abstract void connect();

	public abstract void disconnect();

	public static final class Builder {

		public Builder(Context context) {
		}

		public Builder addApi(Api api) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient() {
				@Override
				public void connect() {
				}

				@Override
				public void disconnect() {
				}
			};
		}
	}
}
