package model;

import com.google.firebase.inappmessaging.model.MessageType;

/** A modal message: image, title, body, action and background colour; any of them may be null. */
public final class ModalMessage extends InAppMessage {
    public final Image image;
    public final TextData title;
    public final TextData body;
    public final MessageAction action;
    public final String background;

    public ModalMessage(Image image, TextData title, TextData body, MessageAction action, String background) {
        super(MessageType.MODAL);
        this.image = image;
        this.title = title;
        this.body = body;
        this.action = action;
        this.background = background;
    }

    /** An image by its URL. */
    public static final class Image {
        public final String url;

        public Image(String url) {
            this.url = url;
        }
    }
}
