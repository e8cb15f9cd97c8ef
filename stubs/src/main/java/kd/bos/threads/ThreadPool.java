/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.threads;

import kd.bos.context.RequestContext;

/** A pool of the host's threads; the stand-in runs each task at once on the calling thread. */
public class ThreadPool {
    private final String name;

    ThreadPool(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * The context is not passed on, because the task runs in the calling thread rather than a pool
     * thread.
     */
    public void execute(Runnable task, RequestContext context) {
        task.run();
    }
}
