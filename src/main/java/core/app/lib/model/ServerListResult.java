/*
 * The server-list answer's data: the servers, and speed-test requests pairing servers with files.
 */
package core.app.lib.model;

import java.util.List;

public class ServerListResult {
    private List<Server> servers;
    private List<SpeedTestRequest> speedTestRequests;

    public List<Server> getServers() {
        return servers;
    }

    public List<SpeedTestRequest> getSpeedTestRequests() {
        return speedTestRequests;
    }
}
