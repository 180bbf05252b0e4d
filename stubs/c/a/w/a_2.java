// Stand-in for the reactive-streams library's subject that replays its latest value (RxJava 2's BehaviorSubject).
package c.a.w;

import io.reactivex.subjects.BehaviorSubject;

public class a_2<T> extends c_2<T> {
    private a_2() {
        super(BehaviorSubject.<T>create().toSerialized());
    }

    public static <T> a_2<T> k() {
        return new a_2<>();
    }
}
