/*
 * The latest version code and its download URL, as Gson parses them.
 */
package core.app.lib.model;

public class UpdateInfo {
    private int versionCode;
    private String url;

    public int getVersionCode() {
        return versionCode;
    }

    public String getUrl() {
        return url;
    }
}
