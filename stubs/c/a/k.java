// Stand-in for the reactive-streams library's source type (RxJava 2's ObservableSource), handing on to RxJava 2.
package c.a;

import io.reactivex.ObservableSource;

public interface k<T> extends ObservableSource<T> {
}
