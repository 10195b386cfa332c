package cn.sharesdk.tencent.qq;

// Stand-in for ShareSDK's QQ platform: only its name, which the share stand-in answers for.
public class QQ {
	public static final String NAME = "QQ";
}
