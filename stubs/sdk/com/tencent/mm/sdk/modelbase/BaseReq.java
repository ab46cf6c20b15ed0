/* Stand-in for the WeChat SDK's request base type (what IWXAPI.sendReq takes). */
package com.tencent.mm.sdk.modelbase;

/**
 * Empty here, while the WeChat SDK's BaseReq has transaction and openId fields.
 */
public abstract class BaseReq {
}
