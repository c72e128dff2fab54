/*
 * Holds a title together with a long timestamp, and has no behaviour.
 */
package unnamed;

public class CacheRecord
{
  public String title;
  public long timestamp;
}
