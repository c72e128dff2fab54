/*
 * Maps a content type string to the parser for that kind of card, so that NewsItem.parse can turn
 * non-news entries into ListItem cards.
 */
package unnamed;

import org.json.JSONObject;

public class CardFactory {
  public static String TAG = CardFactory.class.getSimpleName();
  /**
   * For example, "matchlist" goes to MatchListCard.parse. A null object, an unknown type or a
   * parser that returns null all yield null, and the unknown type is logged here.
   */
  public static ListItem createCard(JSONObject json, String contentType) {
    ListItem card = null;
    if (null == json) {
      return card;
    }

    if ("channellist".equals(contentType)) {
      card = ItemCommentList.parse(json);
    } else if ("newslist".equals(contentType)) {
      card = DocumentGroup.fromJson(json);
     } else if ("matchlist".equals(contentType)) {
      card = MatchListCard.parse(json);
    } else if ("advertisement".equals(contentType)) {
      card = AdRecord.parse(json);
    } else {
      Logger.error(TAG, "contentType :"+contentType+" is not defined.");
    }
    
    return card;
  }
}
