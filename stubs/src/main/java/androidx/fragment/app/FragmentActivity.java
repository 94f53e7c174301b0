// Stand-in for androidx.fragment's FragmentActivity, which Maven Central does not serve: not the
// real thing. It exists so that Glide (which offers with(FragmentActivity)) compiles and loads; the
// app's activities are support-library activities, never this one.
package androidx.fragment.app;

public class FragmentActivity extends android.app.Activity {
}
