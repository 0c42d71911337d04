/*
 * Checks that every byte-to-hex formatter prints a byte as two uppercase hex digits, treating it
 * as unsigned.
 */
package app.lorderex.ui;

import static org.junit.Assert.assertEquals;

import java.util.List;

import kotlin.jvm.functions.Function1;

import org.junit.Test;

/** The byte-to-hex formatters that build the hex payloads sent to the extender and their logged forms. */
public class HexByteFormattersTest {
    @Test
    public void everyFormatterGivesTwoUnsignedDigits() {
        List<Function1> formatters = List.of(ByteHexFormatter.INSTANCE, HexByteFormatter.INSTANCE, HexByteFormatter2.INSTANCE,
                HexByteFormatterB.INSTANCE, HexByteFormatterB2.INSTANCE, HexByteFormatterC.INSTANCE, HexByteFormatterD.INSTANCE,
                HexByteFormatterE.INSTANCE, HexByteFormatterF.INSTANCE);
        for (Function1 formatter : formatters) {
            // 10 needs a leading zero.
            assertEquals("0A", formatter.invoke((byte) 10));
            // (byte) 200 is -56 as a signed byte, so the formatter must use the unsigned value to
            // print C8.
            assertEquals("C8", formatter.invoke((byte) 200));
            assertEquals("FF", formatter.invoke((byte) -1));
        }
    }
}
