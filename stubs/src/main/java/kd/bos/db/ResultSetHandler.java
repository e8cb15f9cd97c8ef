/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.db;

import java.sql.ResultSet;

/** Reads the rows of a query. */
@FunctionalInterface
public interface ResultSetHandler<T> {
    T handle(ResultSet rs) throws Exception;
}
