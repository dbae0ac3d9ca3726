package nl.gallafen.train.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.ref.WeakReference;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import nl.gallafen.train.model.Address3;
import nl.gallafen.train.model.FeedbackManager2;
import nl.gallafen.train.model.FeedbackType;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.TrackPart;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.model.TrainSettings;
import nl.gallafen.train.model.TurnoutState;
import nl.gallafen.train.model.TurnoutType;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.train.control.StationStreams;

/**
 * The item browser's rows of the layout's feedbacks and turnouts edit the layout's items, and a row
 * deleted in the browser takes its item out of the layout.
 */
public class LayoutBrowserRowsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void rowsEditAndDeleteTheLayoutsItems() {
        TrainService service = StationStreams.localService(LayoutBrowserRowsTest.class, folder.getRoot().getPath(), null);
        TrainContext context = service.getSoundRoute();
        FeedbackManager2 feedbacks = context.getFeedbackManager();
        RailItem contact = feedbacks.createFeedback("F7", "", FeedbackType.OTHER);
        feedbacks.add(contact);
        TrainSettings turnout = context.getAccessoryFactory2().createTwoPartDevice("W1", "", TurnoutState.STRAIGHT, TurnoutType.LEFT);
        turnout.setAddress(Address3.of(5));
        context.getAccessoryFactory2().addAll(List.of(turnout));

        ImmutableList rows = service.getHost().getFeedback().getAllItems();
        ((Item2) rows.getFirst()).setDescription("Entry east");
        assertEquals("Entry east", contact.getDescription());
        TrackPart turnoutRow = (TrackPart) service.getHost().getAccessory().getTurnouts().getFirst();
        turnoutRow.setName("W2");
        assertEquals("W2", turnout.getName());
        // the address column shows the outputs of the turnout
        assertEquals(5, turnoutRow.getBitChain().getAddress());

        service.getHost().getFeedback().setItems(rows.minus(rows.getFirst()));
        assertFalse(feedbacks.getItems().contains(contact));
        service.getHost().getAccessory().setItems(service.getHost().getAccessory().getAllItems().minus(turnoutRow));
        assertTrue(context.getAccessoryFactory2().getTurnouts().isEmpty());
        service.close();
    }

    @Test
    public void aFeedbackTakenOutOfTheLayoutIsNotKeptByItsRow() throws Exception {
        TrainService service = StationStreams.localService(LayoutBrowserRowsTest.class, folder.getRoot().getPath(), null);
        FeedbackManager2 feedbacks = service.getSoundRoute().getFeedbackManager();
        RailItem contact = feedbacks.createFeedback("F8", "", FeedbackType.OTHER);
        feedbacks.add(contact);
        service.getHost().getFeedback().getAllItems();
        feedbacks.remove(contact);
        service.getHost().getFeedback().getAllItems();

        WeakReference<RailItem> gone = new WeakReference<>(contact);
        contact = null;
        for (int i = 0; i < 50 && gone.get() != null; i++) {
            System.gc();
            Thread.sleep(20);
        }
        assertNull(gone.get());
        service.close();
    }
}
