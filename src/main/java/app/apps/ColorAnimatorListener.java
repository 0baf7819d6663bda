/*
 * Animates a drawable's tint through HSV space: on each animator frame it recomputes three HSV
 * components from a start array, an offset array and the animated fraction, then applies the
 * resulting colour as the tint.
 */
package app.apps;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;
import intrinsics.Checks;
import app.strings.StringTable;

public final class ColorAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    /**
     * Scratch buffer written on every frame; the same array object is reused, so any other holder
     * of it sees it change as the animation runs.
     */
    public final float[] hsv;
    public final float[] startHsv;
    public final float[] endHsv;
    public final Drawable target;

    public ColorAnimatorListener(float[] fArr, float[] fArr2, float[] fArr3, Drawable drawable) {
        this.hsv = fArr;
        this.startHsv = fArr2;
        this.endHsv = fArr3;
        this.target = drawable;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        int i = MainFragment.DUMMY_INDEX;
        Checks.checkNotNullParameter(this.hsv, StringTable.get(5192315512986139149L));
        Checks.checkNotNullParameter(this.startHsv, StringTable.get(5192315491511302669L));
        Checks.checkNotNullParameter(this.endHsv, StringTable.get(5192315465741498893L));
        Checks.checkNotNullParameter(this.target, StringTable.get(5192315448561629709L));
        Checks.checkNotNullParameter(valueAnimator, StringTable.get(5192315405611956749L));
        float[] fArr = this.hsv;
        // Each component is start plus fraction times the second array, so that array acts as an
        // offset: start hue 200, offset 40, fraction 0.5 gives hue 220.
        fArr[0] = this.startHsv[0] + (valueAnimator.getAnimatedFraction() * this.endHsv[0]);
        fArr[1] = this.startHsv[1] + (valueAnimator.getAnimatedFraction() * this.endHsv[1]);
        fArr[2] = this.startHsv[2] + (valueAnimator.getAnimatedFraction() * this.endHsv[2]);
        // HSVToColor yields a fully opaque colour, so this tint never carries transparency.
        DrawableCompat.setTint(this.target, Color.HSVToColor(this.hsv));
    }
}
