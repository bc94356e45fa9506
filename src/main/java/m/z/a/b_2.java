package m.z.a;

import c.b.c.f_2;
import c.b.c.v;

import i.b0;
import i.h0;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

import m.h_2;

final class b_2<T> implements h_2<T, h0> {
    private static final b0 c = b0.c("application/json; charset=UTF-8");
    private static final Charset d = Charset.forName("UTF-8");

    private final f_2 a;
    private final v<T> b;

    b_2(f_2 gson, v<T> adapter) {
        this.a = gson;
        this.b = adapter;
    }

    @Override
    public h0 a(T value) throws IOException {
        j.c_2 buffer = new j.c_2();
        // Encodes with UTF-8, the same charset declared in the content type string above.
        OutputStreamWriter writer = new OutputStreamWriter(buffer.p0(), d);
        c.b.c.a0.c_2 jsonWriter = a.q(writer);
        b.d(jsonWriter, value);
        // Close before taking the bytes so no output is left waiting in the writers.
        jsonWriter.close();
        return h0.e(c, buffer.s0());
    }
}
