package cn.sharesdk.wechat.friends;

// Stand-in for ShareSDK's Wechat platform: only its name, which the share stand-in answers for.
public class Wechat {
	public static final String NAME = "Wechat";
}
