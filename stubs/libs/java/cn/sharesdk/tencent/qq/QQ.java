// Stand-in for the ShareSDK sign-in service (not served on Maven Central; signs in a local account): the QQ platform name.
package cn.sharesdk.tencent.qq;

public class QQ {

    public static final String NAME = "QQ";

    private QQ() {
    }
}
