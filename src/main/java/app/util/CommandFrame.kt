/*
 * Joins hex fragments by plain concatenation, with no padding or checks: create("0A", "01") gives
 * "0A01".
 */
package app.util

/**
 * Builds command payloads as hex text: a Z-Wave configuration command (the parameter byte, then
 * its value) and the tail of an AC command.
 */
object CommandFrame {
    fun create(prefix: String, value: String): String = prefix + value

    /**
     * Appends into the caller's builder, which keeps the added text after the call.
     */
    @JvmStatic
    fun appendAndBuild(builder: StringBuilder, filler: String, suffix: String): String = builder.append(filler).append(suffix).toString()
}
