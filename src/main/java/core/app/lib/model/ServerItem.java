/*
 * Gson fills every field from the ticket JSON; afterwards only selected can change.
 */
package core.app.lib.model;

// One row of ServerListAdapter2: a ticket message with its time; selected marks the user's own
public class ServerItem {
    private int id;
    private String name;
    private long time;
    private boolean selected;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getTime() {
        return time;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
