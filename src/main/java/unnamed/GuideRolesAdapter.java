/*
 * Binds twelve role entries from the activity's roleItems array to grid or list cells, each
 * showing the role's icon and title. A selected role gets a mask background and blue text, and an
 * unselected one gets no background and gray text whose shade depends on night mode. The night or
 * day layout is chosen only when a cell is first inflated, so a recycled cell keeps the layout it
 * was created with.
 */
package unnamed;

import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.guide.UserGuideRolesActivity;

public class GuideRolesAdapter extends BaseAdapter {
    final UserGuideRolesActivity activity;

    public GuideRolesAdapter(UserGuideRolesActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // The count is fixed rather than taken from roleItems, so that array must hold at least
        // twelve entries for getItem and getView to work.
        return 12;
    }

    @Override
    public Object getItem(int i) {
        return activity.roleItems[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view0, ViewGroup viewGroup) {
        View view = view0;
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            if (UserGuideRolesActivity.isNightMode3(activity)){
                view = inflater.inflate(R.layout.guide_roles_item_night, viewGroup, false);
            } else {
                view = inflater.inflate(R.layout.guide_roles_item, viewGroup, false);
            }
        }
        ImageView imageView = (ImageView) view.findViewById(R.id.roleIcon);
        RoleItem item = activity.roleItems[i];
        imageView.setImageResource(item.iconRes);
        TextView textView = (TextView) view.findViewById(R.id.roleName);
        textView.setText(item.title);
        // Both branches set the background and text color, because a recycled cell may still show
        // the previous role's selection state.
        if (item.selected) {
            if (UserGuideRolesActivity.isNightMode4(activity)) {
                imageView.setBackgroundResource(R.drawable.role_mask_nt);
            } else {
                imageView.setBackgroundResource(R.drawable.role_mask);
            }
            textView.setTextColor(Color.rgb(49, 122, 212));
        } else {
            // View.setBackground only exists from API 16, so older devices clear the background
            // through the deprecated setBackgroundDrawable.
            if (Build.VERSION.SDK_INT<16) {
                imageView.setBackgroundDrawable(null);
            } else {
                imageView.setBackground(null);
            }
            if (UserGuideRolesActivity.isNightMode5(activity)) {
                textView.setTextColor(Color.rgb(169, 177, 190));
            } else {
                textView.setTextColor(Color.rgb(96, 100, 105));
            }
        }
        return view;
    }
}
