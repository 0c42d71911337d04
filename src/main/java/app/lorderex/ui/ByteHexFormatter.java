package app.lorderex.ui;

import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

// Shared lambda: a no-op action and a byte-to-hex formatter
public final class ByteHexFormatter extends Lambda implements Function0, Function1 {
    /**
     * Both instances are stateless and behave the same way.
     */
    public static final ByteHexFormatter INSTANCE = new ByteHexFormatter();
    public static final ByteHexFormatter FORMATTER = new ByteHexFormatter();

    public ByteHexFormatter() {
        super(0);
    }

    /**
     * The byte is masked to 0 to 255, so every value gives two uppercase digits. For example, 10
     * gives "0A" and 200 gives "C8".
     */
    @Override
    public Object invoke(Object value) {
        byte b = ((Number) value).byteValue();
        kotlin.text.CharsKt.checkRadix(16);
        kotlin.text.CharsKt.checkRadix(16);
        String hexString = Integer.toString(b & 0xFF, 16);
        String formatted = StringsKt.padStart(hexString, 2, '0').toUpperCase(Locale.ROOT);
        return formatted;
    }

    /**
     * Does nothing. This lets the object serve as an empty dialog action.
     */
    @Override
    public Object invoke() {
        return Unit.INSTANCE;
    }
}
