package nl.gallafen.train.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Writer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import nl.gallafen.app.ProjectFile;
import nl.gallafen.communication.iface.DatagramService;
import nl.gallafen.common.geom.IndentingWriter;
import nl.gallafen.file.FileLocation;
import nl.gallafen.train.control.Controller;
import nl.gallafen.train.control.Connection2;
import nl.gallafen.train.control.ControllerType;
import nl.gallafen.train.decoder.AbstractSettings;
import nl.gallafen.communication.serial.BaudRate;
import nl.gallafen.communication.serial.DataBits;
import nl.gallafen.communication.serial.FlowControl;
import nl.gallafen.communication.serial.Parity;
import nl.gallafen.communication.serial.PortType;
import nl.gallafen.communication.serial.SerialSettings;
import nl.gallafen.communication.serial.StopBits;
import nl.gallafen.train.control.InterfaceType;
import nl.gallafen.train.control.protocol.DccProtocol;
import nl.gallafen.train.control.protocol.MotorolaProtocol;
import nl.gallafen.train.control.protocol.MotorolaVariant;
import nl.gallafen.train.model.ActionElement;
import nl.gallafen.train.model.ActionItems;
import nl.gallafen.train.model.BeepKind;
import nl.gallafen.train.model.SystemStep;
import nl.gallafen.train.model.Combination;
import nl.gallafen.train.model.DayTimestamp;
import nl.gallafen.train.model.Percentage;
import nl.gallafen.train.model.RandomCondition;
import nl.gallafen.train.model.PathOption;
import nl.gallafen.train.model.TimeCondition;
import nl.gallafen.util.WeekdaySet;
import nl.gallafen.train.model.Address2;
import nl.gallafen.train.model.Address3;
import nl.gallafen.train.model.AccessoryStep;
import nl.gallafen.train.model.AddressList;
import nl.gallafen.train.model.SwitchingRoute;
import nl.gallafen.train.model.TrackRoute;
import nl.gallafen.train.model.TrainSettings;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.Block2;
import nl.gallafen.text.Alignment;
import nl.gallafen.train.board.TabItem;
import nl.gallafen.train.item.BlockGroup;
import nl.gallafen.train.item.BlockItem;
import nl.gallafen.train.item.Direction;
import nl.gallafen.train.item.FeedbackItem;
import nl.gallafen.train.item.Item;
import nl.gallafen.train.item.StraightTrackItem;
import nl.gallafen.train.item.TrackGroupFeedbackItem;
import nl.gallafen.train.item.TrackPieceItem;
import nl.gallafen.train.item.TurnoutItem;
import nl.gallafen.train.model.Train;
import nl.gallafen.train.model.Span;
import nl.gallafen.train.model.SpanList;
import nl.gallafen.train.model.FeedbackType;
import nl.gallafen.train.control.message.FeedbackAddress;
import nl.gallafen.train.model.TrainVehicle;
import nl.gallafen.train.model.WagonType;
import nl.gallafen.train.model.CarType;
import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.train.model.TurnoutState;
import nl.gallafen.train.model.TurnoutType;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.LocomotiveType;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.model.ProjectStore;
import nl.gallafen.train.model.TrainDirection;
import nl.gallafen.train.layout.Layout;
import nl.gallafen.train.layout.SignalListener;
import nl.gallafen.train.model.HeadState;
import nl.gallafen.train.model.Relay;
import nl.gallafen.train.model.RelayKind;
import nl.gallafen.train.model.RelayState;
import nl.gallafen.train.model.SignalAccessory;
import nl.gallafen.train.model.SymbolKind;
import nl.gallafen.train.swing.switchboard.SwitchboardWriter;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.train.control.StationStreams;

/**
 * The layout file of the service: what is saved opens again through the same project store, and a
 * file the reader refuses is reported.
 */
