// Stand-in for the reactive-streams library's Retrofit call adapter: service methods that return the stream
// type c.a.h make the call when subscribed and emit the response body.
package c.a;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;

public final class StreamCallAdapterFactory extends CallAdapter.Factory {
    public static StreamCallAdapterFactory create() {
        return new StreamCallAdapterFactory();
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        if (getRawType(returnType) != h.class) return null;
        final Type bodyType = getParameterUpperBound(0, (ParameterizedType) returnType);
        return new CallAdapter<Object, h<Object>>() {
            @Override
            public Type responseType() {
                return bodyType;
            }

            @Override
            public h<Object> adapt(final Call<Object> call) {
                return h.a(new j<Object>() {
                    @Override
                    public void a(i<Object> emitter) throws Exception {
                        Response<Object> response = call.clone().execute();
                        if (response.isSuccessful()) {
                            emitter.a(response.body());
                            emitter.b();
                        } else {
                            emitter.a(new HttpException(response));
                        }
                    }
                });
            }
        };
    }
}
