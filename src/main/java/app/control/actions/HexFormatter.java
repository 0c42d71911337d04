/*
 * The one-argument invoke turns a number into an upper-case, two-digit hex string of its low byte.
 * The no-argument invoke does nothing and returns Unit. Both shared instances behave the same.
 */
package app.control.actions;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.CharsKt;
import kotlin.text.StringsKt;

import java.util.Locale;

public final class HexFormatter implements Function0, Function1 {
	public static final HexFormatter INSTANCE = new HexFormatter();
	public static final HexFormatter SECOND_INSTANCE = new HexFormatter();
	
	/**
	 * Formats a byte as two upper-case hex digits: 127 gives "7F", 10 gives "0A", -1 gives "FF".
	 */
	@Override
	public String invoke(Object p) {
		// Any Number is accepted, but only its low eight bits count, so 256 is formatted the same
		// as 0.
		byte byteValue = ((Number) p).byteValue();
		CharsKt.checkRadix(16);
		CharsKt.checkRadix(16);
		// Masking with 0xFF makes negative bytes positive, and OR-ing 0x100 always gives three hex
		// digits, so takeLast(2) keeps a leading zero: 5 becomes 0x105, then "105", then "05".
		String hex = Integer.toString((byteValue & 0xFF) | 0x100, 16);
		Intrinsics.checkNotNullExpressionValue(hex, "toString(this, checkRadix(radix))");
		String formatted = StringsKt.takeLast(hex, 2).toUpperCase(Locale.ROOT);
		Intrinsics.checkNotNullExpressionValue(formatted, "this as java.lang.String).toUpperCase(Locale.ROOT)");
		return formatted;
	}
	
	@Override
	public Object invoke() {
		return Unit.INSTANCE;
	}
}
