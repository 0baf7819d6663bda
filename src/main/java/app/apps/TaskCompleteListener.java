/*
 * Launches the in-app review flow once the request for review info completes. Both modes take the
 * same path: the flow starts only if the fragment is still added and the task succeeded, and
 * otherwise the result is dropped without notice.
 */
package app.apps;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import intrinsics.Checks;
import com.google.android.play.core.review.ReviewInfo;
import app.strings.StringTable;

public final class TaskCompleteListener implements OnCompleteListener {
    public final int mode;
    public final MainFragment fragment;

    public TaskCompleteListener(MainFragment mainFragment, int i) {
        this.mode = i;
        this.fragment = mainFragment;
    }

    @Override // com.google.android.gms.tasks.OnCompleteListener
    public final void onComplete(Task task) {
        switch (this.mode) {
            case 0: {
                MainFragment mainFragment = this.fragment;
                int i = MainFragment.DUMMY_INDEX;
                Checks.checkNotNullParameter(mainFragment, StringTable.get(5192316071331887629L));
                Checks.checkNotNullParameter(task, StringTable.get(5192316041267116557L));
                // isAdded is checked first because requireActivity throws once the fragment is
                // detached, and getResult is read only after success, where a ReviewInfo is
                // expected.
                if (mainFragment.isAdded() && task.isSuccessful()) {
                    mainFragment.getReviewManager().launchReviewFlow(mainFragment.requireActivity(), (ReviewInfo) task.getResult());
                }
                return;
            }
            default: {
                MainFragment mainFragment = this.fragment;
                Checks.checkNotNullParameter(mainFragment, StringTable.get(5192322917509757453L));
                Checks.checkNotNullParameter(task, StringTable.get(5192322887444986381L));
                // Same guard as mode 0, so a detached fragment or failed task ends here too.
                if (mainFragment.isAdded() && task.isSuccessful()) {
                    mainFragment.getReviewManager().launchReviewFlow(mainFragment.requireActivity(), (ReviewInfo) task.getResult());
                }
                return;
            }
        }
    }
}
