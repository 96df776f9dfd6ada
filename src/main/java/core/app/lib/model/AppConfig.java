/*
 * Reads and writes the app's settings in the private preferences file "config". The account,
 * servers, products and update info are stored as Gson JSON strings under fixed keys, while the
 * location, server name and account time are plain values. getInstance builds a new wrapper on
 * every call, so instances share nothing but the preferences themselves. The list getters never
 * return null: a missing key parses to null and becomes an empty list. getUserAccount and
 * getUpdateInfo, by contrast, return null until they are first set.
 */
package core.app.lib.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.bramevik.supervpnfree.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.flags.FormatUtil;

// The app's settings and the backend's last answers, kept in SharedPreferences
public class AppConfig {
    private static final Gson gson = new Gson();

    private final Context context;
    private final SharedPreferences prefs;

    private AppConfig(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public static AppConfig getInstance(Context context) {
        // Wraps the application context rather than the caller's, so a kept instance holds no
        // activity.
        return new AppConfig(context.getApplicationContext());
    }

    public List<String> getHosts() {
        // The list is read from resources, not preferences, and is fixed-size, so add and remove
        // throw.
        return Arrays.asList(context.getResources().getStringArray(R.array.hosts));
    }

    private <T> T get(String key, Type type) {
        // A missing key gives a null string, which Gson parses to null.
        return gson.fromJson(prefs.getString(key, null), type);
    }

    private void put(String key, Object value) {
        // apply() writes to disk later but updates the in-memory values at once, so a get right
        // after sees the new value.
        prefs.edit().putString(key, gson.toJson(value)).apply();
    }

    public UserAccount getUserAccount() {
        return get("account", UserAccount.class);
    }

    // Also stores when it was set, from which the service time left counts down
    public void setUserAccount(UserAccount account) {
        put("account", account);
        prefs.edit().putLong("accountTime", FormatUtil.now()).apply();
    }

    public long getAccountTime() {
        // 0 when no account was ever set.
        return prefs.getLong("accountTime", 0);
    }

    public List<Server> getServers() {
        List<Server> servers = get("servers", new TypeToken<List<Server>>() {}.getType());
        return servers == null ? new ArrayList<Server>() : servers;
    }

    public void setServers(List<Server> servers) {
        put("servers", servers);
    }

    public List<Product> getProducts() {
        List<Product> products = get("products", new TypeToken<List<Product>>() {}.getType());
        return products == null ? new ArrayList<Product>() : products;
    }

    public void setProducts(List<Product> products) {
        put("products", products);
    }

    public UpdateInfo getUpdateInfo() {
        return get("updateInfo", UpdateInfo.class);
    }

    public void setUpdateInfo(UpdateInfo updateInfo) {
        put("updateInfo", updateInfo);
    }

    public String getLocation() {
        // "auto" until a location is set, for example "jp" after picking Japan 1.
        return prefs.getString("location", "auto");
    }

    public void setLocation(String location) {
        prefs.edit().putString("location", location).apply();
    }

    public String getServerName() {
        // null until a server is chosen.
        return prefs.getString("serverName", null);
    }

    public void setServerName(String serverName) {
        prefs.edit().putString("serverName", serverName).apply();
    }
}
