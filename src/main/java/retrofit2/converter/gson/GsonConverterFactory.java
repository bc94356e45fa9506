/*
 * A Retrofit converter factory that writes request bodies and reads response bodies with one
 * shared Gson. In both directions it looks up a Gson TypeAdapter for the declared type and passes
 * it, with the Gson, to a converter object that does the actual reading or writing.
 */
package retrofit2.converter.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Hands out converters that share one `gson` instance, with the adapter looked up per requested
 * type.
 */
public final class GsonConverterFactory extends Converter.Factory {

    private final Gson gson;

    /**
     * The private constructor leaves create as the only way in, so the null check always runs.
     */
    private GsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static GsonConverterFactory create(Gson gson) {
        // Rejecting null here keeps it out of every converter built later.
        if (gson == null) throw new NullPointerException("gson == null");
        return new GsonConverterFactory(gson);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                         Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // Annotations are ignored and null is never returned, so this factory claims every type,
        // and any converter factory added after it is never consulted.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonRequestBodyConverter<>(gson, adapter);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                         Retrofit retrofit) {
        // Gson caches adapters per type, so building a converter for a type it has already seen
        // costs little.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonResponseBodyConverter<>(gson, adapter);
    }
}
