// A stand-in for the Umeng social SDK's SnsAccount.
package com.umeng.socialize.bean;

public class SnsAccount {

	private String profileUrl;

	public String getProfileUrl() {
		return profileUrl;
	}
}
