/*
 * Loopback server paths for the self-update module's update server: what the operator publishes
 * under the folder's update/ sub-folder, the version information ("check", JSON) and the packages
 * it points at (*.apk).
 */
package stubs.server;

final class UpdatePaths implements LoopbackServer.Part {
    @Override
    public void register(LoopbackServer server) {
        server.handle("/update", exchange -> server.sendFile(exchange, "/update",
                exchange.getRequestURI().getPath().endsWith(".apk") ? "application/vnd.android.package-archive" : "application/json"));
    }
}
