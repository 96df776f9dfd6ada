/*
 * A VPN server as Gson reads it from the backend, plus a speed and a testing flag set on the
 * client. testing is transient, so Gson skips it and it is false after a list is stored and
 * reloaded, while a measured speed is stored with the list.
 */
package core.app.lib.model;

public class Server {
    private int id;
    private String name;
    private String location;
    // The VPN gateway
    private String host;
    private double speed;
    private transient boolean testing;

    public String getName() {
        return name;
    }

    public String getLocation() {
        return location;
    }

    public String getHost() {
        return host;
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public boolean isTesting() {
        return testing;
    }

    public void setTesting(boolean testing) {
        this.testing = testing;
    }

    // The same server by id or by name, so a server from another answer is found with indexOf
    @Override
    public boolean equals(Object o) {
        // Ids are compared first, and names only when the ids differ, which needs a non-null name
        // on this side.
        return o instanceof Server && (id == ((Server) o).id || name.equals(((Server) o).name));
    }
}
