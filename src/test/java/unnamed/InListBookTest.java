/*
 * Unbooks 健康 on the category screen, then finds the home list's recommended-channel entry for it
 * and taps its book button. After two channel/book-channels calls and an open and close of the
 * side menu, 健康 must be back among the user's channels. rowName gives the channel name of an entry
 * whose type is 1 and null for any other.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import java.util.Collections;

import com.wellatro.nanshen.AppDriver;
import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ViewFinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A recommended channel card of the home list books a channel the user left; the menu then has it. */
@RunWith(RobolectricTestRunner.class)
public class InListBookTest {

	@Test
	public void recommendedCardBooksChannel() throws Exception {
		AppDriver.startServer();
		Activity home = AppDriver.launch(true);
		home.findViewById(R.id.btnSearch).performClick();
		Activity category = AppDriver.next();
		View root = category.getWindow().getDecorView();
		assertTrue(AppDriver.settleUntil(() -> ViewFinder.text(root, "健康") != null));
		// The button is tapped while 健康 is booked, so the wait below checks that it is gone.
		ViewFinder.inRow(root, "健康", R.id.btnBook).performClick();
		assertTrue(AppDriver.settleUntil(() -> !SessionManager.getInstance().getCurrentUserData().containsName("健康")));

		ListView news = (ListView) ViewFinder.inRow(home.getWindow().getDecorView(), "全市地铁新线今日开通运营", android.R.id.list);
		int row = 0;
		// The adapter is walked by position, not by laid-out children, so the entry is found even
		// when it is out of view.
		while (!(news.getAdapter().getItem(row) instanceof Task) || !"健康".equals(rowName(news, row))) {
			row++;
		}
		// getView with no recycled view builds the row fresh, so its button can be clicked without
		// being on screen.
		Button book = (Button) news.getAdapter().getView(row, null, news).findViewById(R.id.btnBook);
		assertEquals("订阅", book.getText().toString());
		book.performClick();
		// The wait ends only when the stub server has recorded channel/book-channels twice.
		assertTrue(AppDriver.settleUntil(() -> Collections.frequency(AppDriver.server.calls, "channel/book-channels") == 2));
		// the side menu takes the booked channel from the server when it closes
		home.findViewById(R.id.btnToggle).performClick();
		home.findViewById(R.id.btnToggle).performClick();
		assertTrue(AppDriver.settleUntil(() -> SessionManager.getInstance().getCurrentUserData().containsName("健康")));
	}

	static String rowName(ListView news, int row) {
		Task t = (Task) news.getAdapter().getItem(row);
		return t.type == 1 ? ((UserRef) t.data).name : null;
	}
}
