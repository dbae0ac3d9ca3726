/*
 * The three ways the program can take part in a network, each with a localized label that toString
 * returns for display. The is-methods test for exactly one constant each.
 */
package nl.gallafen.train.model;

import nl.gallafen.common.Messages;

public enum NetworkMode {
    STAND_ALONE(Messages.get("network.mode.standalone")), SERVER(Messages.get("network.mode.server")), CLIENT(Messages.get("network.mode.client"));

    private final String label;

    NetworkMode(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        return label;
    }

    public boolean isClient() {
        return this == CLIENT;
    }

    public boolean isStandAlone() {
        return this == STAND_ALONE;
    }

    public boolean isServer() {
        return this == SERVER;
    }
}
