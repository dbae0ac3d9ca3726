/*
 * A junction rule that clears the entered block's relay state to null; whether a block may be
 * entered is still decided by JunctionRule.
 */
package nl.gallafen.train.model;

import nl.gallafen.train.layout.TrackElement;

public class ClearRelayRule extends JunctionRule {

    public ClearRelayRule (Locomotive2 junction) {
        super(junction);
    }

    @Override
    public void onEnter(LayoutBlock block) {
        ((TrackElement) block).setRelayState((LocoWaitPeriod)null);
    }

}
