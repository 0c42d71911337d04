package app.api;

import java.io.Serializable;

/**
 * Fields start at 0 and an empty string rather than null.
 */
public final class StatusInfo implements Serializable {
    public int priority = 0;
    public String label = "";
}
