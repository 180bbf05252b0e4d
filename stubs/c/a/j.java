// Stand-in for the reactive-streams library's emitter callback (RxJava 2's ObservableOnSubscribe).
package c.a;

public interface j<T> {
    void a(i<T> emitter) throws Exception;
}
