/*
 * Supplies three fixed rows for choosing how images load. Each call builds a fresh single-choice
 * row, with its label chosen by position and its text colour by the application's night mode. The
 * check mark shows on the row whose position equals the application's loadingImageMode.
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
import com.wellatro.nanshen.ui.widgets.ImageLoadSelectListView;

public class ImageLoadModeAdapter extends BaseAdapter {
	
	final ImageLoadSelectListView listView;
	
	public ImageLoadModeAdapter(ImageLoadSelectListView listView) {
		this.listView = listView;
	}

	/**
	 * The row order must match the values stored in loadingImageMode, because that value is
	 * compared directly with the position.
	 */
	public int getCount() {
		return 3;
	}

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
		
		// Indents the label by 40 on the left and 10 on the other sides.
		label.setPadding(40, 10, 10, 10);
		if (HipuApplication.getInstance().nightMode) {
	        label.setTextColor(Color.WHITE);
        }
        else {
        	label.setTextColor(Color.BLACK);
        }
		
		switch(position){
		case 0:
			label.setText(R.string.load_no_image);
			break;
		case 1:
			label.setText(R.string.load_image_always);
			break;
		case 2:
			label.setText(R.string.load_image_wifi);
			break;
		}

		if (position == HipuApplication.getInstance().loadingImageMode) {
			label.setCheckMarkDrawable(R.drawable.keyword_on);
		} else {
			label.setCheckMarkDrawable(R.drawable.keyword_off);
		}
		return convertView;
	}

}
