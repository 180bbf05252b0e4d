// Stand-in for the reactive-streams library's plugins (RxJava 2's RxJavaPlugins): the global error handler.
package c.a.u;

import io.reactivex.plugins.RxJavaPlugins;

public class a_2 {
    public static void a(final c.a.r.d_2<Throwable> handler) {
        RxJavaPlugins.setErrorHandler(handler::a);
    }
}
