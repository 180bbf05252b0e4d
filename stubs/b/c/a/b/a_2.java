// Stand-in for the view-events library's view helpers (RxBinding's RxView): a view's clicks as a stream.
package b.c.a.b;

import android.view.View;

import c.a.h;
import c.a.i;
import c.a.j;

public final class a_2 {
    private a_2() {
    }

    public static h<Object> a(final View view) {
        return h.a(new j<Object>() {
            @Override
            public void a(final i<Object> emitter) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        emitter.a((Object) v);
                    }
                });
            }
        });
    }
}
