/*
 * Stand-in for the mCloud SDK's transfer task: exec() copies the drive file over the phone path
 * (the only mode the app asks for) and tells the listener.
 */
package com.chinamobile.mcloud.api.trans;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class McloudTransNode {
    public enum Oper {
        OVER_WRITE
    }

    private final McloudTransListener listener;
    private final File from, to;

    McloudTransNode(McloudTransListener listener, File from, File to) {
        this.listener = listener;
        this.from = from;
        this.to = to;
    }

    public void exec() {
        McloudTransEvent event = McloudTransEvent.success;
        try {
            to.getAbsoluteFile().getParentFile().mkdirs();
            Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            event = McloudTransEvent.error;
        }
        listener.onSingleTransEvent(event, new McloudTransRet(to.getPath()));
    }
}
