/*
 * Lists the share targets, each with a string key, a display label, an icon resource, and an
 * optional package and activity name for launching a specific app directly. fromKey maps stored
 * keys back to constants, and toString returns the key, so a key round-trips through string
 * conversion. quickPlatforms is the subset shown for quick sharing, in display order.
 */
package unnamed;

import com.wellatro.nanshen.R;

public enum SharePlatform
{
  MOMENTS("moments", "微信朋友圈", R.drawable.selector_share_friends, "com.tencent.mm", "com.tencent.mm.ui.tools.pengyou"),
  WECHAT("wechat", "微信好友", R.drawable.selector_share_wechat, "com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"),
  /**
   * Entries with null package and activity names have no direct launch target in this table.
   */
  WEIBO("weibo", "新浪微博", R.drawable.selector_share_sina, null, null),
  QQ("qq", "QQ", R.drawable.selector_share_qq, "com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity"),
  QQ_ZONE("qqzone", "QQ空间", R.drawable.selector_share_qzone, "com.qzone", "com.qzone.ui.operation.QZonePublishMoodActivity"),
  TENCENT_WEIBO("tencent_weibo", "腾讯微博", R.drawable.selector_share_tencent, null, null),
  MAIL("mail", "邮箱", R.drawable.selector_share_mail, "com.android.email", "com.android.email.activity.MessageCompose"),
  SMS("sms", "短信", R.drawable.selector_share_sms, "com.android.mms", "com.android.mms.ui.ComposeMessageRouterActivity"),
  EVERNOTE("evernote", "印象笔记", R.drawable.selector_share_evernote, null, null),
  MORE("more", "更多", R.drawable.selector_share_more, null, null),
  MILIAO("miliao", "米聊", R.drawable.selector_share_miliao, "com.xiaomi.channel", "com.xiaomi.channel.ui.XMMainTabActivity"),
  /**
   * Sentinel returned by fromKey when no key matches; its icon is -1 rather than a real resource.
   */
  NULL("null", "Null", -1, null, null);
  
  /**
   * The subset and order of platforms for quick sharing; getQuickPlatforms returns this same
   * array.
   */
  public static SharePlatform[] quickPlatforms = { MOMENTS, WECHAT, WEIBO, QQ, QQ_ZONE, TENCENT_WEIBO, SMS, MORE };
  public final String activityName;
  /**
   * Not final, unlike the other fields, so it can be reassigned on a constant at run time.
   */
  public int iconRes;
  public final String key;
  public final String label;
  public final String packageName;
  
  /**
   * Arguments come in the order key, label, icon, package, activity, which differs from the order
   * the fields are assigned in.
   */
  private SharePlatform(String paramString1, String paramString2, int paramInt, String paramString3, String paramString4)
  {
    this.label = paramString2;
    this.iconRes = paramInt;
    this.key = paramString1;
    this.packageName = paramString3;
    this.activityName = paramString4;
  }
  
  /**
   * Scans every constant in declaration order and returns the first whose key equals the argument.
   * An unknown key or a null argument gives NULL, because key.equals(null) is false, so callers
   * get a non-null value.
   */
  public static SharePlatform fromKey(String paramString)
  {
    SharePlatform[] arrayOfSharePlatform = values();
    int i = arrayOfSharePlatform.length;
    for (int j = 0;; j++)
    {
      if (j >= i) {
        return NULL;
      }
      SharePlatform localSharePlatform = arrayOfSharePlatform[j];
      if (localSharePlatform.key.equals(paramString)) {
        return localSharePlatform;
      }
    }
  }
  
  public static SharePlatform[] getQuickPlatforms()
  {
    return quickPlatforms;
  }
  
  @Override
  public String toString()
  {
    return this.key;
  }
}
