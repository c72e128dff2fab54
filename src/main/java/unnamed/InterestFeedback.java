/*
 * Holds keywords the user likes and dislikes. fromJson fills both lists from the "like" and
 * "dislike" arrays without duplicate checks, each in its own try block, so a missing array leaves
 * the other list intact. addLike and addDislike can also be called with checkDuplicated true to
 * skip a keyword whose display text is already present.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InterestFeedback
{
    public String feedbackId = null;

    public ArrayList likes = new ArrayList();

    public ArrayList dislikes = new ArrayList();

    public static InterestFeedback fromJson(JSONObject json)
    {
        InterestFeedback ret = new InterestFeedback();
        try
        {
            JSONArray likeJson = json.getJSONArray("like");
            if (likeJson != null)
                for (int i = 0; i < likeJson.length(); i++)
                {
                    Keyword kw = Keyword.fromJson(likeJson.getJSONObject(i));
                    if (kw != null)
                        ret.addLike(kw, false);
                }
        }
        catch (JSONException ex)
        {
            ex.printStackTrace();
        }
        try
        {
            JSONArray dislikeJson = json.getJSONArray("dislike");
            if (dislikeJson != null)
                for (int i = 0; i < dislikeJson.length(); i++)
                {
                    Keyword kw = Keyword.fromJson(dislikeJson.getJSONObject(i));
                    if (kw != null)
                        ret.addDislike(kw, false);
                }
        }
        catch (JSONException ex)
        {
            ex.printStackTrace();
        }
        return ret;
    }

    /**
     * With checkDuplicated true the keyword is ignored if any held like has an equal display
     * string, so adding a second keyword with the same display leaves the list size unchanged;
     * with false it is always appended.
     */
    public void addLike(Keyword kw, boolean checkDuplicated)
    {
        if (checkDuplicated)
        {
            Iterator iter = this.likes.iterator();
            while (iter.hasNext())
            {
                Keyword like = (Keyword)iter.next();
                if (like.display.equals(kw.display))
                    return;
            }
            this.likes.add(kw);
        }
        else
        {
            this.likes.add(kw);
        }
    }

    /**
     * Same rule as addLike, applied to the dislikes list only, so one keyword may appear in both
     * lists.
     */
    public void addDislike(Keyword kw, boolean checkDuplicated)
    {
        if (checkDuplicated)
        {
            Iterator iter = this.dislikes.iterator();
            while (iter.hasNext())
            {
                Keyword dislike = (Keyword)iter.next();
                if (dislike.display.equals(kw.display))
                    return;
            }
            this.dislikes.add(kw);
        }
        else
        {
            this.dislikes.add(kw);
        }
    }
}
