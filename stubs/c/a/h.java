// Stand-in for the reactive-streams library's stream type (RxJava 2's Observable), handing on to RxJava 2.
package c.a;

import java.util.concurrent.Callable;

import c.a.r.b_2;
import c.a.r.d_2;
import c.a.r.e_2;
import c.a.r.g;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.Scheduler;

public class h<T> implements k<T> {
    private final Observable<T> observable;

    protected h(Observable<T> observable) {
        this.observable = observable;
    }

    @Override
    public void subscribe(Observer<? super T> observer) {
        observable.subscribe(observer);
    }

    public static <T> h<T> b(T item) {
        return new h<>(Observable.just(item));
    }

    public static <T> h<T> b(Throwable error) {
        return new h<>(Observable.<T>error(error));
    }

    public static <T> h<T> a(final Callable<? extends k<? extends T>> supplier) {
        return new h<>(Observable.defer(supplier));
    }

    public static <T> h<T> a(final j<T> source) {
        return new h<>(Observable.create((ObservableEmitter<T> emitter) -> source.a(new i<>(emitter))));
    }

    public static <T> h<T> a(k<? extends T> first, k<? extends T> second) {
        return new h<>(Observable.merge(first, second));
    }

    public static <T1, T2, R> h<R> a(k<? extends T1> first, k<? extends T2> second,
                                     final b_2<? super T1, ? super T2, ? extends R> combiner) {
        return new h<>(Observable.combineLatest(first, second, combiner::a));
    }

    public h<T> a(final g<? super T> predicate) {
        return new h<>(observable.filter(predicate::a));
    }

    public <R> h<R> a(final e_2<? super T, ? extends k<? extends R>> mapper) {
        return new h<>(observable.flatMap(mapper::a));
    }

    public h<T> a(Scheduler scheduler) {
        return new h<>(observable.observeOn(scheduler));
    }

    public h<T> b(Scheduler scheduler) {
        return new h<>(observable.subscribeOn(scheduler));
    }

    public h<T> c(final d_2<? super T> action) {
        return new h<>(observable.doOnNext(action::a));
    }

    public c.a.q.b_2 d(final d_2<? super T> onNext) {
        return new c.a.q.b_2(observable.subscribe(onNext::a));
    }

    public c.a.q.b_2 a(final d_2<? super T> onNext, final d_2<? super Throwable> onError) {
        return new c.a.q.b_2(observable.subscribe(onNext::a, onError::a));
    }

    public h<T> e() {
        return new h<>(observable.hide());
    }
}
