package app.lorderex.ui;

import java.util.Locale;

/**
 * Turns one number into hex text for display. INSTANCE and INSTANCE_2 are separate objects with
 * the same behaviour.
 */
public final class HexByteFormatter2 implements kotlin.jvm.functions.Function0, kotlin.jvm.functions.Function1 {
    public static final HexByteFormatter2 INSTANCE = new HexByteFormatter2();

    public static final HexByteFormatter2 INSTANCE_2 = new HexByteFormatter2();

    @Override
    public Object invoke() {
        return kotlin.Unit.INSTANCE;
    }

    @Override
    public Object invoke(Object i) {
        // The value is cut to a byte and masked to 0 to 255, so 200 gives "C8". Locale.ROOT keeps
        // the upper-casing the same on every device locale.
        byte value = ((Number) i).byteValue();
        kotlin.text.CharsKt.checkRadix(16);
        kotlin.text.CharsKt.checkRadix(16);
        String hex = Integer.toString(value & 0xFF, 16);
        return kotlin.text.StringsKt.padStart(hex, 2, '0').toUpperCase(Locale.ROOT);
    }
}
