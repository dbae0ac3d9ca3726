package nl.gallafen.train.swing.editor5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.List;

import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import nl.gallafen.train.application.TrainService;
import nl.gallafen.train.model.ActionElement;
import nl.gallafen.train.model.ActionFactory;
import nl.gallafen.train.model.ActionType;
import nl.gallafen.train.model.CarRoute;
import nl.gallafen.train.model.CarRouteFactory;
import nl.gallafen.train.model.ConnectionSides;
import nl.gallafen.train.model.ExecutionAction;
import nl.gallafen.train.model.ItemActionValue;
import nl.gallafen.train.model.RelayKind;
import nl.gallafen.train.model.RelayPart;
import nl.gallafen.train.model.RouteAction;
import nl.gallafen.train.model.SwitchingRoute;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.Train;
import nl.gallafen.train.model.TrainFactory;
import nl.gallafen.train.model.TrainRoster;
import nl.gallafen.train.model.TrainType2;
import nl.gallafen.train.model.TrainTypeFactory;
import nl.gallafen.train.model.TurnoutState;
import nl.gallafen.train.model.TurnoutType;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.control.StationStreams;

/**
 * The action form's execution rows: the action an "execute action" row runs is chosen from the
 * layout's actions, and the row is the layout's execution of it, as the layout file keeps it; a turnout
 * row switches a turnout of the layout as the layout's route action; the train, track route, train type,
 * route, car route and relay rows offer the layout's trains, track routes, train types, routes, car routes
 * and relays, and the train and track route lists follow the layout's changes; a train row shows its train.
 */
public class ExecutionRowsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void executeActionRowRunsAnActionOfTheLayout() throws Exception {
        TrainService service = StationStreams.localService(ExecutionRowsTest.class, folder.getRoot().getPath(), null);
        TrainRoster trains = service.getSoundRoute().getTrainRegistry();
        Object train = trains.createTrain("T1", "", true);
        trains.add((ResourceItem) train);
        SwitchingRoute track = service.getSoundRoute().getRouteFactory().createRoute("FS1", "");
        service.getSoundRoute().getRouteFactory().add(track);
        ModelBundle lists = new ModelBundle(service.getHost());
        lists.bind();
        ActionFactory actions = service.getSoundRoute().getActionFactory();
        ActionElement other = actions.createAction("Other", "", true);
        actions.add(other);
        SwingUtilities.invokeAndWait(() -> { });
        assertSame(other, lists.getActionList().getElementAt(0));
        assertSame(train, lists.getTrains().getElementAt(0));
        assertSame(track, lists.getTrackRoutes().getElementAt(0));
        Object later = trains.createTrain("T2", "", true);
        trains.add((ResourceItem) later);
        trains.remove((ResourceItem) train);
        SwitchingRoute laterTrack = service.getSoundRoute().getRouteFactory().createRoute("FS2", "");
        service.getSoundRoute().getRouteFactory().add(laterTrack);
        SwingUtilities.invokeAndWait(() -> { });
        assertSame(later, lists.getTrains().getElementAt(0));
        assertEquals(1, lists.getTrains().getSize());
        assertSame(laterTrack, lists.getTrackRoutes().getElementAt(1));
        assertSame(later, new ActionItemColumn(null, "item").getValue(new ItemActionValue(ActionType.TRAIN_SPEED, later, 10, 0)));

        ActionStartEditor editor = new ActionStartEditor(new ItemTablePanel(null, lists), lists.getActionList());
        editor.setValue(new ExecutionAction(other, 500));
        assertSame(other, ((ExecutionAction) editor.createValue()).getRef());

        TrackElement turnout = (TrackElement) service.getSoundRoute().getAccessoryFactory2().createTwoPartDevice("W1", "", TurnoutState.STRAIGHT, TurnoutType.LEFT);
        service.getSoundRoute().getAccessoryFactory2().addAll(List.of(turnout));
        assertSame(turnout, lists.getTurnouts().getElementAt(0));
        TurnoutEditor switching = new TurnoutEditor(new ItemTablePanel(null, lists), lists.getTurnouts());
        switching.setValue(new RouteAction(turnout, TurnoutState.BRANCH, 0));
        assertSame(TurnoutState.BRANCH, ((RouteAction) switching.createValue()).getRoute());

        TrainTypeFactory factory = service.getSoundRoute().getTrainTypeFactory();
        TrainType2 freight = factory.createTrainType("Freight", "", true);
        factory.add(freight);
        ListModel types = lists.getTrainTypes();
        assertSame(freight, types.getElementAt(types.getSize() - 1));

        TrainFactory routes = service.getSoundRoute().getTrainFactory();
        Train route = routes.createTrain("R1", "", false);
        routes.add(route);
        assertSame(route, lists.getTrainRoutes().getElementAt(0));

        CarRouteFactory carRoutes = service.getSoundRoute().getCarRouteFactory();
        CarRoute carRoute = carRoutes.create("C1", "", true);
        carRoutes.add(carRoute);
        assertSame(carRoute, lists.getCarRoutes().getElementAt(0));
        assertSame(carRoute, lists.getCarRouteList().getElementAt(0));

        RelayPart relay = new RelayPart(RelayKind.NONE, ConnectionSides.NONE);
        service.getHost().getItemProvider().add(relay);
        assertSame(relay, lists.getRelays().getElementAt(0));
    }
}
