// Stand-in for the reactive-streams library's disposable (RxJava 2's Disposable).
package c.a.q;

import io.reactivex.disposables.Disposable;

public class b_2 {
    final Disposable disposable;

    public b_2(Disposable disposable) {
        this.disposable = disposable;
    }
}
