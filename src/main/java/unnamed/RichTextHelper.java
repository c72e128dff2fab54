/*
 * Builds styled question text from a description and its style ranges, and sends the user's answer
 * through AnswerQuestionsAPI.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

/**
 * Question popups: styled question text and the user's answer.
 */
public class RichTextHelper {

	public static CharSequence buildSpannable(StyledDescription desc) {
		if (desc == null || desc.description == null)
			return "";
		SpannableStringBuilder sb = new SpannableStringBuilder(desc.description);
		if (desc.styles == null)
			return sb;
		int len = sb.length();
		for (Object o : desc.styles) {
			TextStyle ts = (TextStyle) o;
			int start = Math.max(0, ts.start);
			// Ranges are clamped to the text. With a length of 10, start 8 and range 5 give the
			// span from 8 to 10; a negative start becomes 0.
			int end = Math.min(len, start + ts.range);
			// styles reaching outside the text are skipped
			if (start >= end)
				continue;
			if (ts.fontColor != null) {
				try {
					// A colour string that Color.parseColor rejects is ignored, and the bold check
					// below still runs.
					sb.setSpan(new ForegroundColorSpan(Color.parseColor(ts.fontColor)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				} catch (IllegalArgumentException e) {
				}
			}
			// Bold is matched without regard to case; any other weight leaves the text at normal
			// weight.
			if ("bold".equalsIgnoreCase(ts.fontWeight))
				sb.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return sb;
	}

	public static void answerQuestion(Context context, String token, String channelId, String answer) {
		// no question token means nothing to answer
		if (token == null)
			return;
		// The call is sent with a null callback, so its result is not observed here.
		AnswerQuestionsAPI api = new AnswerQuestionsAPI(null);
		api.setAnswer(token, channelId, answer);
		api.dispatch();
	}
}
