// Stand-in for the WeChat SDK's request base class (com.tencent.mm.sdk.modelbase.BaseReq), for this
// app's build under Robolectric.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public String transaction;
}
