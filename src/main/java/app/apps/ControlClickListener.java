/*
 * Routes clicks from the main screen's controls to the fragment, with the mode fixed at
 * construction choosing the action: modes 0 and 1 both run the connect handling, mode 2 toggles
 * the info card, and every other value takes the interstitial-ad path. One listener class serves
 * several buttons, so each button must be built with the mode that matches its role.
 */
package app.apps;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageButton;

import com.ironsource.mediationsdk.IronSource;
import com.dorrirex.proxy.ind.R;

import app.databinding.MainBinding;
import intrinsics.Checks;
import app.strings.StringTable;

public final class ControlClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick; any value above 2 falls through to the ad branch.
     */
    public final int mode;
    public final MainFragment fragment;

    public ControlClickListener(MainFragment mainFragment, int i) {
        this.mode = i;
        this.fragment = mainFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                MainFragment mainFragment = this.fragment;
                int i = MainFragment.DUMMY_INDEX;
                Checks.checkNotNullParameter(mainFragment, StringTable.get(5192316006907378189L));
                mainFragment.handleConnectClick();
                return;
            }
            case 1: {
                MainFragment mainFragment2 = this.fragment;
                int i = MainFragment.DUMMY_INDEX;
                Checks.checkNotNullParameter(mainFragment2, StringTable.get(5192315976842607117L));
                mainFragment2.handleConnectClick();
                return;
            }
            case 2: {
                MainFragment mainFragment3 = this.fragment;
                int i = MainFragment.DUMMY_INDEX;
                Checks.checkNotNullParameter(mainFragment3, StringTable.get(5192315946777836045L));
                View view2 = ((MainBinding) mainFragment3.getBinding()).infoCard.root;
                Checks.checkNotNullExpressionValue(view2, StringTable.get(5192315916713064973L));
                // Branches on the card's current visibility: a card not currently visible is shown
                // and the info button switches to the close icon, while a visible card is handed
                // to hideInfoCard.
                if (!(view2.getVisibility() == 0)) {
                    View view3 = ((MainBinding) mainFragment3.getBinding()).infoCard.root;
                    Checks.checkNotNullExpressionValue(view3, StringTable.get(5192318609657559565L));
                    view3.setVisibility(0);
                    AppCompatImageButton appCompatImageButton = ((MainBinding) mainFragment3.getBinding()).infoButton;
                    // The binding's button is null-checked before each use, so the card is still
                    // shown when the binding has no info button.
                    if (appCompatImageButton != null) {
                        appCompatImageButton.setImageResource(R.drawable.ic_baseline_close_24);
                    }
                    View appCompatImageButton2 = ((MainBinding) mainFragment3.getBinding()).infoButton;
                    if (appCompatImageButton2 != null) {
                        appCompatImageButton2.setContentDescription(mainFragment3.getString(R.string.open_info_description));
                    }
                    return;
                }
                mainFragment3.hideInfoCard();
                return;
            }
            default: {
                MainFragment mainFragment4 = this.fragment;
                int i = MainFragment.DUMMY_INDEX;
                Checks.checkNotNullParameter(mainFragment4, StringTable.get(5192315792159013389L));
                // An ad is shown only when one is already loaded, and a listener built around this
                // fragment is registered right after the show call.
                if (IronSource.isInterstitialReady()) {
                    IronSource.showInterstitial("DefaultInterstitial");
                    IronSource.setLevelPlayInterstitialListener(new MainFragment.InterstitialCloseListener(mainFragment4));
                    return;
                }
                // With no ad ready, a load is started so a later click can succeed and a toast is
                // shown instead; checkNotNull fails fast if the fragment has no context because it
                // is no longer attached.
                IronSource.loadInterstitial();
                Context context = mainFragment4.getContext();
                Checks.checkNotNull(context);
                Toast.makeText(context, StringTable.get(5192315762094242317L), 0).show();
                return;
            }
        }
    }
}
