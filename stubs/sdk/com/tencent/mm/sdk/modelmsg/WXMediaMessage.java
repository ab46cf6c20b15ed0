/* Stand-in for the WeChat SDK's share message (a webpage object with title, description and thumbnail). */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
	public WXWebpageObject mediaObject;
	public String title;
	public String description;
	public byte[] thumbData;

	/**
	 * Takes only a WXWebpageObject here, while the WeChat SDK takes any IMediaObject.
	 */
	public WXMediaMessage(WXWebpageObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
