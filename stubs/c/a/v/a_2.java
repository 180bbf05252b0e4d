// Stand-in for the reactive-streams library's schedulers (RxJava 2's Schedulers).
package c.a.v;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public class a_2 {
    public static Scheduler a() {
        return Schedulers.io();
    }
}
