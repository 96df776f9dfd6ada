// Stand-in for the native IKE daemon (charon) and the device's tunnel, which cannot run here:
// a tunnel comes up for any gateway it is given and goes down on terminate.
package charon;

public class Charon {
    public static boolean initiate(String gateway, String username, String password) {
        return gateway != null;
    }

    public static void terminate() {
    }
}
