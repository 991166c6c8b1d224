package com.talletia.xinghomecloud.xhcc.ui.setting.b;

import android.os.Bundle;

/**
 * 授权监听器。本接口用于获取授权过程中的状态信息。
 *
 */
public interface AuthListener {
    /**
     * 授权成功时执行的动作
     * @param values	授权成功时返回的参数
     */
    public void onComplete(Bundle values);
}
