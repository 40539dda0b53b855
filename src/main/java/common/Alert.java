package common;

/**
 * A timer that expires at a yyyyMMddHHmmss time stamp.
 */
public class Alert {
	private long expirationTimeStamp;

	public Alert(long expirationTimeStamp) {
		this.expirationTimeStamp = expirationTimeStamp;
	}

	public static Alert setRelativeExpirationSeconds(long seconds) {
		return new Alert(F.getYYYYMMDDHHSS(seconds));
	}

	public Long getExpirationTimeStamp() {
		return expirationTimeStamp;
	}

	// Never below 0.
	public long getTimeLeftSeconds() {
		return Math.max(0, F.getSecondsDiff(F.getYYYYMMDDHHSS(), expirationTimeStamp));
	}

	public boolean isExpired() {
		return getTimeLeftSeconds() <= 0;
	}
}
