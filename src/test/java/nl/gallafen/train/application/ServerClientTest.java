package nl.gallafen.train.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;

import nl.gallafen.file.FileLocation;
import nl.gallafen.prefs.PreferenceManager;
import nl.gallafen.train.board.TabItem;
import nl.gallafen.train.control.ControllerType;
import nl.gallafen.train.cache.file.FunctionList;
import nl.gallafen.train.control4.LocomotiveItem;
import nl.gallafen.train.control4.SlaveConnection;
import nl.gallafen.train.decoding.ItemDecoder;
import nl.gallafen.train.decoding.ItemWriter;
import nl.gallafen.train.model.Address2;
import nl.gallafen.train.model.Address3;
import nl.gallafen.train.model.Attribute;
import nl.gallafen.train.model.BlockAccess;
import nl.gallafen.train.model.ConfigField;
import nl.gallafen.train.model.Consist;
import nl.gallafen.train.model.DecouplerOutput;
import nl.gallafen.train.model.Cell;
import nl.gallafen.train.model.DecouplerFeedbacks;
import nl.gallafen.train.model.DecouplerTiming;
import nl.gallafen.train.model.DecouplerType;
import nl.gallafen.train.model.DelayTimes;
import nl.gallafen.train.model.DirectedBlock;
import nl.gallafen.train.model.FeedbackOffset;
import nl.gallafen.train.model.FeedbackOffsets;
import nl.gallafen.train.model.FeedbackProperty;
import nl.gallafen.train.model.FeedbackType;
import nl.gallafen.train.model.ItemKind;
import nl.gallafen.train.model.NodeCollection;
import nl.gallafen.train.model.StationType;
import nl.gallafen.train.model.CarType;
import nl.gallafen.train.model.Lengths;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.Ordered;
import nl.gallafen.train.model.Parameter;
import nl.gallafen.train.model.ParameterList;
import nl.gallafen.train.model.SpeedLimit;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.model.TrainProperty2;
import nl.gallafen.train.model.TrainPorts;
import nl.gallafen.train.model.TransferTable;
import nl.gallafen.train.model.DecoderType2;
import nl.gallafen.train.model.decoder.DecoderDefaults;
import nl.gallafen.train.model.function.FunctionEntry;
import nl.gallafen.train.input.SpeedLimits;
import nl.gallafen.train.model.ActionElement;
import nl.gallafen.train.model.ActionItems;
import nl.gallafen.train.model.ExecutionAction;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockFreeCondition;
import nl.gallafen.train.model.ComponentType;
import nl.gallafen.train.model.Condition2;
import nl.gallafen.train.model.EntryWaitingDeparture;
import nl.gallafen.train.model.ActiveBlock;
import nl.gallafen.train.model.BooleanState;
import nl.gallafen.train.model.ItemProperty;
import nl.gallafen.train.model.BlockFacing;
import nl.gallafen.train.model.BlockSideInfo;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.ElementProperty;
import nl.gallafen.train.model.RouteChoice;
import nl.gallafen.train.model.RouteItem;
import nl.gallafen.train.model.Speeds;
import nl.gallafen.train.model.Train;
import nl.gallafen.train.model.TrainProperty;
import nl.gallafen.train.model.TrainRouteItems;
import nl.gallafen.train.track.model.BlockNode;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.LocomotiveType;
import nl.gallafen.train.model.SessionState;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.SymbolKind;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.control.StationStreams;

public class ServerClientTest
{
	private static final TrainListener QUIET = StationStreams.shownErrors(null);

