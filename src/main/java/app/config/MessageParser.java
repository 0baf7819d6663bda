package app.config;

/** Parser of a lite message class (protobuf-lite's Parser). */
public interface MessageParser<M> {
}
