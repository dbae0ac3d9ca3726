package nl.gallafen.train.application;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import nl.gallafen.app.Handler;
import nl.gallafen.app.HandlingPoint;
import nl.gallafen.common.geom.XmlErrors;
import nl.gallafen.common.geom.XmlAttributes;
import nl.gallafen.file.ResourceKey;
import nl.gallafen.train.callbacks.StateCallbacks;
import nl.gallafen.train.callbacks.TrainState;
import nl.gallafen.train.control.Controller;
import nl.gallafen.train.control.ControllerType;
import nl.gallafen.train.control.protocol.DccProtocol;
import nl.gallafen.train.control.protocol.MccProtocol;
import nl.gallafen.train.control.protocol.MfxProtocol;
import nl.gallafen.train.control.protocol.MotorolaProtocol;
import nl.gallafen.train.control.protocol.MultiProtocol;
import nl.gallafen.train.control.protocol.Protocol;
import nl.gallafen.train.control.protocol.Selectrix2Protocol;
import nl.gallafen.train.control.protocol.SelectrixProtocol;
import nl.gallafen.train.info.TrainInfo;
import nl.gallafen.train.model.ControlPanel;
import nl.gallafen.train.model.Address3;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.SessionState;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.model.TrainSettings;
import nl.gallafen.train.model.decoder.DecoderType;
import nl.gallafen.train.parser.ConfigHandler;
import nl.gallafen.util.Status;
import nl.gallafen.xml.parse.IndentingXmlWriter;
import nl.gallafen.xml.parse.XmlWriter;

/**
 * The layout file of the service's context, as the project store opens and saves it: opening a
 * file reads it with the train-control reader into the context, saving writes the context to it
 * in the same format. The file read or written last is the panel's target; the messages go to the
 * service's listener.
 */
final class LayoutFileControl implements ControlPanel, TrainInfo, StateCallbacks, Handler
{
	private static final Logger log = Logger.getLogger(LayoutFileControl.class.getName());
	private static final String ROOT = "train-control";

	private final TrainContext context;
	private final SessionState session;
	private final TrainListener listener;
	private final Set<ResourceKey> imageKeys = new HashSet<>();
	private volatile HandlingPoint target;

	LayoutFileControl(TrainContext context, SessionState session, TrainListener listener)
	{
		this.context = context;
		this.session = session;
		this.listener = listener;
	}

	@Override
	public Handler getHandler()
	{
		return this;
	}

	@Override
	public TrainInfo getTrainInfo()
	{
		return this;
	}

	@Override
	public TrainState getState()
	{
		return this;
	}

	@Override
	public TrainContext getSoundRoute()
	{
		return context;
	}

	/**
	 * A new layout: the context is emptied and no file is open.
	 */
	@Override
	public void reset()
	{
		context.resetAll();
		imageKeys.clear();
		target = null;
	}

	/**
	 * The program controls the layout unless it is the client of a server.
	 */
	@Override
	public boolean isActive()
	{
		return !session.isClient();
	}

	@Override
	public HandlingPoint getTarget()
	{
		return target;
	}

	/**
	 * Reads the layout file at the point into the context; the file becomes the target. A file
	 * the reader refuses is not opened and its message is shown.
	 */
	@Override
	public boolean canHandle(HandlingPoint current)
	{
		final File file = new File(current.getPath());
		try
		{
			final SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			// A file that is not a layout is refused before the layout is emptied for reading.
			factory.newSAXParser().parse(file, new DefaultHandler()
			{
				private boolean root = true;

				@Override
				public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
				{
					if (root && !ROOT.equals(localName))
						throw XmlErrors.unexpectedTag(ROOT);
					root = false;
				}
			});
			factory.newSAXParser().parse(file, new ConfigHandler(this));
		}
		catch (Exception e)
		{
			log.log(Level.CONFIG, "Could not read " + file, e);
			showError(file.getName() + ": " + e.getMessage());
			return false;
		}
		target = current;
		return true;
	}

	/**
	 * Writes the layout to the file at the point; the file becomes the target.
	 */
	@Override
	public boolean isBlocked(HandlingPoint current)
	{
		if (!write(new File(current.getPath())))
		{
			return false;
		}
		target = current;
		return true;
	}

	/**
	 * Writes the layout to the open file; false when no file is open or it cannot be written.
	 */
	@Override
	public boolean isOccupied()
	{
		final HandlingPoint open = target;
		return open != null && write(new File(open.getPath()));
	}

	/**
	 * A slave only follows the server: its layout is locked against editing.
	 */
	@Override
	public boolean isLocked(HandlingPoint current)
	{
		return session.isLocked();
	}

	@Override
	public void showError(String message)
	{
		listener.showError(message);
	}

	@Override
	public void showStatus(Status status)
	{
		listener.showNotice(status);
	}

	@Override
	public void onAdded(String key)
	{
		listener.showNotice(Status.of(key));
	}

	@Override
	public void onRemoved(String key)
	{
		listener.showNotice(Status.of(key));
	}

	@Override
	public void onMessage(Status message)
	{
		listener.showNotice(message);
	}

	@Override
	public Set<ResourceKey> getImageKeys()
	{
		return imageKeys;
	}

	@Override
	public void clear()
	{
		imageKeys.clear();
	}

	/**
	 * Without a licence only the demo station is read; a licence's limits apply where the
	 * interfaces are added to the layout.
	 */
	@Override
	public boolean accepts(ControllerType type)
	{
		return context.getLicense() != null || type == ControllerType.DEMO;
	}

