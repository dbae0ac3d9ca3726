package nl.gallafen.train.layout;

import static org.junit.Assert.assertEquals;

import nl.gallafen.train.control4.TurnoutElement;
import nl.gallafen.train.model.TurnoutState;
import nl.gallafen.train.model.TurnoutType;
import org.junit.Test;

public class AbstractTurnoutControllerTest {

    @Test
    public void pathTypeFollowsSwitchedBranch() {
        TurnoutTile tile = new TurnoutTile(TurnoutType.LEFT, 1);
        TurnoutElement turnout = new TurnoutElement("W1", "", TurnoutState.STRAIGHT, TurnoutType.LEFT);
        tile.setTurnout(turnout);
        turnout.setState(TurnoutState.BRANCH);
        assertEquals(TurnoutState.BRANCH, tile.getPathType());
    }
}
