// A stand-in for the Umeng social SDK's SocializeUser.
package com.umeng.socialize.bean;

public class SocializeUser {
	public SnsAccount loginAccount;
}
