// Stand-in for MessageType of com.google.firebase:firebase-inappmessaging (not on this build's class
// path): the kinds of in-app message.
package com.google.firebase.inappmessaging.model;

public enum MessageType {
    UNSUPPORTED, MODAL, IMAGE_ONLY, BANNER, CARD
}
