// Stand-in for the Sina Weibo share SDK (com.sina.weibo.sdk), which no registry serves: the content of a share.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public ImageObject imageObject;
}
