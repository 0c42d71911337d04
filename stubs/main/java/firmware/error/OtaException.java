// Stand-in for the firmware-update (DFU) library, which no registry serves: a failure to load an
// image, with its code (4097 invalid context, 4098 invalid path, 4099 invalid suffix, 4100 no image
// file, 4101 chip type mismatch, 4104 pack not supported, 278 image version too low).
package firmware.error;

public final class OtaException extends Exception {
    public final int errorCode;

    public OtaException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }
}
