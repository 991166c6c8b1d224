/*
 * Loopback server paths for the SDK's screen kit: the pictures ImageDisplayMgr shows (posters,
 * stills), served from the folder's images/ sub-folder.
 */
package stubs.server;

final class PlayerPaths implements LoopbackServer.Part {
    @Override
    public void register(LoopbackServer server) {
        server.handle("/images", exchange -> server.sendFile(exchange, "/images", "image/png"));
    }
}
