// Stand-in for the ShareSDK sign-in service (not served on Maven Central; signs in a local account): the WeChat platform name.
package cn.sharesdk.wechat.friends;

public class Wechat {

    public static final String NAME = "Wechat";

    private Wechat() {
    }
}
