// Stand-in for the Tencent QQ SDK's result listener (com.tencent.tauth.IUiListener), for this app's
// build under Robolectric.
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
