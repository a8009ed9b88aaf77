// Stand-in for the Tencent QQ SDK's QQAuth (com.tencent.connect.auth.QQAuth), for this app's build
// under Robolectric. The app only declares a field of this type and never sets it.
package com.tencent.connect.auth;

public class QQAuth {
}
