/*
 * Turns a number into a two-digit uppercase hex string for a single byte. The no-argument form
 * only returns Unit.
 */
package app.lorderex.ui;

import java.util.Locale;

public final class HexByteFormatterB2 implements kotlin.jvm.functions.Function0, kotlin.jvm.functions.Function1 {
    public static final HexByteFormatterB2 INSTANCE = new HexByteFormatterB2();

    public static final HexByteFormatterB2 INSTANCE_2 = new HexByteFormatterB2();

    @Override
    public Object invoke() {
        return kotlin.Unit.INSTANCE;
    }

    @Override
    public Object invoke(Object i) {
        // Only the low 8 bits are kept: 300 becomes byte 44 and then "2C", and -1 becomes 255 and
        // then "FF".
        byte value = ((Number) i).byteValue();
        kotlin.text.CharsKt.checkRadix(16);
        kotlin.text.CharsKt.checkRadix(16);
        String hex = Integer.toString(value & 0xFF, 16);
        return kotlin.text.StringsKt.padStart(hex, 2, '0').toUpperCase(Locale.ROOT);
    }
}
