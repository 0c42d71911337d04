/*
 * Renders a byte as exactly two uppercase hex digits when invoked with an argument. The
 * no-argument invoke returns Unit and does nothing else, so the object fits either Kotlin function
 * type. INSTANCE and INSTANCE_2 are its two shared instances.
 */
package app.lorderex.ui;

import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class HexByteFormatterE implements Function0, Function1{

    public static final HexByteFormatterE INSTANCE = new HexByteFormatterE();
    public static final HexByteFormatterE INSTANCE_2 = new HexByteFormatterE();
    @Override
    public Object invoke(Object obj) {
        // Anything but a Number fails the cast. Values wider than a byte keep their low eight
        // bits, so 300 becomes "2C" and -1 becomes "FF".
        byte b2 = ((Number) obj).byteValue();
        kotlin.text.CharsKt.checkRadix(16);
        kotlin.text.CharsKt.checkRadix(16);
        // Masking drops the sign: 0x0A gives "a" and 0xFF gives "ff".
        String num = Integer.toString(b2 & 0xFF, 16);
        Intrinsics.checkNotNullExpressionValue(num, "toString(this, checkRadix(radix))");
        String upperCase = kotlin.text.StringsKt.padStart(num, 2, '0').toUpperCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(upperCase, "this as java.lang.String).toUpperCase(Locale.ROOT)");

        return upperCase;
    }
    @Override
    public Object invoke() {
        return Unit.INSTANCE;
    }
}
