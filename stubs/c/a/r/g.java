// Stand-in for the reactive-streams library's predicate (RxJava 2's Predicate).
package c.a.r;

public interface g<T> {
    boolean a(T value) throws Exception;
}
