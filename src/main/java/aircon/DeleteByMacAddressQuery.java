/*
 * Supplies Room with a reusable statement that deletes every Device row whose macAddress equals
 * the single bound argument.
 */
package aircon;

public final class DeleteByMacAddressQuery extends androidx.room.SharedSQLiteStatement {
    public DeleteByMacAddressQuery(androidx.room.RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM Device WHERE macAddress = (?)";
    }
}
