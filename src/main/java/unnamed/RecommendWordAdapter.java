/*
 * Lays out recommended words as rows of word buttons stretched to fill the screen width. Words
 * come from a one-shot list in SessionManager, or from a recommend request when that list is
 * empty. getCount builds rows lazily: it measures each word with the display metrics, packs words
 * greedily into RecommendLine objects and stretches each full row. getView then inflates one
 * TextView per word at the computed width. notifyDataSetChanged reloads words and forces a rebuild
 * on the next getCount.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellatro.nanshen.HipuApplication;
import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.search.SearchChannelActivity;

import java.util.LinkedList;

/**
 * 推荐词列表适配器
 * 
 *
 */
public class RecommendWordAdapter extends BaseAdapter {
	final SearchChannelActivity activity;
	
	/**
	 * 数据
	 */
	boolean dirty = false;		//行数据是否已构建
	int rowCount  = 0;			//总行数
	/**
	 * These defaults are replaced with pixel sizes by updateMetrics before rows are built.
	 */
	int maxWidth  = 320;		//行允许的最大宽度
	int hPadding  = 15;			//第1词的左边空隙和最后一行右边空隙
	int spacing   = 10;			//字之间的间距
	int wordPadding = 15;		//词的左右边空隙
	float textSize = 15;		//字号
	DisplayMetrics metrics = null;	//屏幕分辨率
	/**
	 * Each word is a Channel whose channelName is the shown text; RecommendWordItem.wordIndex
	 * points into this list.
	 */
	LinkedList<Channel> words = new LinkedList<Channel>();
	LinkedList<RecommendLine> lines = new LinkedList<RecommendLine>();
	
	
	public RecommendWordAdapter(SearchChannelActivity activity) {
		this.activity = activity;
		loadWords();
	}
	
	/**
	 * 测量文字宽度
	 * @param text 文字
	 */
	private int measureText(String text) {
        // Returns the pixel width of the text's bounds at textSize scaled by scaledDensity;
        // metrics must already be set, as updateMetrics does.
        Paint paint = new Paint();
        paint.setTextSize(textSize * metrics.scaledDensity);
        Rect bound = new Rect();
        paint.getTextBounds(text, 0, text.length(), bound);
        return bound.width();
	}
	
	
	/**
	 * 装载词
	 */
	private void loadWords() {
		words.clear();
		
		// The session list is used once: it is copied and then set to null, so a later reload
		// requests recommendations instead.
		LinkedList<Channel> tempList = SessionManager.getInstance().tempList;
		if(tempList != null && tempList.size() >0){
			int length = tempList.size();
			if(length == 0){
				return;
			}
			for (int i = 0; i < length; i++) {
				words.add(tempList.get(i));
			}
			SessionManager.getInstance().tempList =null;
		}else{
			// With no session list, words stays empty until a later load finds one.
			SearchChannelActivity.requestRecommend(activity);
		}		
	}
	
	/**
	 * 分配一行的空间
	 * @param line 行
	 * @param remain 剩余的空间
	 */
	private void layoutLine(RecommendLine line, int remain) {
		// Spreads remain pixels over the row's words as extra padding on both sides; remain is
		// negative when the row slightly overflows. Word lefts are laid out from 0 with spacing
		// between them.
		if (remain == 0) {
			return;
		}
		
		//剩余的空间, 行的左右空隙各增加
		int spacerExtra = remain / (line.count * 2);
		//每个词的最终左右空隙
		int itemPaddingExtra = spacerExtra + wordPadding;
		//分配到每个词上
		int left = 0;
		RecommendWordItem item  = null;
		for (int i = 0; i < line.items.size(); i++) {
			item = (RecommendWordItem) line.items.get(i);
			item.left = left;
			item.leftPadding  = itemPaddingExtra;
			item.rightPadding = itemPaddingExtra;
			item.right = left + item.leftPadding + item.textWidth + item.rightPadding;
			left = item.right + spacing;
			item.itemWidth = item.leftPadding + item.textWidth + item.rightPadding;
		}
		// Leftover from the integer division goes to the last word. Example: remain 100 over 3
		// words gives spacerExtra 100/6 = 16, and 100 - 96 = 4 is split 2 and 2 onto the last
		// word's paddings.
		int paddingExtra = remain - spacerExtra * line.count * 2;
		item.leftPadding += paddingExtra / 2;
		item.rightPadding += paddingExtra - (paddingExtra / 2);
		item.right += paddingExtra;				
		item.itemWidth = item.leftPadding + item.textWidth + item.rightPadding;
		
		int all = 0;
		for (int i = 0; i < line.count; i++) {
			all += ((RecommendWordItem)line.items.get(i)).itemWidth;
			if (i < line.count - 1) {
				all += spacing;
			}
		}
	}
	
	/**
	 * 更新度量
	 */
	private void updateMetrics() {
		//清空行
		lines.clear();
		
		//获得度量
		metrics = HipuApplication.getInstance().getDisplayMetrics2();
		
		// The test-build branch uses wider margins, wider spacing and a larger font. Both branches
		// convert to pixels with scaledDensity and set maxWidth to the screen width minus both
		// margins. Example: a 1080 px screen at scaledDensity 3 gives hPadding 45 and maxWidth 990
		// in the normal branch.
		if(HipuApplication.getInstance().isTestBuild()){
			hPadding = (int) (120 * metrics.scaledDensity);
			spacing = (int) (20 * metrics.scaledDensity);
			wordPadding = (int) (15 * metrics.scaledDensity);
			maxWidth = metrics.widthPixels - hPadding * 2;
			textSize = 20;						
		}else{
			hPadding = (int) (15 * metrics.scaledDensity);
			spacing = (int) (10 * metrics.scaledDensity);
			wordPadding = (int) (15 * metrics.scaledDensity);
			maxWidth = metrics.widthPixels - hPadding * 2;
			textSize = 15;
		}
		
		
		//构建行
		this.buildLines();
	}
	
