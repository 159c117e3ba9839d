/*
 * Receives a query's outcome: the request id, a ResultCode and the resulting Table.
 */
package app.data;

public interface Callback {
    public void onResult(int requestId, ResultCode result, Table table);
}
