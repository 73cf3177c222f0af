package android.support.v7;

/**
 * One app of the ad library's app list (pkg, iurl, burl, ocurl, active); the banner url and the
 * active flag are not read.
 */
public class AppAd {
	private final String pkg;
	private final String iurl;
	private final String ocurl;

	/**
	 * The arguments follow the list's field order: pkg, iurl, burl, ocurl, active.
	 */
	public AppAd(String pkg, String iurl, String burl, String ocurl, int active) {
		this.pkg = pkg;
		this.iurl = iurl;
		this.ocurl = ocurl;
	}

	/** Package name (image cache key). */
	public String getPackageName() {
		return pkg;
	}

	/** Icon url. */
	public String getIconUrl() {
		return iurl;
	}

	/** Link opened on click. */
	public String getOpenUrl() {
		return ocurl;
	}
}
