/*
 * Declares no methods, only seven argument type parameters and a result type.
 */
package function;

public interface Function7<P1, P2, P3, P4, P5, P6, P7, R> {
}
