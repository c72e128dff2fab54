/*
 * Pairs a Channel with its download progress and selection state.
 */
package unnamed;

public class NewsItemHolder {
    public Channel item = null;
    public int progress = 0;
    public boolean selected = false;

    public NewsItemHolder(Channel item) {
        this.item = item;
    }
}
