/*
 * A category record with an id, a name and an icon always set to 0. equals, hashCode and toString
 * all use these three fields.
 */
package aircon;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public final class Category implements Serializable {
    public final String id;
    public final String name;
    public final int icon;

    public Category(String id, String name) {
        this.id = id;
        this.name = name;
        icon = 0;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Category)) {
            return false;
        }
        Category other = (Category) o;
        if (!Intrinsics.areEqual(this.id, other.id)) {
            return false;
        }
        if (!Intrinsics.areEqual(name, other.name)) {
            return false;
        }
        return icon == other.icon;
    }

    @Override
    public final int hashCode() {
        // Computed as (id * 31 + name) * 31 + icon, over the same fields equals compares; id and
        // name must be non-null here.
        int result = id.hashCode() * 31;
        return (name.hashCode() + result) * 31 + icon;
    }

    @Override
    public final String toString() {
        return "Category(id=" + id + ", name=" + name + ", icon=" + icon + ")";
    }
}
