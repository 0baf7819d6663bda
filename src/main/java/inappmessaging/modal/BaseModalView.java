package inappmessaging.modal;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;

import java.util.HashMap;

import config.LayoutSize;
import display.DismissListener;
import model.InAppMessage;
import model.MessageAction;

/** View of an in-app message: renderModal inflates its layout and binds the message to it. */
public abstract class BaseModalView {
    public final LayoutSize config;
    public final LayoutInflater inflater;
    public final InAppMessage message;

    protected BaseModalView(LayoutSize config, LayoutInflater inflater, InAppMessage message) {
        this.config = config;
        this.inflater = inflater;
        this.message = message;
    }

    public abstract LayoutSize getViewConfig();

    public abstract View getContentView();

    public abstract ImageView getImageView();

    public abstract ViewGroup getModalRoot();

    /** Binds the message; actionListeners maps each action to its click listener. */
    public abstract ViewTreeObserver.OnGlobalLayoutListener renderModal(HashMap actionListeners, DismissListener dismissListener);

    /** Shows the button's text in its colour on its background colour; an empty colour is left as it is. */
    public static void applyButtonStyle(Button view, MessageAction.Button button) {
        view.setText(button.text.text);
        if (!TextUtils.isEmpty(button.text.hexColor)) {
            view.setTextColor(Color.parseColor(button.text.hexColor));
        }
        applyBackground(view, button.buttonHexColor);
    }

    /** Sets the view's background colour; an empty colour leaves it as it is. */
    public static void applyBackground(View view, String hexColor) {
        if (!TextUtils.isEmpty(hexColor)) {
            view.setBackgroundColor(Color.parseColor(hexColor));
        }
    }
}
