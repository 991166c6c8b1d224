/*
 * Stand-in for the HC100 box's web service that serves its files (the urlwgetpath addresses the
 * box hands out for playing and opening media): GET /box/<path> on the loopback server answers
 * the file under the box folder.
 */
package stubs.box;

import java.io.File;
import java.nio.file.Files;

import stubs.server.LoopbackServer;

public final class BoxPaths implements LoopbackServer.Part {
    @Override
    public void register(LoopbackServer server) {
        server.handle("/box", exchange -> {
            File f = new File(Box.dir(), String.join("/", LoopbackServer.segments(exchange, "/box")));
            boolean ok = f.isFile() && !f.getPath().contains("..");
            LoopbackServer.send(exchange, ok ? 200 : 404, ok ? "application/octet-stream" : "text/plain",
                    ok ? Files.readAllBytes(f.toPath()) : new byte[0]);
        });
    }
}
