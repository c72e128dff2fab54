/*
 * One pager page that shows an image. setImageUrl derives a cache path from the image URL and
 * shows the cached normal image if it decodes. Otherwise it tries a cached large image, shows a
 * placeholder and progress circle when neither exists, and starts an ImageLoadTask2 with the URL
 * and the target path. The static displayImage passes a file path to showBitmap, which shows the
 * image or the failure label. release clears the picture and cancels the task, and
 * getImageFileName reports which cached file is on screen.
 */
package com.wellatro.nanshen.ui.content;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.wellatro.nanshen.HipuApplication;
import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.pinch2zoom.GestureImageView;
import com.wellatro.nanshen.ui.widgets.CircleProgress;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.RejectedExecutionException;

import unnamed.DownloadExecutor;
import unnamed.ImageLoadTask2;
import unnamed.Logger;
import unnamed.StorageUtil;

/**
 * 对应一个子屏幕页面
 *
 */
public class SlideViewItem extends FrameLayout {
		
	// 页面绘图视图，区别于ViewPage
	GestureImageView imageView = null;
	
	// 失败提示标签
	TextView failedText = null;
	
	// 小图下载进度显示
	public CircleProgress progress = null;
	
	// 小图Url
	String imageUrl = null;
	
	// 原大图Url
	String sourceUrl = null;
	
	boolean cancelled = false;
	
	// 大图加载标志
	public boolean largeLoaded = false;

	// 小图加载标志
	public boolean normalLoaded = false;
		
	// 图像文件
	public String imagePath = null;
	
	// 大图文件
	String largeImagePath = null;
	
	// 图像下载执行者
	ImageLoadTask2 loadTask = null;
	
	// 是否使用zixun目录下缓存
	boolean useZixunDir = false;
	
	public SlideViewItem(Context context) {
		this(context, null);
	}

