package nl.gallafen.train.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import nl.gallafen.file.FileLocation;
import nl.gallafen.train.control.Controller;
import nl.gallafen.train.control.protocol.DccProtocol;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.train.control.StationStreams;

public class InterfaceConnectTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private TrainService open() throws Exception
	{
		Files.writeString(new File(folder.getRoot(), "layout.xml").toPath(), "<train-control><interfaces>"
			+ "<interface name=\"Station\" type=\"demo\" active=\"true\"/></interfaces><control-items><locomotives>"
			+ "<locomotive name=\"BR 01\" type=\"steam\" active=\"true\"><length>21.5</length>"
			+ "<decoder protocol=\"dcc\" steps=\"126\" extended=\"true\"/></locomotive>"
			+ "</locomotives></control-items></train-control>");
		TrainService service = StationStreams.localService(InterfaceConnectTest.class, folder.getRoot().getPath(), null);
		service.load(ImmutableList.of(FileLocation.of("layout.xml")));
		return service;
	}

	@Test(timeout = 20000)
	public void connectLeavesAConnectedInterfaceConnected() throws Exception
	{
		TrainService service = open();
		try
		{
			Controller station = (Controller) service.getSoundRoute().getControllers().iterator().next();
			service.getSoundRoute().connect();
			while (!station.isOnline())
				Thread.sleep(50);
			// A second connect, as the typed command gives it, must not drop the link.
			service.getSoundRoute().connect();
			Thread.sleep(1500);
			assertTrue(station.isOnline());
		}
		finally
		{
			service.close();
		}
	}

	@Test
	public void locomotiveKeepsItsLengthApartFromItsSpeedAndGetsAtMostTheDccFunctions() throws Exception
	{
		TrainService service = open();
		try
		{
			DecoderLocomotive loco = (DecoderLocomotive) service.getSoundRoute().getLocomotives().iterator().next();
			assertEquals(21.5f, loco.getLength(), 0.001f);
			assertEquals(0f, loco.getSpeed(), 0f);
			assertTrue(loco.getScheme().isSpecial());
			assertEquals(DccProtocol.FUNCTION_LIMIT, loco.getScheme().getFunctionCount());
		}
		finally
		{
			service.close();
		}
	}
}
