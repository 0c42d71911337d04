/*
 * Holds a section's bit number, indication, version and size, and lets Android move the first
 * three between processes as a Parcel through CREATOR, writeToParcel and the Parcel constructor.
 */
package app.section;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

public final class SectionHeader implements Parcelable {
    /**
     * Android rebuilds parceled instances through this CREATOR, which delegates to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<SectionHeader> CREATOR = new Parcelable.Creator<SectionHeader>() {
        @Override
        public final SectionHeader createFromParcel(Parcel parcel) {
            return new SectionHeader(parcel);
        }

        @Override
        public final SectionHeader[] newArray(int size) {
            return new SectionHeader[size];
        }
    };

    public final int bitNumber;
    public final int indication;
    public final int version;

    /**
     * Unlike the other fields, this one can be changed after construction.
     */
    public int sectionSize;


    public SectionHeader(int bitNumber, int indication, int version, int sectionSize) {
        this.bitNumber = bitNumber;
        this.indication = indication;
        this.version = version;
        this.sectionSize = sectionSize;
    }

    /**
     * The three ints must be read in the same order writeToParcel writes them, or values land in
     * the wrong fields.
     */
    public SectionHeader(Parcel parcel) {
        this.bitNumber = parcel.readInt();
        this.indication = parcel.readInt();
        this.version = parcel.readInt();
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final String toString() {
        // Pads hex to fixed widths; for example, version 16 prints as 0x00000010(16).
        return String.format(Locale.US, "bitNumber=%d\n", this.bitNumber)
                + String.format("indication=0x%02X\n", this.indication)
                + String.format(Locale.US, "version=0x%08X(%d), sectionSize=0x%08X(%d)\n",
                    this.version, this.version, this.sectionSize, this.sectionSize);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.bitNumber);
        parcel.writeInt(this.indication);
        parcel.writeInt(this.version);
    }
}