	@Test(timeout = 30000)
	public void clientAndServerShareLayoutSettings() throws Exception
	{
		int port = freePort();
		PreferenceManager preferences = PreferenceManager.forProduct(ServerClientTest.class.getName());
		StartupOptions serverStart = StartupOptions.server(port, "", FileLocation.NONE);
		TrainService server = TrainService.create(preferences, serverStart, QUIET);
		server.initialize(serverStart);
		server.getSoundRoute().setComment("Main line");
		server.getSwitchboard().setItems(ImmutableList.of(new TabItem("Yard", 20, 10, false)));
		TrainPorts serverTable = server.getSoundRoute().getAccessoryFactory2().createSpeedDevice("TR1", "", TransferTable.NONE, DecoderType2.DEFAULT);
		server.getSoundRoute().getAccessoryFactory2().addAll(List.of(server.getSoundRoute().getAccessoryFactory2()
			.createLampDevice("H1", "", SymbolKind.DE_HP0_1.getDefaultSignal(), SymbolKind.DE_HP0_1), serverTable));
		DecoderLocomotive serverLoco = server.getSoundRoute().getLocomotiveFactory().createLocomotive("BR 218", "",
			LocomotiveType.DIESEL, true, Direction2.FORWARD);
		server.getSoundRoute().getLocomotiveFactory().add((ResourceItem) serverLoco);
		server.getSoundRoute().getDeviceRegistry().add((ResourceItem) server.getSoundRoute().getDeviceRegistry()
			.createTrain("Central", "Station", ControllerType.DEMO, false));
		// A block whose side leads on to another block, and a train route through it.
		Block2 west = server.getSoundRoute().getBlockEditor().createBlock("B1", "");
		Block2 east = server.getSoundRoute().getBlockEditor().createBlock("B2", "");
		server.getSoundRoute().getBlockEditor().add((ResourceItem) east);
		west.putValue(ElementProperty.NEXT_SIDE_INFO, BlockSideInfo.of(Speeds.DEFAULT, BlockNode.of(east, Direction.PREV, RouteChoice.DEFAULT)));
		server.getSoundRoute().getBlockEditor().add((ResourceItem) west);
		// An action with a condition, and a route step that switches a block off.
		ActionElement action = server.getSoundRoute().getActionFactory().createAction("A1", "", true);
		action.putValue(ItemProperty.CONDITION, new BlockFreeCondition(west));
		server.getSoundRoute().getActionFactory().add((ResourceItem) action);
		Train route = server.getSoundRoute().getTrainFactory().createTrain("R1", "", true);
		route.putValue(TrainProperty.ITEMS, TrainRouteItems.of(ImmutableList.of(RouteItem.of(new BlockFacing(east, Direction.NEXT))
			.withExtras(EntryWaitingDeparture.of(ActionItems.of(ImmutableList.of(new ActiveBlock(west, BooleanState.of(false), 500), new ExecutionAction(action, 0))), ActionItems.EMPTY, ActionItems.EMPTY)))));
		server.getSoundRoute().getTrainFactory().add((ResourceItem) route);
		RailItem serverFeedback = server.getSoundRoute().getFeedbackManager().createFeedback("F1", "", FeedbackType.OTHER);
		server.getSoundRoute().getFeedbackManager().add(serverFeedback);

		StartupOptions clientStart = StartupOptions.client(SessionState.MASTER, port, "127.0.0.1", "");
		TrainService client = TrainService.create(preferences, clientStart, QUIET);
		StartupOptions viewerStart = StartupOptions.client(SessionState.SLAVE, port, "127.0.0.1", "");
		TrainService viewer = TrainService.create(preferences, viewerStart, QUIET);
		try
		{
			client.initialize(clientStart);
			viewer.initialize(viewerStart);
			// The server's layout reaches the client, and the master client's speeds the server.
			waitFor(() -> "Main line".equals(client.getSoundRoute().getDecoderSettings().getName()));
			SpeedLimits speeds = SpeedLimits.of(120, 80, 60, 30, 80, 30, 10);
			client.getSoundRoute().setTrainSpeeds(speeds);
			waitFor(() -> speeds.equals(server.getSoundRoute().getDecoderSettings().getMode()));
			assertEquals(2, server.getSoundRoute().getClients().size());

			// A locomotive and an interface cross, and a speed set on the master client reaches the
			// server and the other client.
			waitFor(() -> locomotive(client, "BR 218") != null && locomotive(viewer, "BR 218") != null);
			waitFor(() -> client.getSoundRoute().getDeviceRegistry().get("Central") != null);
			// The server's signals and switchboard tabs reach the client.
			waitFor(() -> client.getSoundRoute().getAccessoryFactory2().get("H1") != null);
			waitFor(() -> "Yard".equals(((TabItem) client.getSwitchboard().getItems().get(0)).getName()));
			// So do a block's path node and a train route's steps.
			waitFor(() -> client.getSoundRoute().getTrainFactory().get("R1") != null);
			BlockSideInfo side = (BlockSideInfo) ((Block2) client.getSoundRoute().getBlockEditor().get("B1")).getValue(ElementProperty.NEXT_SIDE_INFO);
			assertEquals("B2", ((BlockNode) side.getNode()).getBlock().getName());
			assertEquals("B2", ((TrainRouteItems) ((Train) client.getSoundRoute().getTrainFactory().get("R1")).getValue(TrainProperty.ITEMS)).first().getName());
			assertEquals("B1", ((ActiveBlock) ((TrainRouteItems) ((Train) client.getSoundRoute().getTrainFactory().get("R1")).getValue(TrainProperty.ITEMS)).first().getExtras().getEntry().iterator().next()).getTarget().getName());
			assertEquals(ComponentType.BLOCK_FREE, ((Condition2) ((ActionElement) client.getSoundRoute().getActionFactory().get("A1")).getValue(ItemProperty.CONDITION)).getType());
			assertSame(client.getSoundRoute().getActionFactory().get("A1"), ((ExecutionAction) ((TrainRouteItems) ((Train) client.getSoundRoute().getTrainFactory().get("R1")).getValue(TrainProperty.ITEMS)).first().getExtras().getEntry().getItems().get(1)).getRef());
			// Tabs the server's switchboard is filled with anew, as at the end of a load, reach both clients.
			server.getSwitchboard().setItems(ImmutableList.of(new TabItem("Hill", 20, 10, false)));
			waitFor(() -> "Hill".equals(((TabItem) client.getSwitchboard().getItems().get(0)).getName())
				&& "Hill".equals(((TabItem) viewer.getSwitchboard().getItems().get(0)).getName()));
			locomotive(client, "BR 218").setSpeed(12);
			waitFor(() -> serverLoco.getSpeed3() == 12 && locomotive(viewer, "BR 218").getSpeed3() == 12);
			// A signal switched on the master client switches on the server.
			TrackElement clientSignal = (TrackElement) client.getSoundRoute().getAccessoryFactory2().get("H1");
			State aspect = clientSignal.getSecondState();
			clientSignal.switchTo(aspect);
			waitFor(() -> aspect.equals(((TrackElement) server.getSoundRoute().getAccessoryFactory2().get("H1")).getCurrentState()));
			// A transfer table step chosen on the master client, as its board menu chooses it, moves
			// the table on the server and on the other client.
			waitFor(() -> client.getSoundRoute().getAccessoryFactory2().get("TR1") != null && viewer.getSoundRoute().getAccessoryFactory2().get("TR1") != null);
			((TrainPorts) client.getSoundRoute().getAccessoryFactory2().get("TR1")).setLimit(2);
			waitFor(() -> serverTable.getPortA().getValue() == 2
				&& ((TrainPorts) viewer.getSoundRoute().getAccessoryFactory2().get("TR1")).getPortA().getValue() == 2);
			// A locomotive renamed on the master client, as its editor applies it, is renamed on the
			// server and the other client, not added there.
			DecoderLocomotive renamed = locomotive(client, "BR 218");
			renamed.setStoredName("BR 218 West");
			renamed.setName("BR 218 West");
			assertTrue(client.getSoundRoute().getLocomotiveFactory().contains((ResourceItem) renamed));
			waitFor(() -> "BR 218 West".equals(serverLoco.getName()) && locomotive(viewer, "BR 218 West") != null
				&& "BR 218 West".equals(renamed.getElementName()));
			assertEquals(1, server.getSoundRoute().getLocomotiveFactory().size());
			assertEquals(1, client.getSoundRoute().getLocomotiveFactory().size());
			assertEquals(1, viewer.getSoundRoute().getLocomotiveFactory().size());
			// A feedback given a new stored name on the master client is renamed on the server and
			// comes back to the client under its new name.
			waitFor(() -> client.getSoundRoute().getFeedbackManager().get("F1") != null);
			RailItem clientFeedback = (RailItem) client.getSoundRoute().getFeedbackManager().get("F1");
			clientFeedback.setStoredName("F1x");
			waitFor(() -> "F1x".equals(serverFeedback.getName()) && "F1x".equals(clientFeedback.getElementName()));
			assertSame(clientFeedback, client.getSoundRoute().getFeedbackManager().get("F1x"));

			// Closing the server tells the clients.
			server.close();
			waitFor(() -> ((SlaveConnection) viewer.getSoundRoute()).isDisconnected());
		}
		finally
		{
			viewer.close();
			client.close();
			server.close();
		}
	}

