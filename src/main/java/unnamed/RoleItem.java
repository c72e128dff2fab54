/*
 * Holds one entry's display data: texts, URL, count, icon resource, and read and selected flags.
 */
package unnamed;

public class RoleItem {
	public String title = null;
	public String url = null;
	public String description = null;
	public boolean isRead;
	public int count = 0;
	public int iconRes = 0;
	public String subtitle = null;
	public boolean selected = false;
	
	public RoleItem(){}

}
