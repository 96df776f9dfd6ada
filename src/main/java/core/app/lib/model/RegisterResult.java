/*
 * Gson fills the fields straight from the registration answer's data object. There are no setters,
 * and any part missing from the JSON stays null.
 */
package core.app.lib.model;

import java.util.List;

// The account and the config that the backend hands out on registration
public class RegisterResult {
    private UserAccount account;
    private List<Server> servers;
    private List<Product> products;
    private UpdateInfo updateInfo;

    public UserAccount getAccount() {
        return account;
    }

    public List<Server> getServers() {
        return servers;
    }

    public List<Product> getProducts() {
        return products;
    }

    public UpdateInfo getUpdateInfo() {
        return updateInfo;
    }
}
