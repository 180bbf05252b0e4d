// Stand-in for the reactive-streams library's subject without replay (RxJava 2's PublishSubject).
package c.a.w;

import io.reactivex.subjects.PublishSubject;

public class b_2<T> extends c_2<T> {
    private b_2() {
        super(PublishSubject.<T>create().toSerialized());
    }

    public static <T> b_2<T> k() {
        return new b_2<>();
    }
}
