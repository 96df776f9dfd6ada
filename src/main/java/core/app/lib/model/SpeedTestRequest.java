/*
 * Pairs a server with the files used to measure its speed.
 */
package core.app.lib.model;

import java.util.List;

public class SpeedTestRequest {
    private Server server;
    private List<SpeedFile> files;

    public Server getServer() {
        return server;
    }

    public List<SpeedFile> getFiles() {
        return files;
    }
}
