package app.inappmessaging;

import app.abtesting.ExperimentRegistry;

// Hands the experiments of in-app messages to the registry.
public final class ExperimentHelper {
    public final ExperimentRegistry experimentRegistry;

    public ExperimentHelper(ExperimentRegistry experimentRegistry) {
        this.experimentRegistry = experimentRegistry;
    }
}
