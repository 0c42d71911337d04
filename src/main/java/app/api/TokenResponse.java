/*
 * Carries a device-login reply as two public, mutable fields under default Java serialization.
 */
package app.api;

import java.io.Serializable;

/**
 * The server's answer to a device login: its code (200 = ok) and the token. Fields start at 0 and
 * an empty string rather than null.
 */
public final class TokenResponse implements Serializable {
    public int code = 0;
    public String token = "";
}