public class LayoutFileTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Rule
    public TemporaryFolder elsewhere = new TemporaryFolder();

    private final List<String> errors = new ArrayList<>();

    private TrainService start() {
        return StationStreams.localService(LayoutFileTest.class, folder.getRoot().getPath(), errors::add);
    }

    @Test
    public void savedLayoutOpensAgain() {
        TrainService service = start();
        TrainContext context = service.getSoundRoute();
        Controller station = context.getDeviceRegistry().createTrain("Station", "Hall", ControllerType.DEMO, true);
        context.getDeviceRegistry().add(station);
        for (String name : new String[] {"V 100", "BR 01"}) {
            DecoderLocomotive loc = context.getLocomotiveFactory().createLocomotive(name, name.startsWith("B") ? "Express" : "",
                    name.startsWith("B") ? LocomotiveType.STEAM : LocomotiveType.DIESEL, true, Direction2.FORWARD);
            loc.setIdentifier(Identifier.of(name.startsWith("B") ? 12 : 3));
            loc.setAddress(Address2.of(name.startsWith("B") ? 1001 : 78));
            loc.setScheme(name.startsWith("B") ? DccProtocol.forAddress(126, true) : MotorolaProtocol.forVariant(MotorolaVariant.C80));
            loc.setRoute(AddressList.of(name.startsWith("B") ? 1001 : 78));
            loc.setLength(21.5f);
            loc.setSoundGroup(nl.gallafen.train.model.SparseTable.of(null, nl.gallafen.train.model.FunctionCatalog.locomotiveCatalog().getOrCreate("horn")));
            float[] speeds = new float[loc.getSpeedSteps() + 1];
            speeds[3] = 30f;
            loc.setSpeedTable(nl.gallafen.train.model.SpeedTable.fromSamples(speeds), Direction2.FORWARD);
            // the first with the detected and rack options, the second with none
            if (!name.startsWith("B")) {
                loc.setChecks(nl.gallafen.util.FlagSet.noneOf(nl.gallafen.train.model.LocomotiveOption.class)
                        .withFlag(nl.gallafen.train.model.LocomotiveOption.DETECTED).withFlag(nl.gallafen.train.model.LocomotiveOption.RACK));
            }
            context.getLocomotiveFactory().add(loc);
        }
        TrainSettings turnout = context.getAccessoryFactory2().createTwoPartDevice("W1", "", TurnoutState.BRANCH, TurnoutType.LEFT);
        turnout.setAddress(Address3.of(17));
        turnout.setTrain(station);
        turnout.setInitialState(TurnoutState.STRAIGHT);
        Relay relay = context.getAccessoryFactory2().createRelay("K1", "", RelayState.ACTIVE, RelayKind.ON_OFF);
        relay.setAddress(Address3.of(21));
        nl.gallafen.train.model.AspectElement aspect = context.getAccessoryFactory2().createPlainDevice("A1", "", nl.gallafen.train.model.Block.A5);
        aspect.setInitialState(nl.gallafen.train.model.Block.A3);
        aspect.setDescription("Entry");
        aspect.setAddress(Address3.of(40));
        aspect.setTrain(station);
        context.getAccessoryFactory2().addAll(List.of(aspect, turnout, context.getAccessoryFactory2().createLampDevice("H1", "", HeadState.HP1, SymbolKind.DE_HP0_1), relay));
        Train2 intercity = context.getTrainRegistry().createTrain("IC 1", "Intercity", true);
        context.getTrainRegistry().add(intercity);
        ControlledVehicle bus = context.getCarFactory().createCar("Bus 7", "Line", CarType.BUS, true);
        bus.setScheme(DccProtocol.forAddress(28, false));
        bus.setAddress(Address2.of(7));
        bus.setRoute(AddressList.of(12));
        bus.setTrain(station);
        bus.setConfig(nl.gallafen.train.model.ParameterList.from(ImmutableList.of(
                new nl.gallafen.train.model.Parameter(2, nl.gallafen.train.model.DecoderType.DEFAULT, "", 5),
                new nl.gallafen.train.model.Parameter(3, nl.gallafen.train.model.DecoderType.DEFAULT, "", 8))));
        context.getCarFactory().add(bus);
        TrainVehicle wagon = context.getWagonFactory().createWagon("Rgs 1", "Flat", true);
        wagon.setSettings(WagonType.E);
        wagon.setRoute(AddressList.of(9));
        wagon.setAddress(Address2.of(0x4000));
        // lights at 0 and 2 with the one at 2 on, and CV 1 = 60
        wagon.setSoundGroup(nl.gallafen.train.model.SparseTable.of(nl.gallafen.train.model.FunctionCatalog.locomotiveCatalog().getOrCreate("light.main"),
                null, nl.gallafen.train.model.FunctionCatalog.locomotiveCatalog().getOrCreate("light.interior")));
        wagon.setFunctionGroup(nl.gallafen.train.model.BitMask.of(4));
        wagon.setConfig(nl.gallafen.train.model.ParameterList.from(ImmutableList.of(new nl.gallafen.train.model.Parameter(1, nl.gallafen.train.model.DecoderType.DEFAULT, "", 60))));
        context.getWagonFactory().add(wagon);
        RailItem sensor = context.getFeedbackManager().createFeedback("S1", "Platform", FeedbackType.REED);
        sensor.setIndex(FeedbackAddress.of(5));
        context.getFeedbackManager().add(sensor);
        Block2 block = context.getBlockEditor().createBlock("B1", "Station");
        block.setFeedbacks(SpanList.of(ImmutableList.of(Span.of(sensor))));
        block.setNote("Platform side");
        context.getBlockEditor().add(block);
        block.setTrainBag(nl.gallafen.train.model.ActiveTrainSet.ofActive(nl.gallafen.train.model.TrainState.control(intercity,
                nl.gallafen.train.model.Direction.NEXT, nl.gallafen.train.model.TrainState.NAN, sensor)));
        context.getTrainFactory().add(context.getTrainFactory().createTrain("R1", "B1 out", true));
        SwitchingRoute track = context.getRouteFactory().createRoute("FS1", "Into B1");
        track.setActivateFeedback(sensor);
        track.setItems(TrackRoute.of(ImmutableList.of(new AccessoryStep(turnout, TurnoutState.BRANCH, 100))));
        context.getRouteFactory().add(track);
        ActionElement action = context.getActionFactory().createAction("Lights", "", true);
        action.setDescription("Evening");
        action.setNote("Street lights");
        action.setCondition(Combination.andCombination.withElements(ImmutableList.of(new TimeCondition(
                context.getTimeSettings().getCondition(), DayTimestamp.of(WeekdaySet.ALL, 18, 30)), new RandomCondition(new Percentage(40)), new PathOption(turnout, TurnoutState.STRAIGHT))));
        action.setItems(ActionItems.of(ImmutableList.of(new SystemStep(context, BeepKind.STOP, 2000))));
        context.getActionFactory().add(action);
        TrackPieceItem switchPart = new TrackPieceItem(3, 4, 0, Direction.EAST, null, TurnoutType.LEFT, 1);
        switchPart.setTurnout(turnout);
        TrackGroupFeedbackItem sensorPart = new TrackGroupFeedbackItem(4, 4, 0, Direction.EAST, null,
                nl.gallafen.text.Direction.HORIZONTAL, Alignment.CENTER, 0);
        sensorPart.setFeedback(sensor);
        service.getSwitchboard().setItems(ImmutableList.of(new TabItem("Main", 40, 30, true,
                ImmutableList.of(new StraightTrackItem(2, 4, 0, Direction.EAST, null), switchPart, sensorPart,
                        new BlockItem(5, 4, 0, Direction.EAST, new BlockGroup(block), nl.gallafen.text.Direction.HORIZONTAL, Alignment.CENTER, 0)))));
        service.writeProject(ProjectFile.ofFile(new File(folder.getRoot(), "layout.xml")));
        service.close();

        TrainService again = start();
        again.load(ImmutableList.of(FileLocation.of("layout.xml")));
        List<String> read = new ArrayList<>();
        for (DecoderLocomotive loc : again.getSoundRoute().getLocomotives()) {
            read.add(loc.getName() + " " + loc.getType().name() + " " + loc.getIdentifier().getNumber() + " " + loc.getDescription()
                    + " " + loc.getAddress().getValue() + " " + loc.getScheme() + " " + loc.getRoute() + " " + loc.getLength() + " " + loc.getSoundGroup().get(1).getKey()
                    + " " + loc.getSpeedTable(Direction2.FORWARD).getSpeed(3) + " " + loc.getChecks());
        }
        for (Controller device : again.getSoundRoute().getDeviceRegistry().getControllers()) {
            read.add(device.getName() + " " + device.getDescription() + " " + device.getType().name());
        }
        for (Object item : again.getSoundRoute().getAccessoryFactory2().getAspects()) {
            nl.gallafen.train.model.AspectElement a = (nl.gallafen.train.model.AspectElement) item;
            read.add(a.getName() + " " + a.getDescription() + " " + a.getInitialState() + " " + a.getCurrentState() + " " + a.getAddresses().getNumber() + " " + a.getTrain().getName());
        }
        for (Object item : again.getSoundRoute().getAccessoryFactory2().getTurnouts()) {
            TrainSettings w = (TrainSettings) item;
            read.add(w.getName() + " " + w.getTrain().getName() + " " + w.getFirstSetting() + " " + w.getInitialState() + " " + w.getCurrentState() + " " + w.getAddresses().getNumber());
        }
        for (Object item : again.getSoundRoute().getAccessoryFactory2().getSignals()) {
            read.add(((SignalAccessory) item).getName() + " " + ((SignalAccessory) item).getSignalType() + " " + ((SignalAccessory) item).getInitialState());
        }
        for (Object item : again.getSoundRoute().getAccessoryFactory2().getRelays()) {
            read.add(((Relay) item).getName() + " " + ((Relay) item).getType().name() + " " + ((Relay) item).getInitialState() + " " + ((Relay) item).getAddresses().getNumber());
        }
        for (Train2 train : again.getSoundRoute().getTrains()) {
            read.add(train.getName() + " " + train.getDescription());
        }
        for (RailItem s : again.getSoundRoute().getRailItems()) {
            read.add(s.getName() + " " + s.getDescription() + " " + s.getType().name() + " " + s.getIndex().getValue());
        }
        for (Object tab : again.getSwitchboard().getItems()) {
            read.add(((TabItem) tab).getName() + (((TabItem) tab).isLocked() ? " locked" : ""));
            for (Object part : ((TabItem) tab).getParts()) {
                Item item = (Item) part;
                read.add(item.getClass().getSimpleName() + "@" + item.getX() + "," + item.getY()
                        + (item instanceof TurnoutItem ? " " + ((TurnoutItem) item).getTurnout().getName() : "")
                        + (item instanceof FeedbackItem ? " " + ((FeedbackItem) item).getFeedback().getName() : "")
                        + (item instanceof BlockItem ? " " + ((BlockGroup) ((BlockItem) item).getGroup()).getBlock().getName() : ""));
            }
        }
        for (Block2 b : again.getSoundRoute().getBlocks()) {
            read.add(b.getName() + " " + b.getDescription() + " " + ((RailItem) b.getFeedbacks().iterator().next()).getName()
                    + " " + b.getTrainBag().getTrain().getName() + " " + b.getTrainBag().getTrain().getBlockReservation().getBlock().getName() + " " + b.getTrainBag().getDirection().name() + " " + b.getTrainBag().getActive().getSpeed().getName() + " " + b.getNote());
        }
        for (SwitchingRoute t : again.getSoundRoute().getTrackRoutes()) {
            AccessoryStep step = (AccessoryStep) t.getItems().getItems().get(0);
            read.add(t.getName() + " " + t.getDescription() + " " + t.getActivateFeedback().getName() + " " + step.getAccessory().getName() + " " + step.getLocation() + " " + step.getDelayMs());
        }
        for (Train r : again.getSoundRoute().getRoutes()) {
            read.add(r.getName() + " " + r.getDescription());
        }
        for (TrainVehicle w : again.getSoundRoute().getTrainVehicles()) {
            read.add(w.getName() + " " + w.getDescription() + " " + w.getWagonSettings().name() + " " + w.getRoute() + " " + w.getSoundGroup().get(0).getKey()
                    + " " + w.getSoundGroup().get(2).getKey() + " " + w.getFunctionGroup().getLowWord() + " CV " + w.getConfig().iterator().next().getNumber() + "=" + w.getConfig().iterator().next().getValue());
        }
        for (ActionElement a : again.getSoundRoute().getActions()) {
            read.add(a.getName() + " " + a.getDescription() + " " + a.getNote() + " " + a.isActive() + " " + a.getCondition() + " " + a.getItems().iterator().next() + " " + a.getItems().iterator().next().getId());
        }
        for (ControlledVehicle car : again.getSoundRoute().getVehicleItems()) {
            read.add(car.getName() + " " + car.getDescription() + " " + car.getDriver().name() + " " + car.getAddress().getValue() + " " + car.getScheme() + " " + car.getRoute() + " " + car.getTrain().getName());
            for (nl.gallafen.train.model.Parameter cv : car.getConfig()) {
                read.add("CV " + cv.getNumber() + "=" + cv.getValue());
            }
        }
        assertEquals("[V 100 DIESEL 3  78 Märklin C80 (14) Address=78 21.5 horn 30.0 Mask=00000000000000000000000000000011, BR 01 STEAM 12 Express 1001 DCC (126)+ Address=1001 21.5 horn 30.0 Mask=00000000000000000000000000000000, Station Hall DEMO, A1 Entry 3 5 40 Station, W1 Station Left Straight Branch 17, H1 DE_HP0_1 Hp 1, K1 ON_OFF Active 21, IC 1 Intercity, S1 Platform REED 5, Main locked, StraightTrackItem@2,4, TrackPieceItem@3,4 W1, TrackGroupFeedbackItem@4,4 S1, BlockItem@5,4 B1, B1 Station S1 IC 1 B1 NEXT S1 Platform side, FS1 Into B1 S1 W1 Branch 100, R1 B1 out, Rgs 1 Flat E Address=9 light.main light.interior 4 CV 1=60, Lights Evening Street lights true And[Time=18:30, Percentage=40 %, Accessory 'W1', Straight] System: Stop 2000, Bus 7 Line BUS 7 DCC (28) Address=12 Station, CV 2=5, CV 3=8]", read.toString());
        assertEquals("[]", errors.toString());
        // the wagon's decoder id comes back as its decoder element holds it
        assertEquals(0x4000, again.getSoundRoute().getTrainVehicles().iterator().next().getAddress().getValue());
    }

    @Test
    public void trainTypesLanesIntersectionsCarRoutesAndStationsOpenAgain() {
        TrainService service = start();
        TrainContext context = service.getSoundRoute();
        nl.gallafen.train.model.TrainType2 ice = context.getTrainTypeFactory().createTrainType("ICE", "Fast", true);
        ice.setSpeedLimit(nl.gallafen.train.model.SpeedLimit.symmetric(160));
        ice.setReservationCount(3);
        ice.setNote("Long");
        context.getTrainTypeFactory().add(ice);
        nl.gallafen.train.model.Turnout lane = context.getLaneVisitor().createLane("L1", "Main street");
        lane.setMaxCount(4);
        context.getLaneVisitor().add(lane);
        nl.gallafen.train.model.InterfaceConfig crossing = context.getControlCollection().create("X1", "Market", nl.gallafen.train.model.ItemKind.CAR);
        crossing.setTransitionTime(3.5f);
        crossing.setLanes(nl.gallafen.train.model.IntersectionLanes.of(ImmutableList.of(
                nl.gallafen.train.model.IntersectionLane.of(lane, nl.gallafen.train.model.TrackSide.NEXT, 2, 5f))));
        context.getControlCollection().add(crossing);
        nl.gallafen.train.model.CarRoute line = context.getCarRouteFactory().create("Line 7", "Bus", true);
        line.setRepeatCount(2);
        line.setItems(nl.gallafen.train.model.CarRouteItems.of(ImmutableList.of(nl.gallafen.train.model.CarRouteItem.forLane(
                new nl.gallafen.train.model.LaneSide(lane, nl.gallafen.train.model.TrackSide.NEXT)))));
        context.getCarRouteFactory().add(line);
        Block2 block = context.getBlockEditor().createBlock("B1", "");
        context.getBlockEditor().add(block);
        nl.gallafen.train.model.StationData station = context.getStationFactory().createStation("Hbf", "", nl.gallafen.train.model.StationType.PASSENGERS);
        station.setDescription("Central");
        station.setBlocks(nl.gallafen.train.model.StationBlocks.of(ImmutableList.of(nl.gallafen.train.model.StationBlock.fromBlock(block))));
        station.setTrainTypes(nl.gallafen.train.model.TrainTypes.of(ImmutableList.of(nl.gallafen.train.model.TrainType.of(ice,
                nl.gallafen.train.model.WaitingChance.EMPTY, nl.gallafen.train.model.ChangeDirection.NONE))));
        context.getStationFactory().add(station);
        service.writeProject(ProjectFile.ofFile(new File(folder.getRoot(), "kinds.xml")));
        service.close();
        TrainService again = start();
        again.load(ImmutableList.of(FileLocation.of("kinds.xml")));
        assertEquals("[]", errors.toString());
        TrainContext read = again.getSoundRoute();
        nl.gallafen.train.model.TrainType2 type = read.getTrainTypes().iterator().next();
        assertEquals("ICE Fast Long 160.0 3", type.getName() + " " + type.getDescription() + " " + type.getNote() + " " + type.getSpeedLimit().getForward() + " " + type.getReservationCount());
        nl.gallafen.train.model.Turnout l1 = read.getLanes().iterator().next();
        assertEquals("L1 Main street 4", l1.getName() + " " + l1.getDescription() + " " + l1.getMaxCount());
        nl.gallafen.train.model.InterfaceConfig x1 = read.getIntersections().iterator().next();
        nl.gallafen.train.model.IntersectionLane x1Lane = x1.getLanes().iterator().next();
        assertEquals("X1 Market CAR 3.5 L1 2 5.0", x1.getName() + " " + x1.getDescription() + " " + x1.getMode().name() + " " + x1.getTransitionTime() + " " + x1Lane.getLane().getName() + " " + x1Lane.getGroupNr() + " " + x1Lane.getDuration());
        nl.gallafen.train.model.CarRoute route = (nl.gallafen.train.model.CarRoute) read.getCarRouteFactory().iterator().next();
        assertEquals("Line 7 Bus 2 L1", route.getName() + " " + route.getDescription() + " " + route.getRepeatCount() + " "
                + ((nl.gallafen.train.model.CarRouteItem) route.getItems().iterator().next()).getLaneSide().getLane().getName());
        nl.gallafen.train.model.StationData hbf = read.getStations().iterator().next();
        assertEquals("Hbf Central PASSENGERS B1 ICE", hbf.getName() + " " + hbf.getDescription() + " " + hbf.getType().name() + " "
                + ((nl.gallafen.train.model.StationBlock) hbf.getBlocks().iterator().next()).getBlock().getName() + " " + hbf.getTrainTypes().iterator().next().getType().getName());
    }

    @Test
    public void actionKeepsItsOrCondition() {
        TrainService service = start();
        TrainContext context = service.getSoundRoute();
        ActionElement action = context.getActionFactory().createAction("A1", "", true);
        action.setCondition(Combination.andCombination.withElements(ImmutableList.of(new RandomCondition(new Percentage(30)),
                Combination.orCombination.withElements(ImmutableList.of(new RandomCondition(new Percentage(50)), new RandomCondition(new Percentage(70)))))));
        context.getActionFactory().add(action);
        service.writeProject(ProjectFile.ofFile(new File(folder.getRoot(), "or.xml")));
        service.close();
        TrainService again = start();
        again.load(ImmutableList.of(FileLocation.of("or.xml")));
        assertEquals("[]", errors.toString());
        assertEquals("And[Percentage=30 %, Or[Percentage=50 %, Percentage=70 %]]", again.getSoundRoute().getActions().iterator().next().getCondition().toString());
    }

    @Test
    public void trainKeepsItsType() {
        TrainService service = start();
        TrainContext context = service.getSoundRoute();
        nl.gallafen.train.model.TrainType2 ic = context.getTrainTypeFactory().createTrainType("IC", "", true);
        context.getTrainTypeFactory().add(ic);
        Train2 train = context.getTrainRegistry().createTrain("T1", "", true);
        train.setType(ic);
        context.getTrainRegistry().add(train);
        service.writeProject(ProjectFile.ofFile(new File(folder.getRoot(), "train.xml")));
        service.close();
        TrainService again = start();
        again.load(ImmutableList.of(FileLocation.of("train.xml")));
        assertEquals("[]", errors.toString());
        Train2 read = again.getSoundRoute().getTrains().iterator().next();
        assertEquals("T1 IC", read.getName() + " " + read.getType().getName());
    }

    @Test
    public void trainKeepsItsCompositionAndGauge() {
        TrainService service = start();
        TrainContext context = service.getSoundRoute();
        DecoderLocomotive loc = context.getLocomotiveFactory().createLocomotive("L1", "", LocomotiveType.DIESEL, true, Direction2.FORWARD);
        context.getLocomotiveFactory().add(loc);
        TrainVehicle wagon = context.getWagonFactory().createWagon("C1", "", true);
        context.getWagonFactory().add(wagon);
        Train2 train = context.getTrainRegistry().createTrain("T1", "", true);
        train.setGauge(nl.gallafen.train.measure.Gauge.N);
        train.setConsist(nl.gallafen.train.model.Consist.forLocomotive(loc).addWagon(wagon));
        context.getTrainRegistry().add(train);
        service.writeProject(ProjectFile.ofFile(new File(folder.getRoot(), "composed.xml")));
        service.close();
        TrainService again = start();
        again.load(ImmutableList.of(FileLocation.of("composed.xml")));
        assertEquals("[]", errors.toString());
        Train2 read = again.getSoundRoute().getTrains().iterator().next();
        assertEquals("T1 N L1 C1", read.getName() + " " + read.getGauge().name() + " " + read.getConsist().getLeadLocomotive().getName()
                + " " + read.getConsist().getLeadWagon().getName());
    }

    @Test
    public void signalKeepsItsStateMapping() {
        TrainService service = start();
        nl.gallafen.train.model.Locomotive3 signal = service.getSoundRoute().getAccessoryFactory2().createLampDevice("H1", "", HeadState.HP0, SymbolKind.DE_HP0_1);
        List<nl.gallafen.train.model.PortEntry> entries = new ArrayList<>();
        for (nl.gallafen.train.model.PortEntry entry : signal.getStateMapping().getStates()) {
            entries.add(entry.getState() == HeadState.HP0 ? new nl.gallafen.train.model.PortEntry(HeadState.HP0, 1)
                    : entry.getState() == HeadState.HP1 ? new nl.gallafen.train.model.PortEntry(HeadState.HP1, true, "Go",
                            ImmutableList.of(nl.gallafen.train.model.MessageType.of(2), nl.gallafen.train.model.MessageType.of(3))) : entry.cleared());
        }
        signal.setStateMapping(nl.gallafen.train.model.StateMapping.create(nl.gallafen.train.model.ElementType.SIGNAL, ImmutableList.copyOfList(entries)));
        service.getSoundRoute().getAccessoryFactory2().addAll(List.of(signal));
        service.writeProject(ProjectFile.ofFile(new File(folder.getRoot(), "signal.xml")));
        service.close();
        TrainService again = start();
        again.load(ImmutableList.of(FileLocation.of("signal.xml")));
        List<String> read = new ArrayList<>();
        for (Object item : again.getSoundRoute().getAccessoryFactory2().getSignals()) {
            for (nl.gallafen.train.model.PortEntry entry : ((nl.gallafen.train.model.Locomotive3) item).getStateMapping().getStates()) {
                if (entry.isOutput()) {
                    read.add(entry.getLabel() + " " + entry.getState() + " " + entry.getMessages());
                }
            }
        }
        assertEquals("[ Hp 0 [output 1], Go Hp 1 [output 2, output 3]]", read.toString());
    }

    @Test
    public void shiftTableAndCrossingOpenAgain() {
        TrainService service = start();
        TrainContext context = service.getSoundRoute();
        RailItem sensor = context.getFeedbackManager().createFeedback("F1", "", FeedbackType.REED);
        context.getFeedbackManager().add(sensor);
        nl.gallafen.train.model.ShiftTableSettings table = context.getAccessoryFactory2().createBridge("S1", "",
                nl.gallafen.train.model.DirectionStep.create(1, false), nl.gallafen.train.model.DecoderType.BIDIB);
        table.setStepDelay(800);
        table.setConnections(nl.gallafen.train.model.FunctionArray.create(4, ImmutableList.of(
                nl.gallafen.train.model.FunctionValue.of(0, null), nl.gallafen.train.model.FunctionValue.of(1, sensor))));
        nl.gallafen.train.model.TwinSwitchable crossing = context.getAccessoryFactory2().createPointDevice("X1", "",
                nl.gallafen.train.model.CrossingState.CLOSED, nl.gallafen.train.model.CrossingType.RAILROAD);
        crossing.setReservationLimit(3);
        context.getAccessoryFactory2().addAll(List.of(table, crossing));
        service.writeProject(ProjectFile.ofFile(new File(folder.getRoot(), "tables.xml")));
        service.close();
        TrainService again = start();
        again.load(ImmutableList.of(FileLocation.of("tables.xml")));
        assertEquals("[]", errors.toString());
        nl.gallafen.train.model.ShiftTableSettings s1 = again.getSoundRoute().getAccessoryFactory2().getShiftTables().get(0);
        nl.gallafen.train.model.TwinSwitchable x1 = (nl.gallafen.train.model.TwinSwitchable) again.getSoundRoute().getAccessoryFactory2().getCrossings().get(0);
        assertEquals("S1 BIDIB 800 2 F1 Step=1, active=false, X1 RAILROAD CLOSED 3",
                s1.getName() + " " + s1.options().name() + " " + s1.getStepDelay() + " " + s1.connections().getConnectionCount() + " "
                + s1.connections().getConnection(1).getFeedback().getName() + " " + s1.getInitialState().getLabel()
                + ", " + x1.getName() + " " + x1.getCrossingType().name() + " " + ((Enum) x1.getInitialState()).name() + " " + x1.getCount());
    }

    @Test
    public void shiftTableWithGappedStepsListsAndTakesEach() {
        TrainContext context = start().getSoundRoute();
        nl.gallafen.train.model.ShiftTableSettings table = context.getAccessoryFactory2().createBridge("S1", "",
                nl.gallafen.train.model.DirectionStep.create(0, false), nl.gallafen.train.model.DecoderType.BIDIB);
        table.setConnections(nl.gallafen.train.model.FunctionArray.create(4, ImmutableList.of(
                nl.gallafen.train.model.FunctionValue.of(0, null), nl.gallafen.train.model.FunctionValue.of(2, null))));
        context.getAccessoryFactory2().addAll(List.of(table));
        // The board menu shows a "Step N" entry for each of these; choosing one calls setLimit.
        List<Integer> steps = new ArrayList<>();
        table.getFunctionValues().forEach(value -> steps.add(value.getValue()));
        assertEquals("[0, 2]", steps.toString());
        table.setLimit(2);
        assertEquals(2, table.getStep().getStep());
    }

    @Test
    public void interfaceKeepsItsStation() throws Exception {
        TrainService service = start();
        Controller cs2 = service.getSoundRoute().getDeviceRegistry().createTrain("CS2", "", ControllerType.CS2, true);
        cs2.setConnection(DatagramService.ofNameAndPort("127.0.0.1", 15731));
        service.getSoundRoute().getDeviceRegistry().add(cs2);
        File file = new File(folder.getRoot(), "station.xml");
        service.writeProject(ProjectFile.ofFile(file));
        assertTrue(Files.readString(file.toPath()).contains("<datagram host=\"127.0.0.1\" send-port=\"15731\" timeout="));
        // the demo station lists the CS2, so its interface is read back
        service.close();
        TrainService again = start();
        again.load(ImmutableList.of(FileLocation.of("station.xml")));
        assertEquals("[]", errors.toString());
        assertEquals(ControllerType.CS2, again.getSoundRoute().getDeviceRegistry().getControllers().iterator().next().getType());
    }

    @Test
    public void pm32InterfaceOpensAgain() throws Exception {
        TrainService service = start();
        Controller pm32 = service.getSoundRoute().getDeviceRegistry().createTrain("PM32", "", ControllerType.PM32, true);
        pm32.setConnection(SerialSettings.of("", PortType.RS232, BaudRate.fromBaud(19200), DataBits.fromValue(8), StopBits.fromValue(1), Parity.NONE, FlowControl.NONE));
        service.getSoundRoute().getDeviceRegistry().add(pm32);
        service.writeProject(ProjectFile.ofFile(new File(folder.getRoot(), "pm32.xml")));
        service.close();
        TrainService again = start();
        again.load(ImmutableList.of(FileLocation.of("pm32.xml")));
        assertEquals("[]", errors.toString());
        assertEquals(ControllerType.PM32, again.getSoundRoute().getDeviceRegistry().getControllers().iterator().next().getType());
    }

    @Test
    public void lenzOptionsOpenAgain() throws Exception {
        TrainService service = start();
        Controller lenz = service.getSoundRoute().getDeviceRegistry().createTrain("LZ", "", ControllerType.LENZ, true);
        lenz.setConnection(SerialSettings.of("", PortType.RS232, BaudRate.fromBaud(57600), DataBits.fromValue(8), StopBits.fromValue(1), Parity.NONE, FlowControl.NONE));
        service.getSoundRoute().getDeviceRegistry().add(lenz);
        ((AbstractSettings) lenz.getSettings2()).setLocPollingInterval(300);
        ((AbstractSettings) lenz.getSettings2()).setAccessoryOutputInverted(true);
        lenz.getSettings2().reload();
        service.writeProject(ProjectFile.ofFile(new File(folder.getRoot(), "lenz.xml")));
        service.close();
        TrainService again = start();
        again.load(ImmutableList.of(FileLocation.of("lenz.xml")));
        assertEquals("[]", errors.toString());
        AbstractSettings read = (AbstractSettings) again.getSoundRoute().getDeviceRegistry().getControllers().iterator().next().getSettings2();
        assertEquals(300, read.getLocPollingInterval());
        assertTrue(read.isAccessoryOutputInverted());
        // the program window offers the interface: CV bytes read and written on the main track
        assertTrue(read.getCvDefinition().getMain().containsAll(List.of(nl.gallafen.train.model.CvMode.READ_BYTE, nl.gallafen.train.model.CvMode.WRITE_BYTE)));
    }

    @Test
    public void newLayoutKeepsTheRunningLayoutsTrainTypes() {
        TrainService service = start();
        service.load(ImmutableList.empty());
        assertSame(service.getSoundRoute().getTrainTypeFactory(), service.getHost().getTrainTypeFactory());
        service.close();
    }

    @Test
    public void newLayoutEmptiesTheSwitchboard() {
        TrainService service = start();
        service.getSwitchboard().setItems(ImmutableList.of(new TabItem("Main", 40, 30, false,
                ImmutableList.of(new StraightTrackItem(2, 4, 0, Direction.EAST, null)))));
        // as the typed command "new" starts a new layout
        service.getSoundRoute().getProjectStore().registerKey(null);
        assertEquals(0, ((TabItem) service.getSwitchboard().getItems().get(0)).getParts().size());
    }

    @Test
    public void typedAbsolutePathSavesAndOpensThere() throws Exception {
        TrainService service = start();
        CommandInterpreter typed = new CommandInterpreter(service);
        File file = new File(elsewhere.getRoot(), "a.tcdz");
        typed.handleCustomCommand("save", "save " + file.getAbsolutePath());
        assertTrue(file.exists());
        typed.handleCustomCommand("new", "new");
        typed.handleCustomCommand("open", "open " + file.getAbsolutePath());
        ProjectStore store = service.getSoundRoute().getProjectStore();
        assertEquals(file.getCanonicalFile(), store.getFileFor(store.getKey()).getCanonicalFile());
        // the opened layout's relative image names are found beside it
        assertTrue(nl.gallafen.resource.ResourceLoader.exists(file.getName()));
        typed.onExit();
    }

    @Test
    public void routeAndSideBlockFindTheirBlocksAndTurnout() throws Exception {
        // the turnout as the other start writes it, with the image and blink rate of its switchboard
        Files.writeString(new File(folder.getRoot(), "tracks.xml").toPath(), "<train-control><control-items><accessories>"
                + "<turnout name=\"W1\" type=\"left\" state=\"straight\"><image file=\"\"/><blink rate=\"0\"/></turnout></accessories><blocks><block name=\"B1\" direction=\"both\">"
                + "<next><side-block><turnout name=\"W1\"><block name=\"B2\"/></turnout></side-block></next></block>"
                + "<block name=\"B2\" direction=\"both\"/></blocks><memory><track name=\"FS1\"/></memory><routes><route name=\"R1\"><items>"
                + "<block name=\"B2\"><depart><track name=\"FS1\" state=\"set\"/></depart></block></items>"
                + "</route></routes></control-items></train-control>");
        TrainService service = start();
        service.load(ImmutableList.of(FileLocation.of("tracks.xml")));
        assertEquals("FS1", ((nl.gallafen.train.model.TrackRouteStateAction) ((nl.gallafen.train.model.RouteItem) service.getSoundRoute()
                .getRoutes().iterator().next().items().get(0)).getExtras().getStartCommands().iterator().next()).getRoute().getName());
        service.writeProject(ProjectFile.ofFile(new File(folder.getRoot(), "again.xml")));
        service.close();
        service = start();
        service.load(ImmutableList.of(FileLocation.of("again.xml")));
        assertEquals("[]", errors.toString());
        Block2 b1 = service.getSoundRoute().getBlocks().iterator().next();
        assertEquals("W1", ((nl.gallafen.train.model.tables.TurnoutTable) b1.getPrevSideInfo().getNode()).getSettings().getName());
        assertEquals("B2", ((nl.gallafen.train.model.RouteItem) service.getSoundRoute().getRoutes().iterator().next().items().get(0)).getName());
    }

    @Test
    public void turnoutPartInTheElementOfItsTurnoutKeepsItsTurnout() throws Exception {
        Files.writeString(new File(folder.getRoot(), "wrapped.xml").toPath(), "<train-control><control-items><accessories>"
                + "<turnout name=\"W1\" type=\"left\"/></accessories><feedbacks><feedback name=\"F1\"/></feedbacks><blocks>"
                + "<block name=\"B1\" direction=\"both\"/></blocks></control-items><switchboards><switchboard title=\"Main\">"
                + "<turnout name=\"W1\"><grid gridX=\"2\" gridY=\"2\"/><turnout-item direction=\"E\" type=\"left\"/></turnout>"
                + "<block name=\"B1\"><feedback-item direction=\"E\"><feedback name=\"F1\"/></feedback-item></block>"
                + "</switchboard></switchboards></train-control>");
        TrainService service = start();
        service.load(ImmutableList.of(FileLocation.of("wrapped.xml")));
        service.writeProject(ProjectFile.ofFile(new File(folder.getRoot(), "again.xml")));
        service.close();
        service = start();
        service.load(ImmutableList.of(FileLocation.of("again.xml")));
        assertEquals("[]", errors.toString());
        assertEquals("W1", ((TurnoutItem) ((TabItem) service.getSwitchboard().getItems().get(0)).getParts().get(0)).getTurnout().getName());
        assertEquals("B1", ((BlockGroup) ((FeedbackItem) ((TabItem) service.getSwitchboard().getItems().get(0)).getParts().get(1)).getConnection()).getBlock().getName());
    }

    @Test
    public void trainHoldsTheLocomotiveOfItsComposition() throws Exception {
        Files.writeString(new File(folder.getRoot(), "train.xml").toPath(), "<train-control><control-items><locomotives>"
                + "<locomotive name=\"L1\" type=\"diesel\"/></locomotives><trains><train name=\"T1\">"
                + "<composition><locomotive name=\"L1\"/></composition></train></trains></control-items></train-control>");
        TrainService service = start();
        service.load(ImmutableList.of(FileLocation.of("train.xml")));
        assertEquals("[]", errors.toString());
        Train2 train = service.getSoundRoute().getTrains().iterator().next();
        assertEquals("L1", ((nl.gallafen.train.control4.LocomotiveItem) train.getConsist().getLocomotives().get(0)).getLocomotive().getName());
    }

    @Test
    public void turnoutWithAFeedbackIsReadWhole() throws Exception {
        Files.writeString(new File(folder.getRoot(), "fed.xml").toPath(), "<train-control><control-items><feedbacks><feedback name=\"F1\"/>"
                + "</feedbacks><accessories><turnout name=\"W1\" type=\"left\"><feedback name=\"F1\"/><description>yard</description></turnout>"
                + "</accessories></control-items></train-control>");
        TrainService service = start();
        service.load(ImmutableList.of(FileLocation.of("fed.xml")));
        assertEquals("[]", errors.toString());
    }

    @Test
    public void clockNotPausedRuns() throws Exception {
        Files.writeString(new File(folder.getRoot(), "clock.xml").toPath(), "<train-control><clock time=\"8:00\" paused=\"false\"/></train-control>");
        TrainService service = start();
        service.load(ImmutableList.of(FileLocation.of("clock.xml")));
        assertEquals("[]", errors.toString());
        assertTrue(service.getSoundRoute().getTimeSettings().isEnabled());
    }

    @Test
    public void controlStateReadsBlocksAfterZombies() throws Exception {
        Files.writeString(new File(folder.getRoot(), "zombies.xml").toPath(), "<train-control><control-state><zombies/><blocks/></control-state></train-control>");
        TrainService service = start();
        service.load(ImmutableList.of(FileLocation.of("zombies.xml")));
        assertEquals("[]", errors.toString());
    }

    @Test
    public void trainPlacedWithoutDirectionStaysInItsBlock() throws Exception {
        Files.writeString(new File(folder.getRoot(), "placed.xml").toPath(), "<train-control><control-items><blocks><block name=\"B1\" direction=\"both\"/>"
                + "</blocks><trains><train name=\"T1\"/></trains></control-items><control-state><trains><train name=\"T1\"><blocks>"
                + "<block name=\"B1\"/></blocks></train></trains></control-state></train-control>");
        TrainService service = start();
        service.load(ImmutableList.of(FileLocation.of("placed.xml")));
        service.writeProject(ProjectFile.ofFile(new File(folder.getRoot(), "again.xml")));
        service.close();
        service = start();
        service.load(ImmutableList.of(FileLocation.of("again.xml")));
        assertEquals("[]", errors.toString());
        assertEquals("T1", service.getSoundRoute().getBlocks().iterator().next().getTrainBag().getTrain().getName());
    }

    @Test
    public void layoutOfTheOtherStartOpens() throws Exception {
        Layout layout = Layout.createEmpty();
        SignalListener locomotives = layout.getLocomotives();
        nl.gallafen.train.model.Locomotive2 v200 = locomotives.createLocomotive("V 200", "", nl.gallafen.train.model.LocomotiveType.DIESEL, true, TrainDirection.FORWARD);
        v200.setAddress(44);
        // the function decoder's address, written on the functions element after the interface
        v200.setFunctionAddress(45);
        v200.setDecoder(nl.gallafen.train.model.decoder.DccDecoder.of(28));
        locomotives.addLocomotive(v200);
        ((nl.gallafen.train.model.EditableHandle) layout.getBlocks()).add(layout.getBlocks().createBlock("B1", ""));
        // saved compressed, as the other start saves a layout: the layout is the entry of the archive
        try (Writer out = new java.io.OutputStreamWriter(ProjectFile.ofFile(new File(folder.getRoot(), "other.tcdz")).expandEntry().openOutput().getOutputStream(), "UTF-8")) {
            IndentingWriter xml = new IndentingWriter(out, "UTF-8");
            SwitchboardWriter writer = new SwitchboardWriter(xml);
            xml.startElement("train-control");
            xml.closeStartTag();
            writer.writeSettings(layout);
            Connection2 station = layout.getSignals().createConnection(InterfaceType.DEMO);
            station.setName("Demo");
            writer.writeInterfaces(List.of(station));
            writer.writeControlItems(layout);
            xml.endElement("train-control");
        }
        TrainService service = start();
        service.load(ImmutableList.of(FileLocation.of("other.tcdz")));
        assertEquals("[]", errors.toString());
        List<String> read = new ArrayList<>();
        for (DecoderLocomotive loc : service.getSoundRoute().getLocomotives()) {
            read.add(loc.getName() + " " + loc.getType().name() + " " + loc.getRoute() + " " + loc.getScheme());
        }
        for (Controller device : service.getSoundRoute().getDeviceRegistry().getControllers()) {
            read.add(device.getName() + " " + device.getType().name());
        }
        // a file without switchboards gives the layout its main tab
        for (Object tab : service.getSwitchboard().getItems()) {
            read.add(((TabItem) tab).getName());
        }
        read.add(service.getSoundRoute().getBlocks().iterator().next().getName());
        assertEquals("[V 200 DIESEL Address=44-45 DCC (28), Demo DEMO, Main, B1]", read.toString());
    }

    @Test
    public void archiveEntryIsFoundByTheFileName() throws Exception {
        File file = new File(folder.getRoot(), "layout.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry("other.tcd"));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("layout.tcd"));
            zip.closeEntry();
        }
        try (ZipFile zipFile = new ZipFile(file)) {
            assertEquals("layout.tcd", ProjectFile.findEntry(zipFile, "layout").getName());
        }
    }
}
