package com.bramevik.supervpnfree.data;

// The server and credentials of one connection attempt
public class VpnProfile {
    private final String gateway;
    private final String username;
    private final String password;

    public VpnProfile(String gateway, String username, String password) {
        this.gateway = gateway;
        this.username = username;
        this.password = password;
    }

    public String getGateway() {
        return gateway;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