	@Test(timeout = 30000)
	public void itemsAddedOnMasterClientReachServerAndOtherClient() throws Exception
	{
		int port = freePort();
		PreferenceManager preferences = PreferenceManager.forProduct(ServerClientTest.class.getName());
		StartupOptions serverStart = StartupOptions.server(port, "", FileLocation.NONE);
		TrainService server = TrainService.create(preferences, serverStart, QUIET);
		StartupOptions clientStart = StartupOptions.client(SessionState.MASTER, port, "127.0.0.1", "");
		TrainService client = TrainService.create(preferences, clientStart, QUIET);
		StartupOptions viewerStart = StartupOptions.client(SessionState.SLAVE, port, "127.0.0.1", "");
		TrainService viewer = TrainService.create(preferences, viewerStart, QUIET);
		try
		{
			server.initialize(serverStart);
			client.initialize(clientStart);
			viewer.initialize(viewerStart);
			waitFor(() -> server.getSoundRoute().getClients().size() == 2);
			// Each list's New and Apply, as its editor adds the item on the master client.
			TrainContext c = client.getSoundRoute();
			Object[] added = { c.getControlCollection(), c.getControlCollection().create("I1", "", ItemKind.OTHER),
				c.getLaneVisitor(), c.getLaneVisitor().createLane("L1"), c.getStationFactory(), c.getStationFactory().createStation("S1", "", StationType.OTHER),
				c.getTrainTypeFactory(), c.getTrainTypeFactory().createTrainType("T1", "", true), c.getBlockEditor(), c.getBlockEditor().createBlock("B1", ""),
				c.getActionFactory(), c.getActionFactory().createAction("A1", "", true), c.getCarFactory(), c.getCarFactory().createCar("C1", "", CarType.DEFAULT, true),
				c.getWagonFactory(), c.getWagonFactory().createWagon("W1", "", false), c.getRouteFactory(), c.getRouteFactory().createRoute("TR1", ""),
				c.getTrainRegistry(), c.getTrainRegistry().createTrain("TN1", "", true), c.getCarRouteFactory(), c.getCarRouteFactory().create("CR1", "", true),
				c.getFeedbackManager(), c.getFeedbackManager().createFeedback("F1", "", FeedbackType.OTHER),
				c.getDeviceRegistry(), c.getDeviceRegistry().createTrain("IF1", "", ControllerType.DEMO, false) };
			for (int i = 0; i < added.length; i += 2)
			{
				NodeCollection list = (NodeCollection) added[i];
				ResourceItem item = (ResourceItem) added[i + 1];
				assertTrue(item.getName(), list.add(item));
				// The server adds it and sends it back, and the master client holds it.
				waitFor(() -> list.get(item.getName()) != null);
			}
			for (TrainService side : List.of(server, viewer))
			{
				NodeCollection[] lists = lists(side.getSoundRoute());
				for (int i = 0; i < lists.length; i++)
				{
					NodeCollection list = lists[i];
					String name = ((ResourceItem) added[2 * i + 1]).getName();
					waitFor(() -> list.get(name) != null);
					assertEquals(name, 1, list.size());
				}
			}
			// Each list's Delete on the master client goes to the server, which removes the item on all three.
			for (int i = 0; i < added.length; i += 2)
			{
				ResourceItem item = (ResourceItem) added[i + 1];
				assertTrue(item.getName(), ((NodeCollection) added[i]).remove(item));
				for (TrainService side : List.of(server, viewer, client))
				{
					NodeCollection list = lists(side.getSoundRoute())[i / 2];
					waitFor(() -> list.get(item.getName()) == null);
				}
			}
		}
		finally
		{
			viewer.close();
			client.close();
			server.close();
		}
	}

