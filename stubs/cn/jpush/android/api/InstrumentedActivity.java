// Stand-in for the push service SDK's base activity, which no registry serves: a plain
// Activity that lets MainActivity run. The push service itself is not rebuilt.
package cn.jpush.android.api;

import android.app.Activity;

public class InstrumentedActivity extends Activity {
}
