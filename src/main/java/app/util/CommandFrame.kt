package app.util

/** Builds the payload of a Z-Wave configuration command: the parameter byte, then its value, as hex. */
object CommandFrame {
    fun create(prefix: String, value: String): String = prefix + value
}
