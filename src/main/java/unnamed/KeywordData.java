/*
 * Result holder of a keyword search; both lists stay null until a reply fills them.
 */
package unnamed;

import java.util.List;

/**
 * Keywords offered for a channel, the recommended ones apart from the others.
 */
public class KeywordData {
	public List<Keyword> recommended = null;
	public List<Keyword> others = null;
}
