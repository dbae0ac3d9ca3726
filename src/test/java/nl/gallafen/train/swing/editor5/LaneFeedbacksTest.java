package nl.gallafen.train.swing.editor5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import nl.gallafen.swing.format.EnumFormatter;
import nl.gallafen.swing.format.LengthFormat;
import nl.gallafen.train.application.TrainListener;
import nl.gallafen.train.application.TrainService;
import nl.gallafen.train.model.FeedbackManager2;
import nl.gallafen.train.model.FeedbackPosition;
import nl.gallafen.train.model.FeedbackType;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.Span;
import nl.gallafen.train.model.SpanList;
import nl.gallafen.train.model.TrainRoster;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.swing.editor3.FeedbackPointTablePanel;
import nl.gallafen.train.swing.listener.model.LaneEntryModel;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.LengthUnit;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.control.StationStreams;

/**
 * The lane editors' feedback tables take the layout's feedbacks their lane choices offer: one chosen
 * in a row is what the lane gets, and a lane's feedbacks are shown again.
 */
public class LaneFeedbacksTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void layoutFeedbackIsChosenKeptAndShown() throws Exception {
        TrainService service = StationStreams.localService(LaneFeedbacksTest.class, folder.getRoot().getPath(), null);
        FeedbackManager2 feedbacks = service.getSoundRoute().getFeedbackManager();
        RailItem s1 = feedbacks.createFeedback("S1", "", FeedbackType.values()[0]);
        feedbacks.add((ResourceItem) s1);
        assertSame(s1, service.getHost().getTrainSource().getTrainCommands().get(0));
        LaneEntryModel choices = new LaneEntryModel();
        service.getHost().getTrainSource().addListener(new nl.gallafen.train.swing.listener.listeners.TrainListener(choices));
        TrainRoster trains = service.getSoundRoute().getTrainRegistry();
        trains.add((ResourceItem) trains.createTrain("T1", "", true));
        RailItem s2 = feedbacks.createFeedback("S2", "", FeedbackType.values()[0]);
        feedbacks.add((ResourceItem) s2);
        SwingUtilities.invokeAndWait(() -> { });
        assertSame(s2, choices.get(0));
        assertEquals(1, choices.getSize());

        FeedbackPanel2 panel = new FeedbackPanel2(null, new EnumFormatter(LengthUnit.defaultUnit), false);
        panel.setItems(List.of(FeedbackPosition.forLocation(null)));
        panel.table.setValueAt(s1, 0, 0);
        SpanList spans = panel.getFeedbacks().toSpans();
        assertSame(s1, ((Span) spans.getItems().get(0)).getFeedback());

        panel.setFeedbacks(10f, SpanList.of(ImmutableList.singleton(Span.of(s1, 0f))));
        assertSame(s1, ((FeedbackPosition) panel.getFeedbacks().getEntries().get(0)).getLocation());

        Turnout lane = service.getSoundRoute().getLaneVisitor().createLane("L1");
        lane.setFeedbacks(spans);
        FeedbackPointTablePanel lanePanel = new FeedbackPointTablePanel(null, new LengthFormat("cm"), false);
        lanePanel.applyValue(0f, lane.getFeedbacks());
        assertSame(s1, ((Span) lanePanel.getSelection2().getItems().get(0)).getFeedback());
    }
}