	public SlideViewItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlideViewItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}
					
	/**
	 * 解码图像文件，最大边超过2048时按2的倍数缩小采样
	 */
	private Bitmap decodeBitmap(String path) {
		// Returns null when the file is missing or when decoding fails, including when memory runs
		// out.
		Bitmap image = null;
		
		if (!new File(path).exists()) {
			return null;
		}
		
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A bounds-only pass reads the size without allocating pixels. The sample size then
			// doubles while the longest side exceeds 2048: a 5000-pixel side halves to 2500 and
			// then 1250, giving inSampleSize 4 and a bitmap about 1250 pixels on that side.
			options.inJustDecodeBounds = true;								
			BitmapFactory.decodeFile(path, options);
			int dimension = Math.max(options.outWidth, options.outHeight);
			int sampleSize = 1;
			while (dimension > 2048) {
				dimension = (dimension >> 1);
				sampleSize = (sampleSize << 1);
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sampleSize;
			image = BitmapFactory.decodeFile(path, options);			
		}	
		catch (OutOfMemoryError ex) {
			ex.printStackTrace();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}

		return image;
	}
	
	private Drawable decodeResource(int id) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		// 获取资源图片
		InputStream is = getResources().openRawResource(id);
		Bitmap bitmap = BitmapFactory.decodeStream(is);
		return new BitmapDrawable(getResources(), bitmap);
	}

	public static void displayImage(SlideViewItem item, String path){
		item.showBitmap(path); 
	}
	
	private void initViews() {
				
		this.setBackgroundColor(0x00);
				
		View view = LayoutInflater.from(getContext()).inflate(R.layout.slide_view_item, this, true);
		
		imageView = (GestureImageView) view.findViewById(R.id.image);
		failedText = (TextView) view.findViewById(R.id.txtFailed);
		progress = (CircleProgress) view.findViewById(R.id.progress);
				
		String name = StorageUtil.getExternalAppDir();
		File dir = new File(name);
		// When the external app directory does not exist, setImageUrl rewrites cache paths into
		// the .zixun folder on the SD card.
		useZixunDir = !dir.exists();
	}
	
	private void showBitmap(String path) {
		Bitmap bitmap = decodeBitmap(path);
		
		if (bitmap != null) {
			imageView.setImageResource(-1);
			imageView.setImageBitmap(bitmap);
		}
		else {
			// A failed decode shows the failure label only when no large image is already
			// displayed.
			if (!largeLoaded) {
				failedText.setVisibility(View.VISIBLE);		
			}
		}
	}
	
	// 释放显示的图片，同时取消异步任务
	public void release() {
		if (imageView != null) {
			imageView.setImageResource(-1);
		}
		
		cancelled = true;
		
		if (loadTask != null) {
			loadTask.cancel(true);
		}
	}	
	
	/**
	 * 获取已经加载过的图像名，包含路径
	 */
	public String getImageFileName() {
				
		// The normal image wins when both flags are set. The method returns null until either flag
		// has been set by setImageUrl.
		if (normalLoaded) {
			return imagePath;
		}
		else if (largeLoaded) {
			return largeImagePath;
		}
		else {
			return null;
		}
	}
		
	public GestureImageView getImageView() {
		return imageView;
	}

	/**
	 * 设置原始图像url，例如：http://media.example/image.php?url=<unquoted url>&news_id=<news_id>
	 * 
	 * @param url         url字符串
	 * @param newsId      新闻id编号
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void setImageUrl(String url, String newsId) {
				
		// A URL without a news_id parameter is treated as the raw source: it is kept in sourceUrl
		// and wrapped in the media host form with the news id. A URL that already has news_id is
		// used as is, and sourceUrl is not set here.
		if (!url.contains("news_id")) {
			sourceUrl = url;
			url = "http://media.example/image.php?url=" + url + "&news_id=" + newsId;
			 
		}
		
		imageUrl = url;
		// The normal image is looked up with second argument 0. The large lookup below builds its
		// key from sourceUrl plus the news id and passes 6.
		imagePath = StorageUtil.getImageFilePath(imageUrl, 0);
		
		if (useZixunDir) {
			// Only the external app directory prefix is swapped, so the rest of the derived cache
			// path stays the same.
			imagePath = imagePath.replace(StorageUtil.getExternalAppDir(), "/sdcard/.zixun");
		}
								
		Bitmap image = decodeBitmap(imagePath);
		
		if (image != null) {
			imageView.setImageBitmap(image);
			normalLoaded = true;
		}
		else {
			largeImagePath = StorageUtil.getImageFilePath(sourceUrl + "&news_id=" + newsId, 6);
			Bitmap lbitmap = decodeBitmap(largeImagePath);
			if (lbitmap != null) {
				Logger.debug("SlideViewItem", "large Image find");
				largeLoaded = true;
				imageView.setImageBitmap(lbitmap);
			}
			
			loadTask = new ImageLoadTask2(this);
									
			// 只有小图和大图都为空才显示缺省图像和进度条
			if (!largeLoaded) {
				if (!HipuApplication.getInstance().nightMode) {
					imageView.setImageDrawable(decodeResource(R.drawable.list_placeholder_654x290));
				} else {
					imageView.setImageDrawable(decodeResource(R.drawable.list_placeholder_654x290_nt));
				}
				progress.setVisibility(View.VISIBLE);
			}
						
			// On API level 11 and above, the task runs on the shared download executor; if that
			// executor rejects it, the rejection is only logged and no download starts for this
			// page. Below 11, execute() uses the platform default.
			if (Build.VERSION.SDK_INT > 10) {
				try {
					// 选择执行图像加载异步线程
					loadTask.executeOnExecutor(DownloadExecutor.getInstance().getExecutor(), imageUrl, imagePath);
				}
				catch (RejectedExecutionException ex) {
					Logger.debug("SlideViewItem", "** AsyncTask Reject Execution occur.");
				}
			}
			else {
				loadTask.execute(imageUrl, imagePath);
				
				Logger.debug("***", "url = " + imageUrl);
			}
		}		
	}
}
