package unnamed;

/**
 * Task bundles a type, name, data, two integer arguments, status and an optional ListItem; unset
 * arguments and status default to 0.
 */
public class Task {
    public int type;
    public String name;
    public Object data;
    public int arg1;
    public int arg2;
    public int status;
    public ListItem listItem;

    public Task() {
        arg1 = 0;
        arg2 = 0;
        status = 0;
        listItem = null;
    }

    /**
     * Passes a null ListItem and arg2 0.
     */
    public Task(int type, String name, Object data, int arg1) {
        this(type, name, data, null, arg1, 0);
    }

    public Task(int type, String name, Object data, ListItem listItem, int arg1, int arg2) {
        this.arg1 = 0;
        this.arg2 = 0;
        this.status = 0;
        this.listItem = null;
        this.type = type;
        this.name = name;
        this.data = data;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.listItem = listItem;
    }
}
