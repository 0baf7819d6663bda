package app.config;

/** Receives the result of a properties request; null when there is none. */
public interface PropertiesCallback {
    void onResult(Object result);
}
