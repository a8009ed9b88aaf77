// Stand-in for the Tencent QQ SDK's error report (com.tencent.tauth.UiError), for this app's build
// under Robolectric. The app only names it as the onError parameter; the stand-in never reports
// errors.
package com.tencent.tauth;

public class UiError {
}
