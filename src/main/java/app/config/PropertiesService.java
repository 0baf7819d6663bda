package app.config;

/** Service that answers user-property requests through a callback. */
public interface PropertiesService {
    void getUserProperties(String namespace, String userName, boolean includeInternal, PropertiesCallback callback);
}
