/*
 * Signals a failed cast of null to the non-null Kotlin Float type.
 */
package casts

class FloatCastException : ClassCastException("null cannot be cast to non-null type kotlin.Float")
