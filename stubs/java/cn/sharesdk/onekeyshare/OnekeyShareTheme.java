package cn.sharesdk.onekeyshare;

// Stand-in for the look of ShareSDK's share dialog; the stand-in shows no dialog.
public enum OnekeyShareTheme {
	SKYBLUE, CLASSIC
}
