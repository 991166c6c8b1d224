/*
 * Stand-in for the mCloud SDK's sign-in API (com.chinamobile.mcloud, which no registry serves), a
 * plain one for the one account it keeps (system property "mcloud.account", default 13800138000):
 * prepareLogin "texts" a fresh six-digit code to that number, written to <drive folder>.sms, and
 * mcloudLogin accepts the number with that code, keeping a new user token in McsConfig.
 */
package com.chinamobile.mcloud.api.auth;

import com.chinamobile.mcloud.api.base.McloudOperation;
import com.huawei.mcs.base.config.McsConfig;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Random;
import java.util.UUID;

public class McloudAuthApi {
    private final File sms;

    public McloudAuthApi(File root) {
        sms = new File(root.getPath() + ".sms");
    }

    private static String account() {
        return System.getProperty("mcloud.account", "13800138000");
    }

    public McloudOperation mcloudRefresh(Object who, McloudAuthListener listener, boolean force) {
        return op(who, listener, () -> {
            if (McsConfig.get("user_token") == null) {
                throw new IllegalStateException("not signed in");
            }
            return null;
        });
    }

    public McloudOperation prepareLogin(Object who, McloudAuthListener listener, String phone) {
        return op(who, listener, () -> {
            if (!account().equals(phone)) {
                throw new IllegalArgumentException("unknown number " + phone);
            }
            Files.write(sms.toPath(), String.format("%06d", new Random().nextInt(1000000)).getBytes(StandardCharsets.UTF_8));
            return null;
        });
    }

    public McloudOperation mcloudLogin(Object who, McloudAuthListener listener, String phone, String code, String unused,
            McloudAuthNode.PwdType type, boolean autoLogin, Object extra) {
        return op(who, listener, () -> {
            if (!account().equals(phone) || !sms.isFile()
                    || !new String(Files.readAllBytes(sms.toPath()), StandardCharsets.UTF_8).equals(code)) {
                throw new IllegalArgumentException("wrong number or code");
            }
            sms.delete();
            McsConfig.setString("user_account", phone);
            McsConfig.setString("user_token", UUID.randomUUID().toString());
            McsConfig.setString("user_token_expire", String.valueOf(System.currentTimeMillis() + 30L * 24 * 3600 * 1000));
            return null;
        });
    }

    private static McloudOperation op(Object who, McloudAuthListener listener, McloudOperation.Work work) {
        return new McloudOperation(work, (op, event, done) -> {
            McloudAuthNode node = new McloudAuthNode();
            node.fields = new HashMap<>();
            listener.onMcloudAuthEvent(who, op, event, null, node);
        });
    }
}
