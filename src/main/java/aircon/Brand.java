/*
 * A brand record with an id, a name, a rank always set to 1 and a mutable extra string. equals,
 * hashCode and toString use id, name and rank but ignore extra.
 */
package aircon;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public final class Brand implements Serializable {
    public final String id;
    public final String name;
    public String extra;
    public final int rank;

    public Brand(String id, String name) {
        this.id = id;
        this.name = name;
        rank = 1;
        extra = "";
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Brand)) {
            return false;
        }
        Brand other = (Brand) o;
        if (!Intrinsics.areEqual(this.id, other.id)) {
            return false;
        }
        if (!Intrinsics.areEqual(name, other.name)) {
            return false;
        }
        return rank == other.rank;
    }

    @Override
    public final int hashCode() {
        // Combines the fields as (id * 31 + name) * 31 + rank, matching the fields equals
        // compares; id and name must be non-null here.
        int result = id.hashCode() * 31;
        return (name.hashCode() + result) * 31 + rank;
    }

    @Override
    public final String toString() {
        return "Brand(id=" + id + ", name=" + name + ", rank=" + rank + ")";
    }
}
