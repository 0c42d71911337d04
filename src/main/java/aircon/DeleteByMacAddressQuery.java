package aircon;

public final class DeleteByMacAddressQuery extends w0.o_2 {
    public DeleteByMacAddressQuery(w0.k_2 database) {
        super(database);
    }

    @Override
    public final String b() {
        // Removes the rows of every virtual device id that shares this macAddress.
        return "DELETE FROM Device WHERE macAddress = (?)";
    }
}
