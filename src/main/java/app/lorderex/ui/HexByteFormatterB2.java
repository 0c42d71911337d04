package app.lorderex.ui;

import java.util.Locale;

public final class HexByteFormatterB2 extends m4.e_2 implements l4.a_2, l4.l_2 {
    public static final HexByteFormatterB2 INSTANCE = new HexByteFormatterB2();

    public static final HexByteFormatterB2 INSTANCE_2 = new HexByteFormatterB2();

    @Override
    public Object a() {
        return f4.f_2.a;
    }

    @Override
    public Object c(Object i) {
        byte value = ((Number) i).byteValue();
        androidx.activity.i_2.t(16);
        androidx.activity.i_2.t(16);
        String hex = Integer.toString(value, 16);
        return t4.e_2.S0(hex, 2).toUpperCase(Locale.ROOT);
    }
}
