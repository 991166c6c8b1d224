package com.talletia.xinghomecloud.xhcc.net;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

final class ServerRequestHandler$1 implements UMShareListener {
    final ServerRequestHandler outer;

    ServerRequestHandler$1(ServerRequestHandler serverRequestHandler) {
        this.outer = serverRequestHandler;
    }

    @Override
    public final void onCancel(SHARE_MEDIA share_media) {
    }

    @Override
    public final void onError(SHARE_MEDIA share_media, Throwable th) {
        this.outer.handler.sendEmptyMessage(10001);
    }

    @Override
    public final void onResult(SHARE_MEDIA share_media) {
        this.outer.handler.sendEmptyMessage(10000);
    }
}
