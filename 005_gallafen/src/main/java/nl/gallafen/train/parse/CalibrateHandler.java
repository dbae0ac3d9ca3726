/*
 * Reads a calibrate section into the model's calibration store, with one speed load for
 * locomotives and one for cars. Each speed-info element is delegated to one shared
 * SpeedInfoHandler, whether it sits inside locomotive, inside car or directly under calibrate, and
 * childEnded copies its load into the matching field. Nothing is written to the store until the
 * calibrate end tag, where both loads are stored and the section finishes. A section lacking one
 * of them therefore stores EmptyLoad.NONE for it.
 */
package nl.gallafen.train.parse;

import nl.gallafen.train.model.CalibrationStore;
import nl.gallafen.train.model.EmptyLoad;
import nl.gallafen.train.model.Load;
import nl.gallafen.train.model.VehicleKind;
import nl.gallafen.util.xml.XmlHandler;

import org.xml.sax.Attributes;

public final class CalibrateHandler extends SectionHandler {

  private final SpeedInfoHandler speedInfo;

  private final CalibrationStore calibrateStore;

  /**
   * Set to EmptyLoad.NONE at each begin and replaced only by a completed speed-info.
   */
  private Load locoLoad;
  private Load carLoad;

  private CalibrateParseState state;

  public CalibrateHandler(final HandlerContext context) {
    super(context);
    this.state = CalibrateParseState.NONE;
    this.calibrateStore = getModel().getCalibration();
    this.speedInfo = new SpeedInfoHandler(context);
  }

  // ---------------------------------------------------------------------------

  @Override
  public String getElementName() {
    return "calibrate"; // NON-NLS
  }

  /**
   * Leaves the state alone; begin sets it to NONE right after.
   */
  @Override
  public void reset() {
    this.locoLoad = EmptyLoad.NONE;
    this.carLoad = EmptyLoad.NONE;
  }

  @Override
  public void begin(final Attributes attributes) {
    reset();
    this.state = CalibrateParseState.NONE;
  }

  @Override
  public void startElement(final String name, final Attributes attributes) {
    switch (this.state) {

      case NONE:
        if ("locomotive".equals(name)) {
          this.state = CalibrateParseState.LOC;
        } else if ("car".equals(name)) {
          this.state = CalibrateParseState.CAR;
        } else if ("speed-info".equals(name)) { // NON-NLS
          // A speed-info directly under calibrate, with no locomotive or car wrapper, becomes the
          // car load in childEnded.
          this.state = CalibrateParseState.OLD_INFO;
          delegate(this.speedInfo, attributes);
        } else {
          ignoreElement(name);
        }
        break;
      case LOC:
        if ("speed-info".equals(name)) {
          this.state = CalibrateParseState.LOC_INFO;
          delegate(this.speedInfo, attributes);
        } else {
          ignoreElement(name);
        }
        break;
      case CAR:
        if ("speed-info".equals(name)) {
          this.state = CalibrateParseState.CAR_INFO;
          delegate(this.speedInfo, attributes);
        } else {
          ignoreElement(name);
        }
        break;
      default:
        ignoreElement(name);
        break;
    }
  }

  @Override
  public void endElement(final String name, final CharSequence text) {
    switch (this.state) {
      case NONE:
        // In NONE, an end tag closes the section only if it is the calibrate tag itself.
        if (getElementName().equals(name)) {
          this.calibrateStore.setLoad(VehicleKind.LOCOMOTIVE, this.locoLoad);
          this.calibrateStore.setLoad(VehicleKind.CAR, this.carLoad);
          finish();
        }
        break;
      case LOC:
      case CAR:
      case OLD_INFO:
        this.state = CalibrateParseState.NONE;
        break;
      case LOC_INFO:
        this.state = CalibrateParseState.LOC;
        break;
      case CAR_INFO:
        this.state = CalibrateParseState.CAR;
        break;
    }
  }

  @Override
  public void childEnded(final XmlHandler handler) {
    // Only the shared speed-info handler carries a load, and the state it ended in picks the
    // target. For example, LOC_INFO sets locoLoad and goes back to LOC, so the later locomotive
    // end tag returns to NONE.
    if (this.speedInfo == handler) {
      switch (this.state) {
        case LOC_INFO:
          this.locoLoad = this.speedInfo.getLoad();
          this.state = CalibrateParseState.LOC;
          break;
        case CAR_INFO:
          this.carLoad = this.speedInfo.getLoad();
          this.state = CalibrateParseState.CAR;
          break;
        case OLD_INFO:
          this.carLoad = this.speedInfo.getLoad();
          this.state = CalibrateParseState.NONE;
          break;
      }
    }
  }

  @Override
  public Object getResult() {
    // Always null; the loads go to the calibration store instead.
    return null;
  }

}
