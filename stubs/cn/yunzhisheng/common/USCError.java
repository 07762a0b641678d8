// A stand-in for the Unisound USC SDK's cn.yunzhisheng.common.USCError (the SDK is not served by any registry).
package cn.yunzhisheng.common;

public class USCError {
	public int code;
	public String msg;

	public USCError(int code, String msg) {
		this.code = code;
		this.msg = msg;
	}
}
