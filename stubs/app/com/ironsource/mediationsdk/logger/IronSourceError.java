// Stands in for the ironSource ads SDK's error type (the SDK cannot be had here): the app reads nothing from it.
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
}
