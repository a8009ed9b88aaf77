// Stand-in for the WeChat SDK's shared message (com.tencent.mm.sdk.modelmsg.WXMediaMessage), for
// this app's build under Robolectric.
package com.tencent.mm.sdk.modelmsg;

public final class WXMediaMessage {
	public String title;
	public String description;
	public byte[] thumbData;
	private final IMediaObject mediaObject;

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	public interface IMediaObject {
	}
}
