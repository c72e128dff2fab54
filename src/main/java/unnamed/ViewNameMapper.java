/*
 * Maps a numeric news view type to the name of its detail view or its list view. Both methods use
 * the same type numbers, 0 to 10, and return names that differ only in the View or ListView
 * ending.
 */
package unnamed;

public class ViewNameMapper {

    /**
     * Types 2 and 3 share wordNewsView. Any value outside 0 to 10, such as -1 or 11, falls to the
     * default and gives newsView, so the result is never null.
     */
    public static String getNewsViewName(int viewType) {
        String str;
        switch (viewType) {
            case 0:
            default:
                str = "newsView";
                break;
            case 1:
                str = "topNewsView";
                break;
            case 2:
                str = "wordNewsView";
                break;
            case 3:
                str = "wordNewsView";
                break;
            case 4:
                str = "hotNewsView";
                break;
            case 5:
                str = "topicNewsView";
                break;
            case 6:
                str = "relateNewsView";
                break;
            case 7:
                str = "sourceNewsView";
                break;
            case 8:
                str = "favoriteNewsView";
                break;
            case 9:
                str = "recommendNewsView";
                break;
            case 10:
                str = "pushNewsView";
                break;
        }
        return str;
    }

    /**
     * Uses the same numbering as getNewsViewName, so type 4 gives hotNewsListView and unknown
     * types give newsListView.
     */
    public static String getNewsListViewName(int viewType) {
        String str;
        switch (viewType) {
            case 0:
            default:
                str = "newsListView";
                break;
            case 1:
                str = "topNewsListView";
                break;
            case 2:
                str = "wordNewsListView";
                break;
            case 3:
                str = "wordNewsListView";
                break;
            case 4:
                str = "hotNewsListView";
                break;
            case 5:
                str = "topicNewsListView";
                break;
            case 6:
                str = "relateNewsListView";
                break;
            case 7:
                str = "sourceNewsListView";
                break;
            case 8:
                str = "favoriteNewsListView";
                break;
            case 9:
                str = "recommendNewsListView";
                break;
            case 10:
                str = "pushNewsListView";
                break;
        }
        return str;
    }

}
