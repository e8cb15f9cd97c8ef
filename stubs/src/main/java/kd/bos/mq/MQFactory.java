/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.mq;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Message queues kept in memory: what is published stays readable by queue name. */
public class MQFactory {
    private static final MQFactory INSTANCE = new MQFactory();
    private static final Map<String, List<Object>> QUEUES = new HashMap<>();

    public static MQFactory get() {
        return INSTANCE;
    }

    public MessagePublisher createSimplePublisher(String region, String queue) {
        return new MessagePublisher() {
            @Override
            public void publish(Object message) {
                synchronized (QUEUES) {
                    QUEUES.computeIfAbsent(queue, k -> new ArrayList<>()).add(message);
                }
            }

            @Override
            public void close() {
            }
        };
    }

    /** The messages published to the queue so far, oldest first. */
    public static List<Object> published(String queue) {
        synchronized (QUEUES) {
            return new ArrayList<>(QUEUES.getOrDefault(queue, new ArrayList<>()));
        }
    }

    /** Empties every queue. */
    public static void clear() {
        synchronized (QUEUES) {
            QUEUES.clear();
        }
    }
}
