/*
 * Builds the text, links and attachments for sharing a news item to another app, then launches the
 * share. share picks a path per target: most targets get an ACTION_SEND intent aimed at the chosen
 * package and class, SMS gets an ACTION_SENDTO intent, and two class names go to shareToWeChat,
 * which sends through the imported SDK. Article links come from buildShareUrl, which tags the
 * article address with a query code chosen by target package. Images are attached by writing the
 * cached bytes from ImageCache to a jpg on external storage, and the html helpers rewrite img tags
 * for targets that take html.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.wellatro.nanshen.HipuApplication;
import com.wellatro.nanshen.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class ShareHelper {

	/**
	 * Returns a file Uri for the item's size-3 image (the "_s" name from
	 * StorageUtil.getImageFileName) and writes the file from ImageCache the first time. It returns
	 * null when the item or its image is null, when the bytes are not cached, or when writing
	 * fails.
	 */
	public static Uri getImageUri(NewsItem it) {

		Uri imageUri = null;

		if (it != null && it.image != null) {
			String imageFileName = StorageUtil.getImageFileName(it.image, 3);
			String fn = String.format("/sdcard/%s/%s.jpg", ".nanshen", imageFileName);
			File f = new File(fn);
			// An existing file is reused as it is, so later cache changes under the same name are
			// not written out again.
			if (f.exists()) {
				imageUri = Uri.parse("file:////sdcard//.nanshen//" + imageFileName + ".jpg");
			} else {

				// copy
				if (ImageCache.exists(imageFileName)) {
					byte[] buffer = ImageCache.get(imageFileName);
					try {
						f.createNewFile();
						FileOutputStream os = new FileOutputStream(f);
						os.write(buffer);
						os.flush();
						os.close();
						imageUri = Uri.parse("file:////sdcard//.nanshen//" + imageFileName + ".jpg");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		return imageUri;
	}

	/**
	 * 构建分享邮件的富文本正文
	 */
	static Spanned buildEmailBody(Context context, String htmlContent, String title,
            String tm_create, String src, String url,
            String appShare) {
		// The html is assembled in a fixed order: promo line, title, then source and time, a
		// divider, the rewritten content, the article link, a second divider, the optional
		// appShare line and the closing promo text. Html.fromHtml then turns it into styled text.
		StringBuilder buffer = new StringBuilder();
		buffer.append("<html>");
		buffer.append("(马上下载 <a href=\"http://www.news-app.example/download\">新闻速递</a>，调试你的新闻口味！ http://www.news-app.example/download)");
		String content = htmlContent;
		// Null content becomes an empty string; otherwise every img tag is replaced by its image
		// address as plain text through rewriteImageUrls.
		content = content != null ? rewriteImageUrls(content) : "";
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// A tm_create in yyyy-MM-dd HH:mm:ss form is shortened to MM-dd HH:mm, dropping the year
		// and seconds; if parsing fails, the original string is used unchanged.
		try {
		Date d = format.parse(tm_create);
		format = new SimpleDateFormat("MM-dd HH:mm");
		tm_create = format.format(d);
		} catch (ParseException e) {
		}
		buffer.append("<p>").append(title).append("<br/>").append(src).append("&nbsp;").append(tm_create)
		.append("<BR/>-----------------------------</p>").append(content)
		.append("<p>原文链接：" + url + "</p>").append("<p>" + "-----------------------------" + "</p>");
		
		if(appShare != null)
			buffer.append("<p>" + appShare + "</p>");
		
		buffer.append("<p>《新闻速递》是一款全球高品位高效能人士都在使用的个性化新闻应用，依照你的新闻口味、给你独家阅读体验！</p>");
		buffer.append("点击下载<a href=\"http://www.news-app.example/download\">  新闻速递  </a>：http://www.news-app.example/download");
		
		buffer.append("</body></html>");
		String html = buffer.toString();

		return Html.fromHtml(html);
	}
	
	/**
	 * Produces four spaces, the share_title_with_at string and a space, then the title and a
	 * newline when the title is non-empty. After that come another newline, the original-link
	 * label directly followed by the URL, a newline and the from text.
	 */
	static String buildShareText(final Context context,final NewsItem it, final String from, final String articleurl){
		final StringBuilder sb = new StringBuilder();
		sb.append("    ").append(context.getString(R.string.share_title_with_at)).append(" ");
		if (it != null && !TextUtils.isEmpty(it.title)) {
			sb.append(it.title).append("\n");
		}
		sb.toString();
		final String originalLink = context.getString(R.string.share_original_link);
		final String shareText = sb.append("\n").append(originalLink).append(articleurl).append("\n").append(from).toString();
		return shareText;
	}
	
	/**
	 * Parses news as JSON into a NewsItem and returns its summary; any parse failure returns null.
	 */
	static String extractSummary(final String news) {
		String summary = null;
		try {
			JSONObject json = new JSONObject(news);
			NewsItem item = NewsItem.parse(json);
			summary = item.summary;
			Logger.debug("***", "summary:" + summary);
		} catch (Exception ex) {

		}
		return summary;
	}

	/**
	 * Returns null if any argument is empty; otherwise it returns the base article address plus
	 * itemId, with a query code appended by target. Branches are tried in order and the first
	 * package match wins. So the mail test on className applies only to packages that no earlier
	 * branch matched, e.g. a class containing mail in an unmatched package gives base + itemId +
	 * "?s=4". A com.evernote package whose class is outside com.evernote.note gets no code at all.
	 */
	public static String buildShareUrl(String itemId, String packageName, String className) {
		if(TextUtils.isEmpty(itemId) || TextUtils.isEmpty(packageName) || TextUtils.isEmpty(className))
			return null;
		String articleurl = "http://news-app.example/" + itemId;	
		if(packageName.equalsIgnoreCase("com.tencent.mm")) {
			if(className.endsWith("pengyou"))
				articleurl += "?s=8";
			else
				articleurl += "?s=3";
		} else if(packageName.equalsIgnoreCase("com.qzone")) {
				articleurl += "?s=10";
		} else if(packageName.equalsIgnoreCase("com.sina.weibo")) {
				articleurl += "?s=1";
		} else if(packageName.equalsIgnoreCase("com.tencent.mobileqq")) {
				articleurl += "?s=9";
		} else if(packageName.startsWith("com.evernote")) {
			if(className.startsWith("com.evernote.note"))
				articleurl += "?s=7";
		} else if(packageName.startsWith("com.youdao.note")){
				articleurl += "?s=12";
		} else if(packageName.startsWith("com.xiaomi.channel")) {
			    articleurl += "?s=11";
		} else if(className.contains("mail")){
			    articleurl += "?s=4";
		} else if(packageName.startsWith("com.tencent.weibo")){
				articleurl += "?s=5";
		}
			
		return articleurl;
	}
		

	/**
	 * Walks the img tags left to right. While item.imageUrls has an unused entry, everything
	 * between "<img " and "/>" is replaced by a src attribute holding the next URL, so a tag with
	 * class and src attributes and first URL u becomes <img src="u"/>. Returns null if html or
	 * item is null.
	 */
	public static String replaceImageSources(String html, NewsItem item) {

		if (html == null || item == null)
			return null;

		int imgIndx = -1;
		int imgEnd = -1;
		int searchFrom = 0;
		int count = 0;
		do {
			imgIndx = html.indexOf("<img", searchFrom);
			// Only a positive index continues, so a tag at the very start of html is not rewritten
			// and ends the loop.
			if (imgIndx > 0) {
				imgEnd = html.indexOf("/>", imgIndx);
				if (imgEnd <= imgIndx) {
					// tag not closed with "/>": move past it
					searchFrom = imgIndx + 1;
					continue;
				}

				// show original or large images
				String imgTag = null;
				if (item != null && item.imageUrls != null && count < item.imageUrls.size()) {
					// Image URLs are consumed by order of appearance; img tags beyond the
					// available URLs take the removal path below.
					imgTag = html.substring(0, imgIndx + 5) + "src=" + "\"" + item.imageUrls.get(count) + "\""
							+ html.substring(imgEnd);
				} else {
					// With no image URL left the whole tag, including the closing "/>", is removed.
					imgTag = html.substring(0, imgIndx) + html.substring(imgEnd + 2);
				}
				html = imgTag;
				count++;
				searchFrom = imgIndx + 30;
			}

		} while (imgIndx > 0);

		// replaceAll treats its first argument as a regular expression, so the dots in the host
		// string match any character.
		html = html.replaceAll("mage1.img-origin.example", "i3.img-cdn.example");

		return html;
	}

	/**
	 * 分享方法
	 * 
	 * @param context
	 * @param item
	 * @param channelId
	 * @param packageName
	 * @param className
	 */
	public static final void share(final Context context, final NewsItem item, final String channelId,
			final String packageName, final String className) {
		// Nothing happens when className is empty or item is null. packageName is dereferenced
		// later without a check, so callers must pass it non-null.
		if (TextUtils.isEmpty(className) || item == null)
			return;

		String articleurl = buildShareUrl(item.docId, packageName, className);

		Intent shareIDIntent = new Intent();
		shareIDIntent.setAction(Intent.ACTION_SEND);
		shareIDIntent.setType("text/*");
		String shareTitle = context.getString(R.string.share_title) + " " + item.title;
		// The SMS and email packages get a from line built around app_name; every other target
		// gets the share_from string.
		String from;
		if("com.android.mms".equals(packageName) || "com.android.email".equals(packageName))
			from = "(分享自【"+ context.getString(R.string.app_name) + "】应用)";
		else
			from = context.getString(R.string.share_from); 
		String summary = null;
		// item.content is parsed as JSON with a "content" field holding the article html; on
		// failure summary stays null and the later branches fall back to the plain text.
		try {
			JSONObject json = new JSONObject(item.content);
			summary = JsonUtil.optString(json,"content");
		} catch (Exception ex) {

		}
		String text ;
		// Targets in this first branch get buildShareText; all others get the bracketed title,
		// then the link label plus URL, then the from line, separated by CRLF.
		if (className.startsWith("com.sina.weibo") || className.contains("com.tencent.WBlog.intentproxy.TencentWeiboIntent")){
			text  = buildShareText(context, item, from, articleurl);
			shareIDIntent.setType("text/*");
		} else if(className.startsWith("com.tencent.mobileqq")) {
			text = "【"+ item.title + "】\r\n" + context.getString(R.string.share_original_link) + articleurl + "\r\n" + from;			
		} else {
			text = "【"+ item.title + "】\r\n" + context.getString(R.string.share_original_link) + articleurl + "\r\n" + from;	
		}
		
		// The branches are tested in this order, so a class name containing mail takes the email
		// path even when a later branch would also match.
		if (className.contains("mail")) {
			shareIDIntent.setType("image/*");
			// The bundled asset is copied to app_share.jpg in the image folder only if that file
			// does not already exist.
			String destPath = String.format("%s/app_share.jpg", StorageUtil.getImageDir());
			copyToFile("file:///android_asset/app_share.jpg", destPath);
			String appShare = "新闻速递 - 重新定义新闻客户端";
			shareIDIntent.putExtra(Intent.EXTRA_TEXT, buildEmailBody(context, summary, item.title, item.date, item.source, articleurl, appShare));

			getImageUri(item);
		} else if (className.equals("com.tencent.mm.ui.tools.ShareImgUI")) {
			shareToWeChat(context, item, articleurl, summary, false);
			return;
		} else if (className.equals("com.tencent.mm.ui.tools.pengyou")) {
			shareToWeChat(context, item, articleurl, summary, true);
			return;
		} else if(packageName.equals("com.youdao.note")) {
			String content = null;
			if(summary != null) {
				content = "<html><p>原文链接:" + articleurl + "</p>" + summary + "</html>";
				content = replaceImageSources(content, item);
			} else
				content = text.toString();
			attachImage(item, shareIDIntent);
			shareIDIntent.putExtra(Intent.EXTRA_TEXT, content);
		} else if(packageName.startsWith("com.evernote") && className.startsWith("com.evernote.note")){
			String content = null;
			// Html.fromHtml followed by toString strips the markup, leaving the summary as plain
			// text.
			if(summary != null) {
				content = summary;
				Spanned s = Html.fromHtml(content);
				content = s.toString(); 
			}	else
				content = text.toString(); 
			shareIDIntent.putExtra(Intent.EXTRA_TEXT, content);
			attachImage(item, shareIDIntent);
		} else if(className.startsWith("com.tencent.mobileqq") || "com.android.mms".equals(packageName)) {
			shareIDIntent.putExtra(Intent.EXTRA_TEXT, text);
		} else {
			attachImage(item, shareIDIntent);
			shareIDIntent.putExtra(Intent.EXTRA_TEXT, text);
		}
		// SMS uses a separate ACTION_SENDTO intent with the text in sms_body; shareIDIntent and
		// its extras are not used in that case.
		if(packageName.equals("com.android.mms")) {
			Uri uri = Uri.parse("smsto:");
			Intent it = new Intent(Intent.ACTION_SENDTO, uri);
			it.putExtra("sms_body", text);
			context.startActivity(it);
		} else {
			shareIDIntent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
			shareIDIntent.putExtra(Intent.EXTRA_TITLE, shareTitle);
			// The installed versionCode of this package is looked up; if the package is absent it
			// stays Integer.MAX_VALUE and the intent is addressed by package. Below 1069 the
			// intent targets the exact class with type text/html; otherwise only the package is
			// set and that app picks its receiving activity.
			if(packageName.equals("com.xiaomi.channel")){
				PackageManager pm = context.getPackageManager();
				List<PackageInfo> packages = pm.getInstalledPackages(PackageManager.GET_ACTIVITIES);
				int versionCode = Integer.MAX_VALUE;
				for(PackageInfo pi : packages) {
					if(pi.packageName.equals(packageName)) {
						versionCode = pi.versionCode;
						break;
					}
				}
				if(versionCode < 1069) {
					shareIDIntent.setType("text/html");
					shareIDIntent.setClassName(packageName, className);
				} else {
					shareIDIntent.setPackage(packageName);
				}
			} else
				shareIDIntent.setClassName(packageName, className);
			// A new random uuid is passed to HipuApplication.pushUrl and is also attached as the
			// "uuid" extra on the intent.
			String uuid = UUID.randomUUID().toString();
			HipuApplication.getInstance().pushUrl(uuid);
			shareIDIntent.putExtra("uuid", uuid);
			context.startActivity(shareIDIntent);
		}
		// Runs after either launch, SMS included; an exception from startActivity would skip it.
		ActionReporter.logShare(context, item.docId, channelId, null, packageName, item.meta);
	}

	/**
	 * Sends a webpage message through the SDK: the link as page URL, the title, the summary as
	 * description and a cached thumbnail when there is one. isCircle selects the timeline scene;
	 * otherwise the session scene is used.
	 */
	static void shareToWeChat(final Context context, final NewsItem item, final String link, final String text,
			final boolean isCircle) {
		final PackageManager packageManager = HipuApplication.getInstance().getPackageManager();
		Intent it = new Intent();
		it.setAction(Intent.ACTION_SEND);
		it.setType("text/*");
		List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(it, PackageManager.GET_ACTIVITIES);
		boolean found = false;
		for (final ResolveInfo info : resolveInfo) {
			if (SharePlatform.WECHAT.packageName.equals(info.activityInfo.packageName)) {
				found = true;
				break;
			}
		}
		if (!found) {
			Toast.makeText(context, R.string.hint_download_weichat, Toast.LENGTH_SHORT).show();
		} else {

			if (item == null)
				return;

			final IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
			// If registerApp throws, a failure toast is shown and nothing is sent.
			try {
				api.registerApp("YOUR_WECHAT_APP_ID");
			} catch (Exception e) {
				Toast.makeText(context, R.string.operation_fail, Toast.LENGTH_SHORT).show();
				return;
			}

			final WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = link;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = item.title;
			try {
				if (TextUtils.isEmpty(item.summary) && TextUtils.isEmpty(item.content)) {
					JSONObject json = new JSONObject(item.content);
					NewsItem newsItem = NewsItem.parse(json);
					item.summary = newsItem.summary;
				}
			} catch (Exception ex) {
			}
			// A missing summary is taken from the JSON in item.content and written back onto item,
			// so the caller's object keeps it.
			if (TextUtils.isEmpty(item.summary) && !TextUtils.isEmpty(item.content)) {
				item.summary = extractSummary(item.content);
			}

			if (!TextUtils.isEmpty(item.summary)) {
				msg.description = item.summary;
			}

			// get image thumbnail
			if (item != null && item.image != null) {
				// Uses the same size-3 cache name as getImageUri; decoding errors are ignored, and
				// then the message goes without a thumbnail.
				String fileName = StorageUtil.getImageFileName(item.image, 3);
				if (ImageCache.exists(fileName)) {
					byte[] buffer = ImageCache.get(fileName);
					try {
						Bitmap img = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
						msg.setThumbImage(img);
					} catch (Exception e) {

					}
				}
			}

			final SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The transaction key is "text" followed by the current time in milliseconds.
			req.transaction = makeUniqueKey("text");
			req.message = msg;
			req.scene = isCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

			api.sendReq(req);
		}

	}

	public static void copyToFile(String src, String dst) {
		File file = null;

		file = new File(dst);
		if (!file.exists()) {
			try {
				file.createNewFile();
				FileOutputStream output = new FileOutputStream(dst);
				InputStream is = null;
				if (src.startsWith("file:///android_asset/")) {
					String fileName = src.substring("file:///android_asset/".length());
					is = HipuApplication.getInstance().getApplicationContext().getResources().getAssets()
							.open(fileName);
				} else
					is = new FileInputStream(src);

				byte[] buff = new byte[4960];
				if (is != null && output != null) {

					for (;;) {
						// read returns -1 at end of stream, which ends the loop; each pass moves
						// at most 4960 bytes.
						int i = is.read(buff);
						if (i > 0)
							output.write(buff, 0, i);
						else
							break;
					}

					output.flush();
					output.close();
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * When getImageUri gives null, the intent keeps its current type and gets no stream, so a
	 * text-only share still goes ahead.
	 */
	public static void attachImage(NewsItem it,Intent shareIntent) {
			Uri imageUri = getImageUri(it);
			if (imageUri != null) {
				shareIntent.setType("image/*");
				shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
			}
	}

	/**
	 * Two calls within the same millisecond with the same prefix return the same key.
	 */
	static String makeUniqueKey(String prefix) {
		if (prefix == null)
			return String.valueOf(System.currentTimeMillis());
		else
			return prefix + System.currentTimeMillis();
	}

	// replaces each <img .../> tag with its src URL, pointing the query at the image server
	private static String rewriteImageUrls(String news) {
		// Each pass rewrites the first remaining tag. The loop ends when no complete tag is left
		// or when that first tag lacks a quoted src. E.g. a tag whose src is path?id=5 becomes the
		// image.php address followed by id=5.
		for (;;) {
			int begin = news.indexOf("<img", 0);
			if (begin == -1)
				break;
			int end = news.indexOf("/>", begin);
			if (end == -1)
				break;
			String img = news.substring(begin, end + "/>".length());
			int ssrc = img.indexOf("src=\"", 0);
			if (ssrc == -1)
				break;
			int esrc = img.indexOf("\"", ssrc + "src=\"".length());
			if (esrc == -1)
				break;
			String src = img.substring(ssrc + "src=\"".length(), esrc);
			// A src without a query string is kept as it is. With one, everything up to and
			// including the first ? is swapped, and String.replace swaps every copy of that prefix
			// inside src.
			int queryStart = src.indexOf("?");
			if (queryStart != -1) {
				String prefix = src.substring(0, queryStart + 1);
				src = src.replace(prefix, "http://i3.img-cdn.example/image.php?");
			}
			// replace also turns any identical copies of this tag further on into the same text.
			news = news.replace(img, src);
		}
		return news;
	}
}
