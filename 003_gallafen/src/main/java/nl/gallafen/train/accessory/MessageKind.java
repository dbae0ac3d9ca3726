/*
 * Classifies a message as a request, reply or event, with UNKNOWN for anything unrecognised.
 */
package nl.gallafen.train.accessory;

public enum MessageKind {
    UNKNOWN, REQUEST, REPLY, EVENT;

    public boolean isKnown() {
        return this != UNKNOWN;
    }

    public boolean isReply() {
        return this == REPLY;
    }

    public boolean isEvent() {
        return this == EVENT;
    }
}
