// Stand-in for the WeChat SDK's response base class (com.tencent.mm.sdk.modelbase.BaseResp), for
// this app's build under Robolectric. The error codes are compile-time constants (the app switches
// on them).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	public int errCode;

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_COMM = -1;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}
}
