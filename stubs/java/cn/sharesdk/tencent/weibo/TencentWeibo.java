package cn.sharesdk.tencent.weibo;

// Stand-in for ShareSDK's TencentWeibo platform: only its name, which the share stand-in answers for.
public class TencentWeibo {
	public static final String NAME = "TencentWeibo";
}
