/*
 * Declares no methods, only nine argument type parameters and a result type.
 */
package function;

public interface Function9<P1, P2, P3, P4, P5, P6, P7, P8, P9, R> {
}
