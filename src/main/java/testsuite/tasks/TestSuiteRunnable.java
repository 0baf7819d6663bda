/*
 * Runs one of two actions on the IronSource test-suite activity when executed: action 0 shows the
 * test suite and every other value closes it.
 */
package testsuite.tasks;

import com.ironsource.mediationsdk.testSuite.TestSuiteActivity;

public final class TestSuiteRunnable implements Runnable {
    public final int action;
    public final TestSuiteActivity activity;

    public TestSuiteRunnable(TestSuiteActivity testSuiteActivity, int i) {
        this.action = i;
        this.activity = testSuiteActivity;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                TestSuiteActivity.showTestSuite(this.activity);
                return;
            default:
                TestSuiteActivity.closeTestSuite(this.activity);
                return;
        }
    }
}
