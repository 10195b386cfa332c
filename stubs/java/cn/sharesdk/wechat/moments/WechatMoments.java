package cn.sharesdk.wechat.moments;

// Stand-in for ShareSDK's WechatMoments platform: only its name, which the share stand-in answers for.
public class WechatMoments {
	public static final String NAME = "WechatMoments";
}
