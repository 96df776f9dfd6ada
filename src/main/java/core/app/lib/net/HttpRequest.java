/*
 * Holds what HttpClient sends; it reads the package-private fields directly. Params keep insertion
 * order, and adding a name again replaces its value in place.
 */
package core.app.lib.net;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HttpRequest {
    List<String> hosts;
    String path;
    final Map<String, String> params = new LinkedHashMap<>();

    public void setHosts(List<String> hosts) {
        this.hosts = hosts;
    }

    public void setHost(String host) {
        this.hosts = Collections.singletonList(host);
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void addParam(String name, String value) {
        params.put(name, value);
    }
}