	@Test(timeout = 30000)
	public void itemValuesReadBackAsWritten() throws Exception
	{
		TrainService service = StationStreams.localService(ServerClientTest.class, "", null);
		try
		{
			TrainContext layout = service.getSoundRoute();
			Block2 block = layout.getBlockEditor().createBlock("B1", "");
			layout.getBlockEditor().add((ResourceItem) block);
			DecoderLocomotive loco = layout.getLocomotiveFactory().createLocomotive("BR 218", "", LocomotiveType.DIESEL, true, Direction2.FORWARD);
			layout.getLocomotiveFactory().add((ResourceItem) loco);
			TrackElement signal = layout.getAccessoryFactory2().createLampDevice("H1", "", SymbolKind.DE_HP0_1.getDefaultSignal(), SymbolKind.DE_HP0_1);
			layout.getAccessoryFactory2().addAll(List.of(signal));

			Object[] values = {
				Attribute.SPEED_LIMIT, SpeedLimit.of(120, 80),
				Attribute.FEEDBACK_OFFSETS, FeedbackOffsets.of(FeedbackOffset.of(FeedbackType.REED, 5, 10)),
				Attribute.PERMISSIONS, BlockAccess.of(ImmutableList.of(DirectedBlock.of(block, Direction.NEXT)), false),
				Attribute.DECODER_ID, Address2.of(0x1234),
				FeedbackProperty.DELAY, DelayTimes.of(250, 1500),
				ConfigField.ADDRESS, Address3.of(12),
				ConfigField.LENGTHS, Lengths.of(12.5f),
				ConfigField.INITIAL_STATE, signal.getSecondState(),
				// a decoupler's state reads back in the type the decoupler holds
				ConfigField.INITIAL_STATE, DecouplerOutput.ACTIVE };
			for (int i = 0; i < values.length; i += 2)
				assertEquals(values[i].toString(), values[i + 1], readBack(layout, (Ordered) values[i], values[i + 1]));

			// A state mapping's and a train's entries have no equality of their own: they read back as
			// they show, the train with the same locomotive.
			Consist train = (Consist) readBack(layout, TrainProperty2.COMPOSITION, Consist.forLocomotive(loco));
			assertEquals(Consist.forLocomotive(loco).toString(), train.toString());
			assertSame(loco, ((LocomotiveItem) train.getEntries().get(0)).getLocomotive());
			assertEquals(signal.getValue(ConfigField.STATE_MAPPING).toString(), readBack(layout, ConfigField.STATE_MAPPING, signal.getValue(ConfigField.STATE_MAPPING)).toString());
			Parameter parameter = ((ParameterList) readBack(layout, Attribute.CONFIGURATION, DecoderDefaults.DEFAULT)).iterator().next();
			assertEquals(2, parameter.getNumber());
			assertEquals("Start voltage", parameter.getDescription());
			FunctionEntry function = (FunctionEntry) ((FunctionList) readBack(layout, TrainProperty2.FUNCTIONS, FunctionList.LIGHTS)).getFunctions().get(0);
			assertEquals(((FunctionEntry) FunctionList.LIGHTS.getFunctions().get(0)).getFunction().getKey(), function.getFunction().getKey());
		}
		finally
		{
			service.close();
		}
	}

