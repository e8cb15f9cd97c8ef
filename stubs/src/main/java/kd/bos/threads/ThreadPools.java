/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.threads;

public class ThreadPools {
    /**
     * coreSize and maxSize are ignored, since this stub's pool never starts threads.
     */
    public static ThreadPool newCachedThreadPool(String name, int coreSize, int maxSize) {
        return new ThreadPool(name);
    }
}
