/*
 * Full-screen image gallery for one news item. onCreate builds the list of image URLs, either from
 * the item's own list or by scanning its HTML content, and clamps the requested start page. It
 * then hands the activity to a SlideAdapter and a PageChangeListener, which can read the public
 * fields url, news, imageUrls, imageCount, currentIndex and indexIndicator. onSave and onShare
 * both find the file behind the page whose view tag equals currentIndex and copy it out with
 * copyFile, either to the DCIM folder or to a fixed share path.
 */
package com.wellatro.nanshen.ui.content;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellatro.nanshen.HipuApplication;
import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.HipuBaseActivity;
import com.wellatro.nanshen.ui.widgets.CircleProgress;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

import unnamed.ActionReporter;
import unnamed.DownloadExecutor;
import unnamed.Logger;
import unnamed.NewsItem;
import unnamed.PageChangeListener;
import unnamed.SlideAdapter;
import unnamed.StorageUtil;

public class SlideViewActivity extends HipuBaseActivity implements View.OnClickListener{

	public String url = null;
	public NewsItem news = null;
	String extra = null;
	CircleProgress progressView = null;
	ProgressBar loadingBar = null;
	Boolean visible = true;

	RelativeLayout assistContainer = null;	
	public TextView indexIndicator = null;
	TextView titleView = null;
		
	boolean fromCache = false;			
	boolean imageLoaded = false;
	boolean saving = false;
	/**
	 * Position of the page treated as visible. onCreate seeds it from the clamped start index, and
	 * getCurrentImageFileName matches it against each page view's Integer tag.
	 */
	public int currentIndex = 0;

	ViewPager pager = null;
	
	// 当前页面数目
	public int imageCount = 1;
	
	int startIndex = 0;
	
	public List imageUrls = null;
		
	float offsetX = 0.0f;
	float offsetY = 0.0f;

	/**
	 * 读取图像地址列表
	 */
	private void loadImageUrls(String text) {
		if (TextUtils.isEmpty(text)) {
			return;
		}
		
		// Text shaped like a JSON object is replaced by its "content" string. If parsing fails,
		// the exception is swallowed and the raw text is scanned instead.
		if (text.startsWith("{") && text.endsWith("}")) {
			try {
				JSONObject obj = new JSONObject(text);
				if (obj != null) {
					text = obj.optString("content", "");
				}
			}
			catch (Exception ex) {}
		}
		
		imageUrls = new LinkedList<String>();
		
		// Each match of the alt prefix yields one URL: the query after the 38-character prefix, up
		// to the next quote-space pair, is appended to the media host. Scanning resumes two
		// characters past that quote and stops at the first missing prefix or missing closing
		// quote.
		int offset = 0;				
		while (true) {
			offset = text.indexOf("alt=\"http://pic.cdn.example/image.php?", offset);
							
			if (offset >= 0) {
				int endOffset = text.indexOf("\" ", offset);
				if (endOffset > 0) {
					String url = "http://media.example/image.php?" + text.substring(offset + 38, endOffset);
					imageUrls.add(url);
					
					offset = endOffset + 2;										
				}
				else {
					break;
				}
			}
			else {
				break;
			}						
		}			
							
		// imageCount never drops below 1, so zero matches still show "1/1" and the start-index
		// clamp in onCreate still has a page. An empty text returns before this point, leaving
		// imageUrls null and imageCount at its default.
		imageCount = imageUrls.size();
		if (imageCount < 1) {
			imageCount = 1;
		}
	}
			
	private void copyFile(String from, String to) throws IOException {
		File fin = new File(from);
		File fout = new File(to);
		
		// read returns -1 at end of input, which ends the loop, and each chunk is written only up
		// to the length read.
		fout.createNewFile();
		
		FileInputStream inputStream = new FileInputStream(fin);
		FileOutputStream outputStream = new FileOutputStream(fout);
		
		byte[] buffer = new byte[2048];
		while (true) {
			int lenInput = inputStream.read(buffer);
			if (lenInput > 0) {
				outputStream.write(buffer, 0, lenInput);	
			}
			else {
				break;
			}
		}
				
		inputStream.close();
		outputStream.close();		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
				
		setContentView(R.layout.slideview_layout);
		pager = (ViewPager) findViewById(R.id.pager1);
				
		assistContainer = (RelativeLayout) findViewById(R.id.assist_function_container);
		indexIndicator = (TextView) findViewById(R.id.indexIndicator);
		
		titleView = (TextView) findViewById(R.id.txtTitle);		
		
		url = this.getIntent().getStringExtra("url");
		// 大图加载线性编号
		startIndex = this.getIntent().getIntExtra("index", 0);		
		news = (NewsItem) this.getIntent().getSerializableExtra("news");
						
		// The item's own URL list wins when it has at least one entry; otherwise the list is
		// parsed from the HTML content. Without a news item, imageUrls stays null and imageCount
		// stays 1.
		if (news != null) {
			// 读取图片地址列表
			if (news.imageUrls != null && news.imageUrls.size() >= 1) {
				imageUrls = news.imageUrls;
				imageCount = imageUrls.size();			
			}						
			else {
				loadImageUrls(news.content);
			}						
		}
														
		// The shared download executor is reset before the adapter is attached, ahead of any page
		// this activity creates.
		DownloadExecutor.getInstance().reset();
						
		// Clamp example: a requested index of 7 with 5 images becomes 4, and the indicator reads
		// "5/5". imageCount is at least 1 here, so the result is negative only if the intent
		// passed a negative index.
		if (startIndex > imageCount - 1) {
			startIndex = imageCount - 1;
		}
		
		currentIndex = startIndex;
		
		pager.setAdapter(new SlideAdapter(this));
		pager.setCurrentItem(startIndex);
		indexIndicator.setText(String.format("%d/%d", startIndex + 1, imageCount));
		if (news != null) {
			titleView.setText(news.title);
		}
		pager.setOnPageChangeListener(new PageChangeListener(this));
		
		ActionReporter.logSimpleEvent(this, "PageSlideView");
	}
	
