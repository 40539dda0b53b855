package managers;

/**
 * Ads, as a local stand-in (no ad network): a rewarded video is always ready; showing it plays
 * nothing and reports it watched, so VideoAdReward pays by its own rules. Interstitials show
 * nothing.
 */
public class AdManager {
	public enum InterstitialType {
		LEVELUP
	}

	public static boolean isVideoAvailable() {
		return true;
	}

	/**
	 * Reports the video watched, then runs onFinished when given.
	 */
	public static void showVideo(Runnable onFinished) {
		RewardManager.videoAdWatched();
		if (onFinished != null) onFinished.run();
	}

	public static void showInterstitial(InterstitialType type) {
	}
}
