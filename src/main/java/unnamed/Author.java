/*
 * Plain holder for an author's user id, screen name and avatar URL, each null until set.
 */
package unnamed;

public class Author  {
  public String userId = null;
  public String screenName = null;
  public String avatarUrl = null;
}