	/**
	 * Writes the interfaces, turnouts, locomotives and trains of the context as the reader reads them back.
	 */
	private boolean write(File file)
	{
		try (Writer out = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8))
		{
			final IndentingXmlWriter xml = new IndentingXmlWriter(out, StandardCharsets.UTF_8.name());
			xml.startTag(ROOT);
			xml.startTag("interfaces");
			for (Controller device : context.getDeviceRegistry().getControllers())
			{
				xml.beginTag("interface");
				named(xml, device.getName(), device.getDescription());
				xml.attribute("type", XmlAttributes.enumName(device.getType()));
				xml.attribute("active", String.valueOf(device.isActive()));
				xml.closeEmptyTag();
			}
			xml.endTag("interfaces");
			xml.startTag("control-items");
			xml.startTag("accessories");
			for (Object turnout : context.getAccessoryFactory2().getTurnouts())
			{
				writeTurnout(xml, (TrainSettings) turnout);
			}
			xml.endTag("accessories");
			xml.startTag("locomotives");
			for (DecoderLocomotive locomotive : context.getLocomotives())
			{
				xml.beginTag("locomotive");
				named(xml, locomotive.getName(), locomotive.getDescription());
				xml.attribute("type", XmlAttributes.enumName(locomotive.getType()));
				xml.attribute("active", String.valueOf(locomotive.isActive()));
				if (locomotive.getIdentifier().isValid())
				{
					xml.attribute("id", locomotive.getIdentifier().toPrefixedString("0x"));
				}
				xml.closeStartTag();
				writeDecoder(xml, locomotive);
				xml.endTag("locomotive");
			}
			xml.endTag("locomotives");
			xml.startTag("trains");
			for (Train2 train : context.getTrains())
			{
				xml.beginTag("train");
				named(xml, train.getName(), train.getDescription());
				xml.attribute("active", String.valueOf(train.isActive()));
				xml.closeEmptyTag();
			}
			xml.endTag("trains");
			xml.endTag("control-items");
			xml.endTag(ROOT);
			xml.close();
		}
		catch (IOException e)
		{
			showError(file.getName() + ": " + e.getMessage());
			return false;
		}
		return true;
	}

	/**
	 * A turnout with its description and the addresses it is switched through.
	 */
	private static void writeTurnout(XmlWriter xml, TrainSettings turnout)
	{
		xml.beginTag("turnout");
		xml.attribute("name", turnout.getName());
		xml.attribute("type", turnout.getFirstSetting().getKey());
		xml.attribute("state", XmlAttributes.enumName((Enum) turnout.getInitialState()));
		xml.closeStartTag();
		if (turnout.getDescription() != null && !turnout.getDescription().isEmpty())
		{
			xml.textElement("description", turnout.getDescription());
		}
		for (Address3 address = turnout.getAddresses(); address != null; address = address.getNext())
		{
			xml.beginTag("interface");
			if (turnout.getTrain() != null)
			{
				xml.attribute("name", turnout.getTrain().getName());
			}
			xml.attribute("device", XmlAttributes.enumName(turnout.getOutputDevice()));
			xml.intAttribute("address", address.getNumber());
			if (turnout.getOutputDevice().isConnected())
			{
				xml.attribute("connected", XmlAttributes.enumName(address.getState()));
			}
			xml.closeEmptyTag();
		}
		xml.endTag("turnout");
	}

	/**
	 * The decoder's address and protocol with the attributes the protocol's reader needs.
	 */
	private static void writeDecoder(XmlWriter xml, DecoderLocomotive locomotive)
	{
		final DecoderType decoder = locomotive.getScheme();
		xml.beginTag("decoder");
		if (locomotive.getAddress().isSet())
		{
			xml.attribute("id", locomotive.getAddress().toHexString());
		}
		xml.attribute("protocol", XmlAttributes.enumName(decoder.getProtocol()));
		if (decoder instanceof DccProtocol)
		{
			xml.intAttribute("steps", ((DccProtocol) decoder).getAddress());
			if (((DccProtocol) decoder).isSpecial())
			{
				xml.attribute("extended", "true");
			}
		}
		else if (decoder instanceof MultiProtocol || decoder instanceof MccProtocol || decoder instanceof Selectrix2Protocol)
		{
			xml.intAttribute("steps", ((Protocol) decoder).getAddress());
		}
		else if (decoder instanceof MfxProtocol)
		{
			xml.intAttribute("functions", ((MfxProtocol) decoder).getBitWidth());
		}
		else if (decoder instanceof MotorolaProtocol)
		{
			xml.attribute("type", XmlAttributes.enumName(((MotorolaProtocol) decoder).getVariant()));
		}
		else if (decoder instanceof SelectrixProtocol)
		{
			xml.attribute("susi", String.valueOf(((SelectrixProtocol) decoder).isSusi()));
			xml.attribute("dynamic", String.valueOf(((SelectrixProtocol) decoder).isAd()));
		}
		if (decoder.getKind().supportsKickstart())
		{
			xml.intAttribute("kickstart", locomotive.getKickstart());
		}
		xml.closeEmptyTag();
	}

	private static void named(XmlWriter xml, String name, String description)
	{
		xml.attribute("name", name);
		if (description != null && !description.isEmpty())
		{
			xml.attribute("description", description);
		}
	}
}
