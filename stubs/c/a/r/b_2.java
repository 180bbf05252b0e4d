// Stand-in for the reactive-streams library's two-argument function (RxJava 2's BiFunction).
package c.a.r;

public interface b_2<T1, T2, R> {
    R a(T1 first, T2 second) throws Exception;
}