	@Test(timeout = 30000)
	public void timedDecouplerActionReadsBackWithItsDelay() throws Exception
	{
		TrainService service = StationStreams.localService(ServerClientTest.class, "", null);
		try
		{
			TrainContext layout = service.getSoundRoute();
			DecouplerFeedbacks decoupler = layout.getAccessoryFactory2().create("D1", "", DecouplerType.ON_OFF);
			layout.getAccessoryFactory2().addAll(List.of(decoupler));
			ActionItems items = ActionItems.of(ImmutableList.of(new Cell(decoupler, new DecouplerTiming(DecouplerOutput.ACTIVE, 2.5f), 0)));
			Cell read = (Cell) ((ActionItems) readBack(layout, ItemProperty.ITEMS, items)).getItems().get(0);
			assertSame(decoupler, read.getHost());
			assertEquals(DecouplerOutput.ACTIVE, read.getDelayed().getElement());
			assertEquals(2.5f, read.getDelayed().getDelay(), 0f);
		}
		finally
		{
			service.close();
		}
	}

	/**
	 * The value as a client sends an item's property change and the other side reads it.
	 */
	private static Object readBack(TrainContext layout, Ordered kind, Object value)
	{
		ItemWriter writer = new ItemWriter(64, null, false);
		writer.begin();
		writer.writeProperty(kind, value);
		ItemDecoder decoder = new ItemDecoder(layout, null);
		decoder.startReading(writer.build());
		assertSame(kind, decoder.readEnumByClass(((Enum) kind).getDeclaringClass()));
		return decoder.readValue(kind);
	}

