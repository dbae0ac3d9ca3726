package nl.gallafen.train.layout;

import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import nl.gallafen.resource.ResourceLoader;
import nl.gallafen.train.decode.ItemWriter;
import nl.gallafen.train.decode.TrainMessage;
import nl.gallafen.train.model.FeedbackType;
import nl.gallafen.train.model.Sensor;
import nl.gallafen.train.model.TurnoutModel;
import nl.gallafen.train.model.TurnoutShape;
import nl.gallafen.train.model.TurnoutState;

import org.junit.Test;

/**
 * What the server sends a client that joins.
 */
public class ClientUpdaterTest {

    /** The states sent to a joining client hold each feedback's and accessory's state. */
    @Test
    public void allStatesHoldFeedbacksAndAccessories() {
        Layout layout = Layout.createEmpty();
        Sensor feedback = layout.getFeedbacks().createFeedback("F1", "", FeedbackType.OTHER);
        layout.getFeedbacks().addFeedback(feedback);
        TurnoutModel turnout = layout.getAccessories().addTurnout("W1", "", TurnoutState.BRANCH, TurnoutShape.LEFT);
        layout.getAccessories().addAccessory(turnout);
        final List<TrainMessage> sent = new ArrayList<>();
        ClientUpdater updater = new ClientUpdater(layout, new ItemWriter(1024, ResourceLoader.getInstance())) {
            @Override
            protected void dispatch(TrainMessage msg) {
                sent.add(msg);
            }
        };
        updater.sendAllStates();
        List<TrainMessage> states = new ArrayList<>(sent);
        sent.clear();
        updater.sendFeedbackState(feedback);
        updater.sendAccessoryState(turnout);
        for (TrainMessage state : sent) {
            assertTrue(states.stream().anyMatch(m -> m.contentEquals(state)));
        }
    }
}
