/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.mq;

/** Publishes messages to one queue. */
public interface MessagePublisher {
    void publish(Object message);

    void close();
}
