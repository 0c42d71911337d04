// Stand-in for the firmware-update (DFU) library, which no registry serves: the transfer progress it
// reports.
package app.section;

public final class DownloadProgress {
    /** Share of the image sent, 0-100. */
    public final int percent;

    public DownloadProgress(int percent) {
        this.percent = percent;
    }
}
