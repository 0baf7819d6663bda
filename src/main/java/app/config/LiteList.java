package app.config;

import java.util.List;

/** List field of a lite message (protobuf-lite's ProtobufList). */
public interface LiteList<T> extends List<T> {
}
