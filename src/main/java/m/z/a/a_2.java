package m.z.a;

import c.b.c.f_2;
import c.b.c.v;

import i.h0;
import i.j0;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import m.h_2;
import m.u;

/**
 * Hands out converters that share one `gson` instance, with the adapter looked up per requested
 * type.
 */
public final class a_2 extends h_2.a_2 {

    private final f_2 a;

    private a_2(f_2 gson) {
        this.a = gson;
    }

    public static a_2 f(f_2 gson) {
        // Rejecting null here keeps it out of every converter built later.
        if (gson == null) throw new NullPointerException("gson == null");
        return new a_2(gson);
    }

    @Override
    public h_2<?, h0> c(Type type,
                         Annotation[] parameterAnnotations, Annotation[] methodAnnotations, u retrofit) {
        v<?> adapter = a.l(c.b.c.z.a_2.b(type));
        return new b_2<>(a, adapter);
    }

    @Override
    public h_2<j0, ?> d(Type type, Annotation[] annotations,
                         u retrofit) {
        v<?> adapter = a.l(c.b.c.z.a_2.b(type));
        return new c_2<>(a, adapter);
    }
}
