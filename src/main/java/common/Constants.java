package common;

public class Constants {

	// Slots of the status bar notifications (Alarm maps ID1..ID9 to slots 1..9, the rest to 0).
	public enum NotificationId {
		ID0, ID1, ID2, ID3, ID4, ID5, ID6, ID7, ID8, ID9
	}
}
