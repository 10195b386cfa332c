package cn.sharesdk.tencent.qzone;

// Stand-in for ShareSDK's QZone platform: only its name, which the share stand-in answers for.
public class QZone {
	public static final String NAME = "QZone";
}
