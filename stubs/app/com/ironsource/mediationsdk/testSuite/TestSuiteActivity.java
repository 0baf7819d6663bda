// Stand-in for TestSuiteActivity of the ironSource ads SDK (not obtainable): the SDK's test-suite
// screen; showing it makes its window visible, closing it finishes it.
package com.ironsource.mediationsdk.testSuite;

import android.app.Activity;

public class TestSuiteActivity extends Activity {
    public static void showTestSuite(TestSuiteActivity activity) {
        activity.setVisible(true);
    }

    public static void closeTestSuite(TestSuiteActivity activity) {
        activity.finish();
    }
}
