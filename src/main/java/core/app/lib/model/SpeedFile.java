/*
 * One speed-test file, known only by the host serving it.
 */
package core.app.lib.model;

public class SpeedFile {
    private String host;

    public String getHost() {
        return host;
    }
}
