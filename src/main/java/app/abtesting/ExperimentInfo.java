/*
 * Holds one A/B-testing experiment and converts it to and from a map of strings. toMap writes the
 * three times as decimal millisecond strings, and fromMap runs validate before parsing them back
 * into a Date and two longs. A map made by toMap always passes validate, because every required
 * key is put, even when its value is null. Parse failures reach callers as AbtException.
 */
package app.abtesting;

import com.google.firebase.abt.AbtException;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

// One experiment, convertible to and from its string map.
public final class ExperimentInfo {
    /**
     * The order here sets the order of names in validate's message; triggerEvent is left out, so
     * it may be absent.
     */
    private static final String[] REQUIRED_KEYS = {"experimentId", "variantId", "experimentStartTime", "triggerTimeoutMillis", "timeToLiveMillis"};

    private final String experimentId;
    private final String variantId;
    private final String triggerEvent;
    private final Date startTime;
    private final long triggerTimeoutMillis;
    private final long timeToLiveMillis;

    public ExperimentInfo(String experimentId, String variantId, String triggerEvent, Date startTime, long triggerTimeoutMillis, long timeToLiveMillis) {
        this.experimentId = experimentId;
        this.variantId = variantId;
        this.triggerEvent = triggerEvent;
        this.startTime = startTime;
        this.triggerTimeoutMillis = triggerTimeoutMillis;
        this.timeToLiveMillis = timeToLiveMillis;
    }

    public HashMap<String, String> toMap() {
        HashMap<String, String> map = new HashMap<>();
        map.put("experimentId", experimentId);
        map.put("variantId", variantId);
        map.put("triggerEvent", triggerEvent);
        // Needs a non-null startTime; a start 1000 ms after the epoch is stored as "1000".
        map.put("experimentStartTime", Long.toString(startTime.getTime()));
        map.put("triggerTimeoutMillis", Long.toString(triggerTimeoutMillis));
        map.put("timeToLiveMillis", Long.toString(timeToLiveMillis));
        return map;
    }

    // Throws when a key other than triggerEvent is missing.
    public static void validate(Map<String, String> map) throws AbtException {
        // All missing keys are gathered before throwing, so a map lacking variantId and
        // timeToLiveMillis fails once, and the message ends in [variantId, timeToLiveMillis].
        ArrayList<String> missing = new ArrayList<>();
        for (String key : REQUIRED_KEYS) {
            if (!map.containsKey(key)) {
                missing.add(key);
            }
        }
        if (!missing.isEmpty()) {
            throw new AbtException("The following keys are missing from the experiment info map: " + missing);
        }
    }

    // A missing triggerEvent becomes an empty one.
    public static ExperimentInfo fromMap(Map<String, String> map) throws AbtException {
        validate(map);
        try {
            String trigger = map.containsKey("triggerEvent") ? map.get("triggerEvent") : "";
            // validate checks only that keys exist; a key holding null or text such as "12s" makes
            // parseLong throw NumberFormatException, which the catch below wraps.
            return new ExperimentInfo(map.get("experimentId"), map.get("variantId"), trigger, new Date(Long.parseLong(map.get("experimentStartTime"))),
                    Long.parseLong(map.get("triggerTimeoutMillis")), Long.parseLong(map.get("timeToLiveMillis")));
        } catch (NumberFormatException e) {
            throw new AbtException("Could not process experiment: a time could not be read as a long.", e);
        }
    }
}
