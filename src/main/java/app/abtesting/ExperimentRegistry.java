package app.abtesting;

import com.google.firebase.abt.AbtException;

import java.util.List;

// Keeps the experiments that are active for the app.
public interface ExperimentRegistry {
    // Throws when the registry cannot take experiments now.
    void prepare() throws AbtException;

    void activate(List<ExperimentInfo> experiments) throws AbtException;
}
