package managers;

import engine.GameActivity;

/**
 * Sign-in (Facebook), without an SDK: the player is signed in only when an id is stored in game
 * state ("facebookId"); the ids whose messages are not notified are stored comma-separated in
 * "facebookBlockedIds".
 */
public class FacebookManager {
	public static final String FACEBOOK_ID = "facebookId";
	public static final String BLOCKED_IDS = "facebookBlockedIds";

	/**
	 * The signed-in id, or null when none is stored.
	 */
	public static String getFacebookId() {
		if (GameActivity.dcm == null) return null;
		return GameActivity.dcm.getGameStateProperty(FACEBOOK_ID);
	}

	public static boolean isBlocked(String facebookId) {
		if (facebookId == null || GameActivity.dcm == null) return false;
		String blocked = GameActivity.dcm.getGameStateProperty(BLOCKED_IDS);
		if (blocked == null) return false;
		for (String id : blocked.split(",")) {
			if (id.trim().equalsIgnoreCase(facebookId)) return true;
		}
		return false;
	}
}
