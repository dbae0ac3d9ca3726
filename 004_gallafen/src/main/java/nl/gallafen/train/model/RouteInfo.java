/*
 * Wraps one piece of route text made from a message key, a formatted message or literal text.
 * Every factory returns the shared EMPTY for an empty key or empty text, and the constructor is
 * private, so each empty RouteInfo is EMPTY itself.
 */
package nl.gallafen.train.model;

import nl.gallafen.common.Messages;

public final class RouteInfo {

    public static final String ARROW = "\u2192 ";

    public static RouteInfo EMPTY = new RouteInfo("");

    public static RouteInfo ofKey(String key) {
        // A null key throws NullPointerException; a key whose message is empty also ends in EMPTY
        // through ofText.
        return key.length() == 0? EMPTY: ofText(Messages.getMessage(key));
    }

    public static RouteInfo ofKeyFormatted(String key, Object... args) {
        return key.length() == 0? EMPTY: ofText(Messages.getMessage(key, args));
    }

    public static RouteInfo ofText(String text) {
        return text.length() == 0? EMPTY: new RouteInfo(text);
    }

    private final String text;

    private RouteInfo(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return "Route info: " + text;
    }
}
