/*
 * The ticket answer's data; items is null if the JSON omits it.
 */
package core.app.lib.model;

import java.util.List;

public class TicketList {
    private List<ServerItem> items;

    public List<ServerItem> getItems() {
        return items;
    }
}
