/*
 * Plain holder for one style entry, which StyledDescription.fromJson fills from JSON; fontWeight
 * starts as "normal".
 */
package unnamed;

public class TextStyle
{
    public int range = 0;

    public int start = 0;

    public String fontColor = null;

    public String fontWeight = "normal";
}
