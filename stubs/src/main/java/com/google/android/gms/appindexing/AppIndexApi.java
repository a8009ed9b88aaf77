// Stand-in for Google app indexing's API (com.google.android.gms.appindexing.AppIndexApi), for this
// app's build under Robolectric. The app ignores what start and end return.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

public interface AppIndexApi {
	void start(GoogleApiClient client, Action action);

	void end(GoogleApiClient client, Action action);
}
