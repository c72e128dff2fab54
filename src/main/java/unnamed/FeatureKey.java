/*
 * Each constant stores its interval in milliseconds, which CacheStateStore reads to decide when
 * the work is due again.
 */
package unnamed;

/**
 * Work done now and then; each is due again once its interval has passed.
 */
public enum FeatureKey {
	LOGIN(FeatureKey.DAY),
	CHECK_UPDATE(FeatureKey.DAY),
	REPORT_LOCATION(FeatureKey.DAY),
	CLEAR_IMAGE_CACHE(FeatureKey.DAY),
	BIND_PUSH_TOKEN(FeatureKey.DAY),
	AD_APP_INSTALL_CHECK(FeatureKey.DAY),
	CHANNEL_LIST(FeatureKey.DAY),
	POPULAR_NEWS(FeatureKey.HALF_HOUR),
	POPULAR_NEWS_CACHE(FeatureKey.HALF_HOUR),
	HOT_NEWS(FeatureKey.HALF_HOUR),
	FAVORITE_LIST(FeatureKey.HALF_HOUR),
	CACULATE_CACHE(FeatureKey.HALF_HOUR);

	/**
	 * HALF_HOUR is 1,800,000 ms and DAY is 86,400,000 ms. The constants above can use them only
	 * through the qualified names because they are compile-time constants.
	 */
	private static final long HALF_HOUR = 30 * 60 * 1000L;
	private static final long DAY = 24 * 60 * 60 * 1000L;

	final long interval;

	FeatureKey(long interval) {
		this.interval = interval;
	}
}
