// Stand-in for the reactive-streams library's function (RxJava 2's Function).
package c.a.r;

public interface e_2<T, R> {
    R a(T value) throws Exception;
}
