/*
 * A Signal that also exposes a transfer table's step state, its connection table and an accessory
 * colour, with setters for these.
 */
package nl.gallafen.train.model;

public interface NodeState extends Signal {

    public StepState getTransferState ();

    public ConnectionTable getConnections ();

    public void setConnections (ConnectionTable table);

    public void setStep (int step);

    public AccessoryColor getAccessory();

    public void setAccessory (AccessoryColor state);

}
