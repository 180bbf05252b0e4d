// Stand-in for the reactive-streams library's subject (RxJava 2's Subject), handing on to RxJava 2.
package c.a.w;

import io.reactivex.subjects.Subject;

public class c_2<T> extends c.a.h<T> {
    private final Subject<T> subject;

    c_2(Subject<T> subject) {
        super(subject);
        this.subject = subject;
    }

    public void a(T item) {
        subject.onNext(item);
    }

    public void a(Throwable error) {
        subject.onError(error);
    }
}
