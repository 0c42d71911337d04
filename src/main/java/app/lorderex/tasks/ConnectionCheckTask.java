package app.lorderex.tasks;

import params.ConnectionParams;

/**
 * Checks connection parameters against their kind and reports exactly one result code to the
 * fragment.
 */
public final class ConnectionCheckTask extends ConnectFragment.Task {
    public final ConnectFragment owner;
    public final ConnectionParams status;

    public ConnectionCheckTask(ConnectFragment owner, ConnectionParams status) {
        this.owner = owner;
        this.status = status;
    }

    @Override
    public final void execute() {
        ConnectFragment fragment = owner;
        ConnectionParams status = this.status;
        int kind = status.kind;

        // Each kind requires its own parts to be valid; 0 reports success
        int result;
        // Codes are -3000 for an unknown kind, -3001 for a rejected kind, -3002 for a missing
        // first part and -3003 for a missing second part. Kind 1 needs the first part, kind 2 the
        // second part and kind 3 both.
        if (kind != 0) {
            if (kind != 1) {
                if (kind != 2) {
                    if (kind != 3) {
                        result = -3000;
                    } else if (!fragment.isValidKind(kind)) {
                        result = -3001;
                    } else if (!fragment.hasFirstPart(status)) {
                        result = -3002;
                    } else if (fragment.hasSecondPart(status)) {
                        result = 0;
                    } else {
                        result = -3003;
                    }
                } else if (!fragment.isValidKind(kind)) {
                    result = -3001;
                } else if (fragment.hasSecondPart(status)) {
                    result = 0;
                } else {
                    result = -3003;
                }
            } else if (!fragment.isValidKind(kind)) {
                result = -3001;
            } else if (fragment.hasFirstPart(status)) {
                result = 0;
            } else {
                result = -3002;
            }
        } else if (fragment.isValidKind(kind)) {
            result = 0;
        } else {
            result = -3001;
        }

        fragment.reportResult(result);
    }
}
