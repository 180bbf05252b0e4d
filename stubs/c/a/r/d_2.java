// Stand-in for the reactive-streams library's consumer (RxJava 2's Consumer).
package c.a.r;

public interface d_2<T> {
    void a(T value) throws Exception;
}
