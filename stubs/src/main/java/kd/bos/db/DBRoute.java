/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.db;

/** The database a statement goes to (one store here). */
public class DBRoute {
    private final String routeKey;

    public DBRoute(String routeKey) {
        this.routeKey = routeKey;
    }

    public String getRouteKey() {
        return routeKey;
    }
}