	/**
	 * 构造行
	 */
	private void buildLines() {
		// Greedy packing: each word is its text width plus wordPadding on both sides, and it joins
		// the current row while the used width, plus spacing (none before the first word), plus
		// its own width stays within maxWidth.
		RecommendLine line = null;
		int lineLeft = 0;
		boolean newline = true;
		int lineCount = 0;
		for (int i = 0; i < this.words.size(); i++) {
			if (newline) {
				line = new RecommendLine(this);
				lines.add(line);
				newline = false;
				lineCount++;
				lineLeft = 0;
			}
			String word = ((Channel)words.get(i)).channelName;
			RecommendWordItem item = new RecommendWordItem(this);
			item.wordIndex = i;
			item.textWidth = measureText(word);
			item.leftPadding = wordPadding;
			item.rightPadding = wordPadding;
			item.itemWidth = item.textWidth + item.leftPadding + item.rightPadding;
			
			int all = lineLeft + item.itemWidth + spacing;
			if(line.count<1){
				all = lineLeft + item.itemWidth;
			}
			
			//检查词是否可以放到本行上
			int left2 = maxWidth - all;
			// When the word fits, lineLeft grows by the word and, after the first word, by the
			// spacing before it.
			if (left2 >= 0) {
				line.items.add(item);
				line.count++;
				if (line.count == 1) {
					line.startIndex = item.wordIndex;
					lineLeft = item.itemWidth;
				} else {
					lineLeft += item.itemWidth + spacing;
				}
			} else if (left2 < 0 && left2 > -30) {
				line.items.add(item);
				line.count++;
				if (line.count == 1) {
					line.startIndex = item.wordIndex;
				}
				//将剩余空间等分到各个词
				layoutLine(line, left2);
				newline = true;
			} else {
				//如果词宽已经超过一行的宽度, 并且这一行还没有其他词, 就将自己归入这一行
				if (item.itemWidth > maxWidth && line.count == 0) {
					line.count++;
					line.items.add(item);
					if (line.count == 1) {
						line.startIndex = item.wordIndex;
					}
					newline = true;
				} else {
					// Otherwise the row is closed and stretched by its free space, and i-- retries
					// the same word on a new row. The retry ends because on an empty row the word
					// fits, nearly fits or takes the row alone.
					layoutLine(line, maxWidth - lineLeft);
					newline = true;
					//这一行放不下, 但下一行有可能放下, 所以要再试一次
					i--;
					continue;
				}
			}
		}
		
		// rowCount counts rows, not words.
		rowCount = lineCount;
	}

	@Override
	public int getCount() {
		// Rows are built on the first count request, so the display metrics are read only then.
		if(!dirty){
			updateMetrics();
			dirty = true;
		}
		
		return rowCount;
	}

	@Override
	public Object getItem(int position) {
		// Rows have no item object; clicks go through each word view's own listener.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// If getView runs before any rebuild, default pixel sizes are taken from the metrics; the
		// rows themselves still come from lines.
		if (this.metrics == null) {
			//获得度量
			metrics = HipuApplication.getInstance().getDisplayMetrics2();
			
			this.hPadding = (int) (15 * metrics.scaledDensity);
			this.spacing = (int) (10 * metrics.scaledDensity);
			this.wordPadding = (int) (15 * metrics.scaledDensity);
		}
		
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		LinearLayout view = (LinearLayout) convertView;
		// A recycled row is emptied first, since word views are added anew on each bind.
		if (view != null) {
			view.removeAllViews();
		} else {
			view = (LinearLayout)inflater.inflate(R.layout.recommend_word_line, parent, false);
		}
		
		RecommendLine line = (RecommendLine) lines.get(position);
		if (line == null) {
			return null;
		}
		
		for (int i = 0; i < line.count; i++) {
			RecommendWordItem item = (RecommendWordItem) line.items.get(i);
			TextView word = (TextView) inflater.inflate(
					R.layout.recommend_word_item, view, false);
			word.setText(((Channel) words.get(item.wordIndex)).channelName);
			ViewGroup.LayoutParams layoutParams = word.getLayoutParams();
			// The fixed width keeps the padding stretched by layoutLine.
			layoutParams.width = item.itemWidth;
			word.setLayoutParams(layoutParams);

			// Each word carries its Channel as tag and uses the activity itself as its click
			// listener.
			word.setTag(words.get(item.wordIndex));
			// Only night mode is styled here; day mode keeps the item layout's colors.
			if (SearchChannelActivity.isNightMode(activity)) {
				word.setTextColor(Color.rgb(172, 172, 172));
				word.setBackgroundResource(
						R.drawable.selector_recommend_tag_bg_nt);
			}
			view.addView(word);

			word.setOnClickListener(activity);
		}
		
		return view;
	}

	@Override
	public void notifyDataSetChanged() {
		// Words reload before dirty is cleared, so the next getCount rebuilds rows from the new
		// words.
		loadWords();
		dirty = false;
		super.notifyDataSetChanged();
	}
}