	private static DecoderLocomotive locomotive(TrainService service, String name)
	{
		for (DecoderLocomotive locomotive : service.getSoundRoute().getLocomotives())
			if (name.equals(locomotive.getName()))
				return locomotive;
		return null;
	}

	@Test(timeout = 30000)
	public void masterClientSaveAsWritesItsLayoutOnServer() throws Exception
	{
		int port = freePort();
		PreferenceManager preferences = PreferenceManager.forProduct(ServerClientTest.class.getName());
		StartupOptions serverStart = StartupOptions.server(port, "", FileLocation.NONE);
		TrainService server = TrainService.create(preferences, serverStart, QUIET);
		StartupOptions clientStart = StartupOptions.client(SessionState.MASTER, port, "127.0.0.1", "");
		TrainService client = TrainService.create(preferences, clientStart, QUIET);
		FileLocation saved = FileLocation.of("master-saved.tcd");
		java.io.File file = null;
		try
		{
			server.initialize(serverStart);
			client.initialize(clientStart);
			waitFor(() -> server.getSoundRoute().getClients().size() == 1);
			file = server.getSoundRoute().getProjectStore().getFileFor(saved);
			file.delete();
			assertTrue(client.getSoundRoute().getStationFactory().add(client.getSoundRoute().getStationFactory().createStation("Hafen", "", StationType.OTHER)));
			waitFor(() -> server.getSoundRoute().getStationFactory().get("Hafen") != null);
			// File > Save as on the master hands the chosen location to its store, which has the server write it.
			client.getSoundRoute().getProjectStore().unregisterKey(saved);
			java.io.File written = file;
			waitFor(() -> written.length() > 0);
			TrainService lone = nl.gallafen.train.control.StationStreams.localService(ServerClientTest.class, file.getParent(), null);
			lone.load(ImmutableList.of(saved));
			assertEquals(1, lone.getSoundRoute().getStationFactory().size());
			lone.close();
		}
		finally
		{
			client.close();
			server.close();
			if (file != null)
				file.delete();
		}
	}

	private static NodeCollection[] lists(TrainContext s)
	{
		return new NodeCollection[] { s.getControlCollection(), s.getLaneVisitor(), s.getStationFactory(), s.getTrainTypeFactory(), s.getBlockEditor(),
			s.getActionFactory(), s.getCarFactory(), s.getWagonFactory(), s.getRouteFactory(), s.getTrainRegistry(), s.getCarRouteFactory(),
			s.getFeedbackManager(), s.getDeviceRegistry() };
	}

	private static int freePort() throws java.io.IOException
	{
		try (ServerSocket free = new ServerSocket(0))
		{
			return free.getLocalPort();
		}
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException
	{
		while (!condition.getAsBoolean())
			Thread.sleep(50);
	}
}
