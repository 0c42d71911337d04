package app.control.actions;

import androidx.activity.i_2;

import kotlin.casts.Unit;
import function.ByteTransform;
import function.Function0;
import runtime.Checks;
import runtime.LambdaBase;
import text.Strings;

import java.util.Locale;

public final class HexFormatter extends LambdaBase implements Function0, ByteTransform {
	public static final HexFormatter INSTANCE = new HexFormatter();
	public static final HexFormatter SECOND_INSTANCE = new HexFormatter();
	
	/**
	 * Formats a byte as upper-case hex with no zero padding, keeping at most the last two
	 * characters: 127 gives "7F", 10 gives "A".
	 */
	@Override
	public Object transform(Object p) {
		byte byteValue = ((Number) p).byteValue();
		i_2.t(16);
		i_2.t(16);
		String hex = Integer.toString(byteValue, 16);
		Checks.checkNotNullExpressionValue(hex, "toString(this, checkRadix(radix))");
		String formatted = Strings.takeLast(hex, 2).toUpperCase(Locale.ROOT);
		Checks.checkNotNullExpressionValue(formatted, "this as java.lang.String).toUpperCase(Locale.ROOT)");
		return formatted;
	}
	
	/**
	 * Does nothing except return Unit.
	 */
	@Override
	public Object invoke() {
		return Unit.INSTANCE;
	}
}
