// A stand-in for the Umeng feedback SDK's NotificationType.
package com.umeng.fb;

public enum NotificationType {
	AlertDialog, NotificationBar
}
