package app.config;

/** Message type of ItemList's items; it carries no fields of its own. */
public final class ListItem implements MessageAccessor {
}
