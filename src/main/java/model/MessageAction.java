package model;

/** What a message offers to do, shown as its button. */
public final class MessageAction {
    public final Button actionButton;

    public MessageAction(Button actionButton) {
        this.actionButton = actionButton;
    }

    /** A button: its text and its background colour. */
    public static final class Button {
        public final TextData text;
        public final String buttonHexColor;

        public Button(TextData text, String buttonHexColor) {
            this.text = text;
            this.buttonHexColor = buttonHexColor;
        }
    }
}
