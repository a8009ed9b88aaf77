// Stand-in for the JPush SDK's alias/tag callback (cn.jpush.android.api.TagAliasCallback), for this
// app's build under Robolectric.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	void gotResult(int responseCode, String alias, Set<String> tags);
}
