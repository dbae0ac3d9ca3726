package nl.gallafen.train.model;

/**
 * A turnout accessory: its configuration gives the kind of turnout.
 */
public interface TurnoutAccessory extends TrackElement {

    /**
     * @return the type of the turnout, which gives the states it can take
     */
    TurnoutType getTurnoutKind();

    /**
     * @return the shape the turnout is drawn with
     */
    TurnoutShape getVariant();

    /**
     * @return the speed the branch of the turnout is built for
     */
    TurnoutSpeed getSubtype();

    /**
     * @return the state the turnout is connected in
     */
    AccessoryColor getSecondVariant();
}
