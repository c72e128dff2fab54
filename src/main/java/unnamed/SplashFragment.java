/*
 * Carries a SplashScreen in its arguments and decodes its stored image file into a centre-cropped
 * ImageView. Only when the splash has a click url does a tap open that url in AdWebViewActivity.
 */
package unnamed;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.wellatro.nanshen.ui.content.AdWebViewActivity;

/** Shows a stored splash image while the guide waits; a tap opens the splash's page. */
public class SplashFragment extends Fragment implements View.OnClickListener {
	private SplashScreen splash = null;

	public static SplashFragment newInstance(SplashScreen splash) {
		SplashFragment fragment = new SplashFragment();
		Bundle args = new Bundle();
		args.putSerializable("splash", splash);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The splash is read back only here, so onClick relies on a view having been created
		// first.
		splash = (SplashScreen) getArguments().getSerializable("splash");
		ImageView image = new ImageView(getActivity());
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		image.setImageBitmap(BitmapFactory.decodeFile(splash.image));
		// Without a click url the image takes no taps, so onClick never runs with an empty url.
		if (!TextUtils.isEmpty(splash.clickUrl)) {
			image.setOnClickListener(this);
		}
		return image;
	}

	@Override
	public void onClick(View view) {
		// The activity, not this fragment, starts the page. Its result therefore goes to the
		// hosting activity under FRAGMENT_REQUEST.
		Intent intent = new Intent(getActivity(), AdWebViewActivity.class);
		intent.putExtra("url", splash.clickUrl);
		// the guide goes home when it is back in front
		getActivity().startActivityForResult(intent, ActivityRequestCodes.FRAGMENT_REQUEST);
	}
}
