package app.config;

/** Client of a PropertiesService; its tasks call the service, which is null until one is bound. */
public class ServiceClient {
    public PropertiesService service;

    /** A call to the service: run() makes it, cancel() answers the caller when it cannot be made. */
    public abstract class Task implements Runnable {
        public final boolean reportErrors;

        public Task(boolean reportErrors) {
            this.reportErrors = reportErrors;
        }

        public abstract void cancel();
    }
}