	@Override
	protected void onDestroy() {		
		super.onDestroy();
	}
	
	public void onBack(View view) {
		this.finish();
	}
		
	@Override
	public void onClick(View view) {		
		this.onBackPressed();
	}

	// 遍历当前子窗口，获取图像名称
	private String getCurrentImageFileName() {
		String filename = null;
		
		// Only pages currently attached to the pager are checked. The method returns null when no
		// page carries the current index.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View view = pager.getChildAt(i);
			if ((Integer) view.getTag() == currentIndex) {
				filename = ((SlideViewItem) view).getImageFileName();
				break;
			}
		}
		
		return filename;
	}

	// 保存当前图像到SD卡DCIM目录
	public void onSave(View view) {
		
		if (!StorageUtil.isExternalStorageMounted()) {
			Toast.makeText(this, R.string.sdcard_not_ready, Toast.LENGTH_SHORT).show();
		}
						
		String fromname = getCurrentImageFileName();
		
		if (fromname != null) {
			File file = new File(fromname);
			if (!file.exists()) {
				return;
			}
		}
		
		// The name joins the year, month, day, hour, minute and second fields of java.util.Date
		// with no separators or zero padding, so names differ only to the second. The year field
		// counts from 1900 and the month from 0.
		Date date = new java.util.Date();
		String filename = String.format("photo_%d%d%d%d%d%d", date.getYear(), date.getMonth(), date.getDate(),
				date.getHours(), date.getMinutes(), date.getSeconds());

		String fullname = Environment.getExternalStorageDirectory() + "/" + 
				Environment.DIRECTORY_DCIM + "/" + filename + ".jpg";
										
		Logger.debug("SlideViewActivity", "fullname =" + fullname);
		File targetFile = new File(fullname);
				
		// 创建目录
		File dir = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DCIM);
		if (!dir.exists()) {
			dir.mkdirs();
		}
				
		try {
			copyFile(fromname, fullname);
						
			// 通知系统有新图片
			Uri uri = Uri.fromFile(new File(fullname));
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
			this.sendBroadcast(intent);
									
			Toast.makeText(this, getString(R.string.save_image_finish, fullname), Toast.LENGTH_SHORT).show();
		}
		catch (FileNotFoundException ex) {
			ex.printStackTrace();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}									
	}
	
	// 分享当前图像
	public void onShare(View view) {		
		// 启动系统的分享功能
		String name = null;
		
		name = getCurrentImageFileName();
		
		if (name != null) {
			// 拷贝当前图像到指定位置
			String targetname = "/sdcard/share_image.jpg";
			try {
				copyFile(name, targetname);
				name = targetname;
			}
			catch (Exception ex) {
			}
			
			Intent it = new Intent(Intent.ACTION_SEND);
			it.setType("image/*");
			
			String content = null;
			String title = null;			
									
	    	if (news != null) {
				content = getString(R.string.share_title)
								+ "\r\n" + news.title + "\r\n" + news.url;
				title = getString(R.string.share_title) + news.title;
			}
			else {
				title = getString(R.string.share_title);
				content = title;
			}
	    	
			it.putExtra(Intent.EXTRA_TITLE, title);
			it.putExtra(Intent.EXTRA_SUBJECT, title);			
			it.putExtra(Intent.EXTRA_TEXT, content);
			it.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + name));
		
			// A random token is registered with the application through pushUrl and sent as the
			// "uuid" extra, tying this share intent to the stored value.
			String state = UUID.randomUUID().toString();
			HipuApplication.getInstance().pushUrl(state);
			
			it.putExtra("uuid", state);
			startActivity(Intent.createChooser(it, getString(R.string.share_title)));
			
	    	// The share is logged with the item's id and meta when a news item exists, otherwise
	    	// with only the activity's url.
	    	if (news != null) {
				ActionReporter.logShare(this, news.docId, null, url, null, news.meta);
			}
			else {
				ActionReporter.logShare(this, null, null, url, null, null);
			}
		}
	}
}
