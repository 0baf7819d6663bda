package app.config;

/** Marks a lite message or its builder (protobuf-lite's MessageLiteOrBuilder). */
public interface MessageAccessor {
}
