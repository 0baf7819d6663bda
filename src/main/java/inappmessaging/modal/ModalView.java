/*
 * Builds the modal form of an in-app message: renderModal inflates the modal layout, binds its
 * views into fields and, for modal-type messages, fills image visibility, title, body, action
 * button, image size limits, dismissal and background from the message. The view getters expose
 * those bound fields, so they return null until renderModal has run. The listener it returns
 * detaches itself on the first layout pass.
 */
package inappmessaging.modal;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.firebase.inappmessaging.display.internal.layout.FiamRelativeLayout;
import com.google.firebase.inappmessaging.model.MessageType;
import com.dorrirex.proxy.ind.R;

import java.util.HashMap;

import config.LayoutSize;
import display.DismissListener;
import model.InAppMessage;
import model.MessageAction;
import model.ModalMessage;
import model.TextData;

/**
 * All view fields stay null until renderModal runs, and modalMessage is set only for messages of
 * modal type.
 */
public final class ModalView extends BaseModalView {
    public FiamRelativeLayout modalRoot;
    public Button button;
    public ImageView imageView;
    public View collapseButton;
    public TextView messageTitle;
    public ScrollView bodyScroll;
    public TextView messageBody;
    public ViewGroup contentRoot;
    public ModalMessage modalMessage;
    /**
     * One remover is created per view and the same instance is returned by every renderModal call.
     */
    public LayoutRemover layoutRemover = new LayoutRemover();

    public ModalView(LayoutSize viewConfig, LayoutInflater inflater, InAppMessage inAppMessage) {
        super(viewConfig, inflater, inAppMessage);
    }

    @Override
    public final LayoutSize getViewConfig() {
        return this.config;
    }

    @Override
    public final View getContentView() {
        return this.contentRoot;
    }

    @Override
    public final ImageView getImageView() {
        return this.imageView;
    }

    @Override
    public final ViewGroup getModalRoot() {
        return this.modalRoot;
    }

    @Override
    public final ViewTreeObserver.OnGlobalLayoutListener renderModal(HashMap actionListeners, DismissListener dismissListener) {
        // No parent is passed, so the layout parameters declared on the layout's root are not
        // applied at this point.
        View inflate = this.inflater.inflate(R.layout.modal, null);
        this.bodyScroll = (ScrollView) inflate.findViewById(R.id.body_scroll);
        this.button = (Button) inflate.findViewById(R.id.button);
        this.collapseButton = inflate.findViewById(R.id.collapse_button);
        this.imageView = (ImageView) inflate.findViewById(R.id.image_view);
        this.messageBody = (TextView) inflate.findViewById(R.id.message_body);
        this.messageTitle = (TextView) inflate.findViewById(R.id.message_title);
        this.modalRoot = (FiamRelativeLayout) inflate.findViewById(R.id.modal_root);
        this.contentRoot = (ViewGroup) inflate.findViewById(R.id.modal_content_root);
        // Only modal messages are filled in; for any other type the views are bound but keep their
        // layout defaults, and the remover is still returned.
        if (this.message.messageType.equals(MessageType.MODAL)) {
            ModalMessage modalMessage2 = (ModalMessage) this.message;
            this.modalMessage = modalMessage2;
            // Image shows only when there is a non-empty URL; loading
            // the image is not done here.
            if (!(modalMessage2.image == null || TextUtils.isEmpty(modalMessage2.image.url))) {
                this.imageView.setVisibility(View.VISIBLE);
            } else {
                this.imageView.setVisibility(View.GONE);
            }
            TextData textData = modalMessage2.title;
            // A missing title leaves the title view untouched, while a title with empty text hides
            // it; its colour is applied even when the text is empty.
            if (textData != null) {
                if (TextUtils.isEmpty(textData.text)) {
                    this.messageTitle.setVisibility(View.GONE);
                } else {
                    this.messageTitle.setVisibility(View.VISIBLE);
                    this.messageTitle.setText(modalMessage2.title.text);
                }
                if (!TextUtils.isEmpty(modalMessage2.title.hexColor)) {
                    // parseColor throws IllegalArgumentException for a string it cannot read, such
                    // as a colour without the leading hash.
                    this.messageTitle.setTextColor(Color.parseColor(modalMessage2.title.hexColor));
                }
            }
            TextData textData2 = modalMessage2.body;
            // The scroll container and the text are hidden or shown together, so an empty body
            // takes up no space.
            if (textData2 == null || TextUtils.isEmpty(textData2.text)) {
                this.bodyScroll.setVisibility(View.GONE);
                this.messageBody.setVisibility(View.GONE);
            } else {
                this.bodyScroll.setVisibility(View.VISIBLE);
                this.messageBody.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(modalMessage2.body.hexColor)) {
                    this.messageBody.setTextColor(Color.parseColor(modalMessage2.body.hexColor));
                }
                this.messageBody.setText(modalMessage2.body.text);
            }
            MessageAction messageAction = this.modalMessage.action;
            // The button is shown only when the action, its button and a non-empty button text are
            // all present.
            if (messageAction == null || messageAction.actionButton == null || TextUtils.isEmpty(messageAction.actionButton.text.text)) {
                this.button.setVisibility(View.GONE);
            } else {
                BaseModalView.applyButtonStyle(this.button, messageAction.actionButton);
                Button button2 = this.button;
                // The click listener is looked up by the action object; an action missing from the
                // map yields null, which leaves the button with no click handler.
                View.OnClickListener onClickListener = (View.OnClickListener) actionListeners.get(this.modalMessage.action);
                if (button2 != null) {
                    button2.setOnClickListener(onClickListener);
                }
                this.button.setVisibility(View.VISIBLE);
            }
            LayoutSize layoutSize2 = this.config;
            // Image bounds come from the layout configuration, capping how large a loaded image
            // can render.
            this.imageView.setMaxHeight(layoutSize2.getMaxHeight());
            this.imageView.setMaxWidth(layoutSize2.getMaxWidth());
            // The collapse button and the modal root share one dismiss listener, so both routes
            // dismiss the message the same way.
            this.collapseButton.setOnClickListener(dismissListener);
            this.modalRoot.setDismissListener(dismissListener);
            BaseModalView.applyBackground(this.contentRoot, this.modalMessage.background);
        }
        return this.layoutRemover;
    }

    // Removes itself from the image view's tree observer on the first layout pass.
    public final class LayoutRemover implements ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public final void onGlobalLayout() {
            // Removing itself on the first call means later layout passes no longer reach this
            // listener.
            ModalView.this.imageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }
}
