// Stands in for the ironSource ads SDK's ad description (the SDK cannot be had here): the app reads nothing from it.
package com.ironsource.mediationsdk.adunit.adapter.utility;

public class AdInfo {
}
