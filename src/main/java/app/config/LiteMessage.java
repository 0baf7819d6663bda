package app.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base of the lite messages (protobuf-lite's generated-message shape): each message class registers its
 * default instance, and dynamicMethod performs the generic operation selected by a method ordinal
 * (see EntryMethodMap).
 */
public abstract class LiteMessage<M, B> {
    private static final Map<Class<?>, Object> defaultInstances = new ConcurrentHashMap<>();

    public static <T> void registerDefault(Class<T> messageClass, T defaultInstance) {
        defaultInstances.put(messageClass, defaultInstance);
    }

    public abstract Object dynamicMethod(int i);

    /** The parser handed out for a message class. */
    public static class DefaultParser<M> implements MessageParser<M> {
    }

    /** Builder over a message instance, starting from the default one. */
    public abstract static class BaseBuilder<M, B> {
        protected M instance;

        protected BaseBuilder(M defaultInstance) {
            this.instance = defaultInstance;
        }
    }
}
