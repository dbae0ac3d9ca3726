package nl.gallafen.train.application;

import static org.junit.Assert.assertEquals;

import java.net.ServerSocket;
import java.time.LocalDate;
import java.util.function.BooleanSupplier;

import org.junit.Test;

import nl.gallafen.app.Version;
import nl.gallafen.file.FileLocation;
import nl.gallafen.prefs.PreferenceManager;
import nl.gallafen.train.control.ControllerType;
import nl.gallafen.train.control4.SlaveConnection;
import nl.gallafen.train.input.SpeedLimits;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.LocomotiveType;
import nl.gallafen.train.model.SessionState;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.util.Status;

public class ServerClientTest
{
	private static final TrainListener QUIET = new TrainListener()
	{
		public void showVersionCheck(Version current, Version latest, LocalDate releaseDate) { }
		public void showNotice(Status notice) { }
		public void showInfo(String key) { }
		public void showError(String key) { }
	};

	@Test(timeout = 30000)
	public void clientAndServerShareLayoutSettings() throws Exception
	{
		int port;
		try (ServerSocket free = new ServerSocket(0))
		{
			port = free.getLocalPort();
		}
		PreferenceManager preferences = PreferenceManager.forProduct(ServerClientTest.class.getName());
		StartupOptions serverStart = StartupOptions.server(port, "", FileLocation.NONE);
		TrainService server = TrainService.create(preferences, serverStart, QUIET);
		server.initialize(serverStart);
		server.getSoundRoute().setComment("Main line");
		DecoderLocomotive serverLoco = server.getSoundRoute().getLocomotiveFactory().createLocomotive("BR 218", "",
			LocomotiveType.DIESEL, true, Direction2.FORWARD);
		server.getSoundRoute().getLocomotiveFactory().add((ResourceItem) serverLoco);
		server.getSoundRoute().getDeviceRegistry().add((ResourceItem) server.getSoundRoute().getDeviceRegistry()
			.createTrain("Central", "Station", ControllerType.DEMO, false));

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
			locomotive(client, "BR 218").setSpeed(12);
			waitFor(() -> serverLoco.getSpeed3() == 12 && locomotive(viewer, "BR 218").getSpeed3() == 12);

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

	private static DecoderLocomotive locomotive(TrainService service, String name)
	{
		for (DecoderLocomotive locomotive : service.getSoundRoute().getLocomotives())
			if (name.equals(locomotive.getName()))
				return locomotive;
		return null;
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException
	{
		while (!condition.getAsBoolean())
			Thread.sleep(50);
	}
}
