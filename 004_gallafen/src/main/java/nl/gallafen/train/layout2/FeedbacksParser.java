/*
 * Turns a "feedbacks" section into Sensor objects created by the store's feedback model and
 * collects them in a list. The attributes of each feedback element create the sensor and set
 * length, inversion, visibility and address. Its child elements (description, interface, image,
 * length, delay, comment) then refine it, and state tracks which one is open. When the feedback
 * element closes, its route is resolved and the sensor is appended. start must precede element
 * events, because it creates the list.
 */
package nl.gallafen.train.layout2;

import java.util.Collection;

import nl.gallafen.common.ListBuilder;
import nl.gallafen.common.geom.XmlAttributes;
import nl.gallafen.train.measure.LengthUnit;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.FeedbackType;
import nl.gallafen.train.model.ImageFile;
import nl.gallafen.train.model.LayoutModel;
import nl.gallafen.train.model.Sensor;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class FeedbacksParser extends BaseElementParser {

	/**
	 * Taken from the store once, in the constructor; it creates every sensor this parser builds.
	 */
	private final LayoutModel layoutModel;

	/**
	 * Null before start; getFeedbacks returns null until then.
	 */
	private ListBuilder feedbacks;
	private Sensor feedback;
	/**
	 * Unit for the text of the current length element, read from that element's attributes at its
	 * start.
	 */
	private LengthUnit lengthUnit;
	private FeedbackState state = FeedbackState.NONE;
	
	public FeedbacksParser(ParserContext context) {
		super(context);
		layoutModel = getStore().getFeedbacks();
	}
	
	public String getTagName() {
		return "feedbacks";
	}
	
	public void reset() {
		feedbacks = null;
		feedback = null;
		lengthUnit = LengthUnit.DEFAULT;
	}
	
	@Override
	public void start(Attributes atts) {
		reset();
		// Starts with room for 64 sensors.
		feedbacks = ListBuilder.ofCapacity(64);
		state = FeedbackState.NONE;
	}
	
	public void startElement(String name, Attributes atts) throws SAXException {
		switch (state) {
		case NONE:
			if ("feedback".equals(name)) {
				state = FeedbackState.FEEDBACK;
				
				// Only "name" is required; a missing description becomes "" and a missing type
				// becomes OTHER.
				String id = XmlAttributes.getRequiredString(name, atts, "name");
				String description = XmlAttributes.getString(name, atts, "description", ""); 
				FeedbackType type = 
						XmlAttributes.getEnum(FeedbackType.class, name, atts, "type", FeedbackType.OTHER);
				
				feedback = layoutModel.createFeedback(id, description, type);
				
				// The length attribute is in millimetres and is converted to the default unit; 0,
				// which is also the default, leaves the sensor's length unset.
				float length = LengthUnit.MM.toDefaultUnit(XmlAttributes.getFloat(name, atts, "length", 0));
				if (length != 0) {
					feedback.setLength(length);
				}
				boolean invert = XmlAttributes.getBoolean(name, atts, "invert", false);
				// Only a true value is applied, so false leaves the sensor as created.
				if (invert) {
					feedback.setInverted(invert);
				}
				Boolean selected = XmlAttributes.getBooleanObject(name, atts, "selected", null);
				// A missing "selected" attribute leaves visibility as created.
				if (selected != null) {
					feedback.setVisible(selected.booleanValue());
				}

				// The address may also be given directly on the feedback element
				int address = XmlAttributes.getInt(name, atts, "address", 0);
				// Zero or negative addresses are ignored; a positive address on a later interface
				// element replaces this one.
				if (address > 0) {
					feedback.setAddress(address);
				}
			}
			else {
				skipElement(name);
			}
			break;
		
		case FEEDBACK:
			if ("description".equals(name)) {
				state = FeedbackState.DESCRIPTION;
			}
			else if ("interface".equals(name)) {
				state = FeedbackState.INTERFACE;
				// The interface element can also carry an address, and the same positive-only rule
				// applies to it.
				int address = XmlAttributes.getInt(name, atts, "address", 0);
				feedback.setLocomotive(readControl(name, atts, ControlType.FEEDBACKS));
				if (address > 0) {
					feedback.setAddress(address);
				}
			}
			else if ("image".equals(name)) {
				state = FeedbackState.IMAGE;
				// The file attribute is optional; its path is resolved through LocomotiveHandler
				// before the image is loaded.
				String fileName = atts.getValue("file");
				if (fileName != null) {
					feedback.setImage(ImageFile.load(LocomotiveHandler.resolveImagePath(fileName)));
				}
			}
			else if ("length".equals(name)) {
				state = FeedbackState.LENGTH;
				lengthUnit = readLengthUnit(name, atts);
			}
			else if ("delay".equals(name)) {
				state = FeedbackState.DELAY;
				// A missing on or off attribute is passed to the sensor as -1.
				int onDelay = XmlAttributes.getInt(name, atts, "on", -1);
				int offDelay = XmlAttributes.getInt(name, atts, "off", -1);
				feedback.setOnDelay(onDelay);
				feedback.setOffDelay(offDelay);
			}
			else if ("comment".equals(name)) {
				state = FeedbackState.COMMENT;
			}
			else {
				skipElement(name);
			}
			break;
			
		// Elements nested deeper than a feedback's direct children are skipped.
		default:
			skipElement(name);
			break;
		}
	}
	
	public void endElement(String name, CharSequence content) throws SAXException {
		switch (state) {
		case NONE:
			finishSection(name);
			break;
		
		case FEEDBACK:
			// The sensor is appended exactly once and then cleared, so a stray end event in this
			// state adds nothing.
			if (feedback != null) {
				resolveRoute(feedback);
				feedbacks.add(feedback);
				feedback = null;
			}
			state = FeedbackState.NONE;
			break;
			
		case DESCRIPTION:
			// The element text replaces the description taken from the attribute.
			feedback.setDescription(XmlAttributes.toText(name, content));
			state = FeedbackState.FEEDBACK;
			break;
			
		case LENGTH:
			// The text is parsed in the unit read when the length element started, and it
			// overrides any length attribute.
			feedback.setLength(parseValue(name, content, lengthUnit));
			state = FeedbackState.FEEDBACK;
			break;
			
		case COMMENT:
			feedback.setComment(XmlAttributes.toStringValue(name, content));
			state = FeedbackState.FEEDBACK;
			break;
			
		// Closing interface, image or delay only returns to FEEDBACK; their content is not read.
		default:
			state = FeedbackState.FEEDBACK;
		}
	}

	public Collection getFeedbacks() {
		return feedbacks;
	}
	
	public Object getResult() {
		return getFeedbacks();
	}
}
