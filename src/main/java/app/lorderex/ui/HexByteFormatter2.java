package app.lorderex.ui;

import java.util.Locale;

/**
 * Turns one number into hex text for display. INSTANCE and INSTANCE_2 are separate objects with
 * the same behaviour.
 */
public final class HexByteFormatter2 extends m4.e_2 implements l4.a_2, l4.l_2 {
    public static final HexByteFormatter2 INSTANCE = new HexByteFormatter2();

    public static final HexByteFormatter2 INSTANCE_2 = new HexByteFormatter2();

    @Override
    public Object a() {
        return f4.f_2.a;
    }

    @Override
    public Object c(Object i) {
        // The value is cut to a signed byte first. 200 becomes -56, and Integer.toString then
        // gives "-38". Locale.ROOT keeps the upper-casing the same on every device locale.
        byte value = ((Number) i).byteValue();
        androidx.activity.i_2.t(16);
        androidx.activity.i_2.t(16);
        String hex = Integer.toString(value, 16);
        return t4.e_2.S0(hex, 2).toUpperCase(Locale.ROOT);
    }
}
