/*
 * Plain holder filled by ChannelLoadRequest; both lists stay null until they are set.
 */
package unnamed;

import java.util.ArrayList;

/**
 * The keywords of one channel: those it is made of and those it could take in.
 */
public class ChannelData {
	public ArrayList<Keyword> subscribed = null;
	public ArrayList<Keyword> available = null;
}
