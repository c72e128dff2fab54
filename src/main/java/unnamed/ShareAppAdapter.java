/*
 * Lists the activities that can handle a given send intent as icon-and-label rows for
 * ShareAppPicker. It drops empty names and a fixed set of activity-name prefixes, and adds one
 * synthetic row right after the ShareImgUI activity. When picker.reportEnabled is set, one extra
 * row at the end shows a report option instead of an app. App rows keep the order the package
 * manager returned, and each one carries its ResolveInfo as the view tag, so a click handler can
 * read the chosen package and class.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellatro.nanshen.R;
import com.wellatro.nanshen.util.ShareAppPicker;

import java.util.LinkedList;
import java.util.List;

public class ShareAppAdapter extends BaseAdapter {
	/**
	 * Filled once in the constructor; positions passed to getView index straight into it.
	 */
	LinkedList<ResolveInfo> items = new LinkedList<ResolveInfo>();
	PackageManager packageManager = null;
	/**
	 * Read on every getCount and getView call, so changing reportEnabled changes the row count
	 * without rebuilding the list.
	 */
	final ShareAppPicker picker;

	public ShareAppAdapter(final ShareAppPicker picker,final Context context, Intent intent) {
		this.picker = picker;
		packageManager = context.getPackageManager();
		List<ResolveInfo> activities = packageManager
				.queryIntentActivities(intent,
						PackageManager.GET_ACTIVITIES);
		if (activities != null) {
			for (ResolveInfo resolveInfo : activities) {
				String name = resolveInfo.activityInfo.name;
				if (TextUtils.isEmpty(name))
					continue;
				// Matching is by prefix, so any class whose name merely starts with one of these
				// strings is skipped too.
				if (name.startsWith("com.android.internal.app.ResolverActivity"))
					continue;
				if (name.startsWith("com.android.bluetooth.opp.BluetoothOppLauncherActivity"))
					continue;
				if (name.startsWith("com.intsig.camcard.EmailSignatureRecognizeActivity"))
					continue;
				if (name.startsWith("com.htc.friendstream.FriendStreamInput"))
					continue;
				if (name.startsWith("com.dp.android.elong.SharePage"))
					continue;
				if (name.startsWith("com.sec.android.app.FileShareClient.DeviceSelectActivity"))
					continue;
				items.add(resolveInfo);
				// The synthetic entry copies only the package name and gets an invented activity
				// name, so it is recognised by name in getView and in ShareHelper.share rather
				// than launched directly.
				if (resolveInfo.activityInfo.name.equalsIgnoreCase("com.tencent.mm.ui.tools.ShareImgUI")) {
					ResolveInfo pengYou = new ResolveInfo();
					pengYou.activityInfo = new ActivityInfo();
					pengYou.activityInfo.packageName = resolveInfo.activityInfo.packageName;
					pengYou.activityInfo.name = "com.tencent.mm.ui.tools.pengyou";
					items.add(pengYou);
				}
			}
		}
	}

	@Override
	public int getCount() {
		// The report row is counted last: with five apps and reporting on, positions 0 to 4 are
		// apps and position 5 is the report row.
		if(picker.reportEnabled)
			return items.size() + 1;
		else
			return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Rows are identified through the view tag set in getView, not through getItem.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.share_app_item, parent,
					false);
		}
		ImageView appIcon = (ImageView) convertView.findViewById(R.id.appIcon);
		TextView appName = (TextView) convertView.findViewById(R.id.appName);

		// Checked before items.get, because the report position equals items.size() and would be
		// out of range.
		if(picker.reportEnabled && position == getCount() - 1){
			appName.setText(R.string.option_report);
			appIcon.setImageResource(R.drawable.logo);
			return convertView;
		}
		ResolveInfo resolveInfo = items.get(position);

		// The synthetic row has no real label or icon to load, so both come from app resources.
		if (resolveInfo.activityInfo.name.equals("com.tencent.mm.ui.tools.pengyou")) {
			appName.setText(R.string.peng_you_quan);
			appIcon.setImageResource(R.drawable.share_article_pengyouquan);
		} else if (resolveInfo.activityInfo.name.endsWith("ShareToWallActivity") && resolveInfo.activityInfo.packageName.equalsIgnoreCase("com.xiaomi.channel")) {
			appName.setText("米聊广播");
			appIcon.setImageDrawable(resolveInfo.activityInfo.loadIcon(packageManager));
		} else {
			appName.setText(resolveInfo.activityInfo.loadLabel(packageManager));
			appIcon.setImageDrawable(resolveInfo.activityInfo.loadIcon(packageManager));
		}

		// A click handler reads this tag to learn which package and activity the row stands for.
		convertView.setTag(resolveInfo);
		return convertView;
	}
}
