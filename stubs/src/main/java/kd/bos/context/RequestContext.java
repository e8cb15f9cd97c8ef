/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.context;

/** The current user of this process (one user at a time). */
public class RequestContext {
    private static final RequestContext CURRENT = new RequestContext();
    private String userId = "1";
    private String userName = "administrator";

    public static RequestContext get() {
        return CURRENT;
    }

    public long getCurrUserId() {
        return Long.parseLong(userId);
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Fixed here; the platform gives the request's language.
     */
    public String getLang() {
        return "zh_CN";
    }

    public String getAccountId() {
        return "1";
    }

    public String getTraceId() {
        return "trace-" + Thread.currentThread().getId();
    }

    public String getTenantId() {
        return "standin";
    }
}
