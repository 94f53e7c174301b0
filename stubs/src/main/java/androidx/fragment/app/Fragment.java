// Stand-in for androidx.fragment's Fragment, which Maven Central does not serve: not the real
// thing. It exists so that Glide (which offers with(Fragment)) compiles and loads; this app hands
// Glide only Contexts, never an androidx Fragment.
package androidx.fragment.app;

public class Fragment {
}
