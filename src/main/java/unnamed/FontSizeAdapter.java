/*
 * Supplies four fixed rows for a font-size picker list. Each call builds a fresh single-choice row
 * whose label and text size come from its position. The text colour follows the application's
 * night mode. The check mark shows on the row whose position equals the application's stored
 * fontSize.
 */
package unnamed;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.wellatro.nanshen.HipuApplication;
import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.widgets.FontSizeSelectListView;

public class FontSizeAdapter extends BaseAdapter {

	final FontSizeSelectListView listView;
	
	public FontSizeAdapter (FontSizeSelectListView listView) {
		this.listView = listView;
	}
	
	/**
	 * Positions 0 to 3 map to the text sizes 15, 17, 20 and 23 set in getView.
	 */
	public int getCount() {
		return 4;
	}

	/**
	 * Rows carry no item objects; getItemId simply returns the position.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is never reused, so a new row is inflated on every call.
		convertView = LayoutInflater.from(parent.getContext()).inflate(
				android.R.layout.simple_list_item_single_choice, parent, false);
		CheckedTextView label = (CheckedTextView) convertView.findViewById(android.R.id.text1);
		if (HipuApplication.getInstance().nightMode) {
	        label.setTextColor(Color.WHITE);
        }
        else {
        	label.setTextColor(Color.BLACK);
        }
		
		switch(position){
		case 0:
			label.setText(R.string.font_size_small);
			label.setTextSize(15);
			break;
		case 1:
			label.setText(R.string.font_size_middle);
			label.setTextSize(17);
			break;
		case 2:
			label.setText(R.string.font_size_large);
			label.setTextSize(20);
			break;
		case 3:
			label.setText(R.string.font_size_super_large);
			label.setTextSize(23);
			break;
		}

		// fontSize is compared as a position index, so a row shows as checked only when it lies in
		// 0 to 3.
		if (position == HipuApplication.getInstance().fontSize) {
			label.setCheckMarkDrawable(R.drawable.keyword_on);
		} else {
			label.setCheckMarkDrawable(R.drawable.keyword_off);
		}
		return convertView;
	}

}
