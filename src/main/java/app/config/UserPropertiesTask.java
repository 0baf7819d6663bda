/*
 * Queues a request for a user's properties on the owner's service. run forwards the namespace,
 * user name, internal flag and callback to the service. cancel reports a null result to the
 * callback instead.
 */
package app.config;

import intrinsics.Checks;

public final class UserPropertiesTask extends ServiceClient.Task {
    public final ServiceClient owner;
    public final String namespace;
    public final String userName;
    public final boolean includeInternal;
    public final PropertiesCallback callback;

    public UserPropertiesTask(ServiceClient owner, String namespace, String userName, boolean includeInternal, PropertiesCallback callback) {
        owner.super(true);
        this.owner = owner;
        this.namespace = namespace;
        this.userName = userName;
        this.includeInternal = includeInternal;
        this.callback = callback;
    }

    @Override
    public final void run() {
        PropertiesService service = this.owner.service;
        // The owner's service must be set when run executes, or checkNotNull fails.
        Checks.checkNotNull(service);
        service.getUserProperties(this.namespace, this.userName, this.includeInternal, this.callback);
    }

    @Override
    public final void cancel() {
        this.callback.onResult(null);
    }
}
