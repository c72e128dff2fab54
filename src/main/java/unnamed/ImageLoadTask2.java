/*
 * Download task tied to one gallery page: progress strings drive the page's progress view, and the
 * finished path is shown on the page.
 */
package unnamed;

import android.view.View;

import com.wellatro.nanshen.ui.content.SlideViewItem;

/**
 * Downloads one gallery image and shows it on its page, driving the page's progress ring.
 */
public class ImageLoadTask2 extends FileDownloadTask {
	final SlideViewItem item;

	public ImageLoadTask2(SlideViewItem item) {
		this.item = item;
	}

	@Override
	protected void onProgressUpdate(String... values) {
		try {
			// Only the first value is read; a non-numeric one leaves the progress as it was.
			item.progress.setProgress(Integer.parseInt(values[0]));
		} catch (NumberFormatException e) {
		}
	}

	@Override
	protected void onPostExecute(String path) {
		item.progress.setVisibility(View.GONE);
		// a failed download decodes nothing, so the page shows its failure label
		SlideViewItem.displayImage(item, path != null ? path : item.imagePath);
		// Records whether the downloaded file, rather than the fallback imagePath, was the one
		// displayed.
		item.normalLoaded = path != null;
	}
}
