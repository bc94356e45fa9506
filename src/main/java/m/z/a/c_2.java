package m.z.a;

import c.b.c.f_2;
import c.b.c.m_2;
import c.b.c.v;

import i.j0;

import m.h_2;

final class c_2<T> implements h_2<j0, T> {
    private final f_2 a;
    private final v<T> b;

    c_2(f_2 gson, v<T> adapter) {
        this.a = gson;
        this.b = adapter;
    }

    @Override public T a(j0 value) {
        c.b.c.a0.a_2 jsonReader = a.p(value.i());
        try {
            T result = b.b(jsonReader);
            // Content left after the first value is an error, not silently ignored.
            if (jsonReader.s0() != c.b.c.a0.b_2.END_DOCUMENT) {
                throw new m_2("JSON document was not fully consumed.");
            }
            return result;
        } finally {
            value.close();
        }
    }
}
