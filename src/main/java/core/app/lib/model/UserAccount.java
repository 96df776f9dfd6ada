/*
 * Credentials from the backend: a username and password, a separate sign-in pair, and the service
 * time left. That time is a snapshot taken when the backend answered; AppConfig.getAccountTime
 * tells when it was stored.
 */
package core.app.lib.model;

public class UserAccount {
    private String username;
    private String password;
    private String signInUsername;
    private String signInPassword;
    // Milliseconds of service left when the backend answered
    private long serviceTimeLeft;

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getSignInUsername() {
        return signInUsername;
    }

    public String getSignInPassword() {
        return signInPassword;
    }

    public long getServiceTimeLeft() {
        return serviceTimeLeft;
    }
}
