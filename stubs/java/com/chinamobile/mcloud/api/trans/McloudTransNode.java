/*
 * Stand-in for the mCloud SDK's transfer task: exec() copies the drive file over the phone path
 * (the only mode the app asks for) and tells the listener, in the shape it takes.
 */
package com.chinamobile.mcloud.api.trans;

import com.chinamobile.mcloud.api.base.McloudEvent;
import com.chinamobile.mcloud.api.base.McloudOperation;

import java.io.File;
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
        McloudOperation op = new McloudOperation(() -> {
            to.getAbsoluteFile().getParentFile().mkdirs();
            return Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }, (o, event, done) -> {
            listener.onSingleTransEvent(event == McloudEvent.success ? McloudTransEvent.success : McloudTransEvent.error,
                    new McloudTransRet(to.getPath()));
            listener.onMcloudTransEvent(null, o, event, null, new McloudTransNode[] {this});
        });
        op.exec();
    }
}
