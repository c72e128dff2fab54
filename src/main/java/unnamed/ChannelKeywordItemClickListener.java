/*
 * Toggles a keyword's selection when its row is tapped. It updates the row icon in place and keeps
 * owner.selectedKeywords in step with each Keyword's selected flag.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.channel.ChannelKeywordAddActivity;

public class ChannelKeywordItemClickListener implements AdapterView.OnItemClickListener {

    final ChannelKeywordAddActivity owner;

    public ChannelKeywordItemClickListener(ChannelKeywordAddActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {

        // Expects ChannelKeywordAdapter to have stored the row's Keyword as the view tag; a null
        // tag would fail on the next line.
        Keyword item = (Keyword)view.getTag();
        item.selected = !item.selected;

        ImageView icon = (ImageView)view.findViewById(R.id.flagIcon);
        if (item.selected) {

            icon.setImageResource(R.drawable.explore_added);

            owner.selectedKeywords.add(item);
        }
        else {
            icon.setImageResource(R.drawable.explore_add);

            owner.selectedKeywords.remove(item);
        }
    }
}
