/*
 * Reads a calibrate section, which holds one speed-info element with two distances, a scale and
 * its feedback1 and feedback2 sensors, into a DriveSettings object. startChild moves the state
 * from NONE to SPEED_INFO to FEEDBACK, and endElement steps it back. The closing calibrate tag
 * copies the result into the layout session and completes the section. A scale that differs from
 * the current one also changes the store's gauge.
 */
package nl.gallafen.train.layout2;

import nl.gallafen.common.geom.XmlAttributes;
import nl.gallafen.common.geom.XmlErrors;
import nl.gallafen.train.measure.Gauge;
import nl.gallafen.train.measure.LengthUnit;
import nl.gallafen.train.model.DriveSettings;
import nl.gallafen.train.model.Sensor;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads the calibration setting.
 */
public class CalibrateParser extends BaseElementParser {
  /**
   * Stays null until a speed-info element is read; start clears it for every section.
   */
  private DriveSettings calibration;

  private CalibrateState state = CalibrateState.NONE;

  public CalibrateParser(ParserContext context) {
    super(context);
  }

  @Override
  public String getTagName() {
    return "calibrate";
  }

  @Override
  public void reset() {
    calibration = null;
  }

  @Override
  public void start(Attributes attributes) {
    reset();
    state = CalibrateState.NONE;
  }

  @Override
  public void startChild(String qName, Attributes attributes) throws SAXException {
    switch (state) {
      case NONE: {
        if ("speed-info".equals(qName)) {
          state = CalibrateState.SPEED_INFO;
          // Distances without a unit attribute are taken as millimetres and converted to the
          // default unit.
          LengthUnit unit = readLengthUnit(qName, attributes, LengthUnit.MM);
          float distance12 = unit.toDefaultUnit(XmlAttributes.getRequiredFloat(qName, attributes, "distance12"));
          float distance21 = unit.toDefaultUnit(XmlAttributes.getRequiredFloat(qName, attributes, "distance21"));
          Gauge currentGauge = getStore().getDecoderSettings().getSettings();
          // Without a scale attribute the current gauge's ratio is used, so the gauge stays the
          // same; a ratio with no matching Gauge fails the parse.
          float scale = XmlAttributes.getFloat(qName, attributes, "scale", currentGauge.getRatio());

          Gauge newGauge = Gauge.forRatio(scale);
          if (newGauge == null)
            throw XmlErrors.invalidValue(qName, "scale", Float.toString(scale));
          // The store's gauge is set only when the scale selects a different gauge.
          if (currentGauge != newGauge) {
            getStore().setGauge(newGauge);
          }
          calibration = new DriveSettings();
          calibration.setTargetSpeed(distance12);
          calibration.setCurrentSpeed(distance21);
          calibration.setDriveState(newGauge);
          break;
        }
        skipElement(qName);
        break;
      }
      case SPEED_INFO: {
        // Any tag starting with feedback enters FEEDBACK, but only feedback1 and feedback2 set a
        // sensor; an unknown sensor name is passed over without an error.
        if (qName.startsWith("feedback")) {
          state = CalibrateState.FEEDBACK;
          String name = XmlAttributes.getRequiredString(qName, attributes, "name");
          Sensor sensor = findFeedback(name);
          if (sensor != null) {
            if (qName.equals("feedback1")) {
              calibration.setFirstSensor(sensor);
            } else if (qName.equals("feedback2")) {
              calibration.setSecondSensor(sensor);
            }
          }
          break;
        }
        skipElement(qName);
        break;
      }
      default:
        skipElement(qName);
        break;
    }
  }

  @Override
  public void endElement(String qName, CharSequence text) throws LicenseException {
    switch (state) {
      case NONE: {
        // Only the calibrate end tag finishes the section; other end tags seen in NONE are
        // ignored.
        if (getTagName().equals(qName)) {
          getLayout().getSession().copyFrom(calibration);
          completeSection();
        }
        break;
      }
      case SPEED_INFO: {
        state = CalibrateState.NONE;
        break; 
      }
      case FEEDBACK: {
        state = CalibrateState.SPEED_INFO;
        break;
      } 
    }
  }

  public DriveSettings getCalibration() {
    return calibration;
  }

  @Override
  public Object getResult() {
    return getCalibration();
  }
}
