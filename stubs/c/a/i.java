// Stand-in for the reactive-streams library's emitter (RxJava 2's ObservableEmitter), handing on to RxJava 2.
package c.a;

import io.reactivex.ObservableEmitter;

public class i<T> {
    private final ObservableEmitter<T> emitter;

    i(ObservableEmitter<T> emitter) {
        this.emitter = emitter;
    }

    public void a(T item) {
        emitter.onNext(item);
    }

    public void a(Throwable error) {
        emitter.onError(error);
    }

    public void b() {
        emitter.onComplete();
    }
}
