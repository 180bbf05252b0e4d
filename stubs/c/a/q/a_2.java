// Stand-in for the reactive-streams library's composite disposable (RxJava 2's CompositeDisposable).
package c.a.q;

import io.reactivex.disposables.CompositeDisposable;

public class a_2 {
    private final CompositeDisposable disposables = new CompositeDisposable();

    public void c(b_2 disposable) {
        disposables.add(disposable.disposable);
    }

    public void b() {
        disposables.dispose();
    }
}
