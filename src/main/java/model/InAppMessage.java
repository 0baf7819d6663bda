package model;

import com.google.firebase.inappmessaging.model.MessageType;

/** An in-app message; its type tells how it is shown. */
public class InAppMessage {
    public final MessageType messageType;

    public InAppMessage(MessageType messageType) {
        this.messageType = messageType;
    }
}
