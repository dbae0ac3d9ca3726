/*
 * Reads a calibrate element that holds locomotive and car speed measurements and hands them to the
 * context's block controller. A CalibrateState machine tracks the nesting: locomotive and car each
 * allow one level of speed-info, and all speed-info elements are parsed by one shared
 * SpeedInfoParser. The state at the moment the sub-parser ends decides which measurement its
 * result replaces. No result object is returned; the measurements reach the controller only when
 * the closing calibrate tag is seen in state NONE.
 */
package nl.gallafen.train.parser;

import nl.gallafen.train.model.SpeedDeviceController;
import nl.gallafen.train.model.FeedbackDuo;
import nl.gallafen.train.model.Measurement;
import nl.gallafen.train.model.VehicleType2;
import nl.gallafen.util.xml.XmlHandler;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.xml.sax.Attributes;

/**
 * Handler for calibrate element
 */
public final class CalibrateHandler extends ElementParser {
    /**
     * One parser serves every speed-info position, so the state must be set before startHandler
     * for its result to be routed.
     */
    private final SpeedInfoParser speedInfo;
    private final SpeedDeviceController manager;
    /**
     * Each calibrate element starts at FeedbackDuo.DEFAULT, and that value is kept unless a
     * matching speed-info replaces it.
     */
    private Measurement locoSpeed;
    private Measurement carSpeed;
    private CalibrateState state;

    public CalibrateHandler(@NotNull ParserContext context) {
        super(context);
        this.state = CalibrateState.NONE;
        this.manager = getContext().getBlockController();
        this.speedInfo = new SpeedInfoParser(context);
    }

    @Override
    public String getElementName() {
        return "calibrate";
    }

    @Override
    public void reset() {
        this.locoSpeed = FeedbackDuo.DEFAULT;
        this.carSpeed = FeedbackDuo.DEFAULT;
    }

    @Override
    public void begin(@NotNull Attributes attributes) {
        // Reset handler
        reset();
        // reset does not touch the state, so begin clears it here to start at the top level.
        this.state = CalibrateState.NONE;
    }

    @Override
    public void startChild(String name, @NotNull Attributes attributes) {
        switch (this.state) {
            // For <calibrate><locomotive><speed-info/></locomotive></calibrate> the state runs
            // NONE, LOC, LOC_INFO, back to LOC when the sub-parser ends, then NONE at the closing
            // locomotive tag; the closing calibrate tag then sends the parsed locomotive value and
            // the default car value.
            case NONE: {
                if ("locomotive".equals(name)) {
                    this.state = CalibrateState.LOC;
                } else if ("car".equals(name)) {
                    this.state = CalibrateState.CAR;
                } else if ("speed-info".equals(name)) {
                    // A speed-info directly under calibrate is accepted and parsed as well,
                    // without a locomotive or car wrapper.
                    this.state = CalibrateState.OLD_INFO;

                    // Parse values
                    this.startHandler(this.speedInfo, attributes);
                } else {
                    unexpectedElement(name);
                }
                break;
            }
            case LOC: {
                if ("speed-info".equals(name)) {
                    this.state = CalibrateState.LOC_INFO;

                    // Parse values
                    this.startHandler(this.speedInfo, attributes);
                } else {
                    unexpectedElement(name);
                }
                break;
            }
            case CAR: {
                if ("speed-info".equals(name)) {
                    this.state = CalibrateState.CAR_INFO;

                    // Parse values
                    this.startHandler(this.speedInfo, attributes);
                } else {
                    // Only speed info tag is supported here
                    unexpectedElement(name);
                }
                break;
            }
            default: {
                // Error: handler should have been put in none
                unexpectedElement(name);
            }
        }
    }

    @Override
    public void endChild(String name, @Nullable CharSequence text) {
        switch (this.state) {
            case NONE: {
                // Check if current handler is ended
                if (getElementName().equals(name)) {
                    // Both measurements are sent even when one was never read; in that case the
                    // default value is sent.
                    this.manager.setMeasurement(VehicleType2.LOCOMOTIVE, this.locoSpeed);
                    this.manager.setMeasurement(VehicleType2.CAR, this.carSpeed);

                    finishElement(name);
                }
                break;
            }
            // Ending the locomotive or car wrapper returns to NONE so that the other wrapper can
            // follow.
            case LOC: {
                // Unexpected text
                this.state = CalibrateState.NONE;
                break;
            }
            case CAR: {
                // Unexpected text
                this.state = CalibrateState.NONE;
                break;
            }
            case OLD_INFO: {
                // Unexpected text
                this.state = CalibrateState.NONE;
                break;
            }
            // Covers a speed-info closing tag seen here instead of through the sub-parser's end;
            // either route returns to the enclosing wrapper.
            case LOC_INFO: {
                // Reset to calibrate handler
                this.state = CalibrateState.LOC;
                break;
            }
            case CAR_INFO: {
                // Reset to calibrate handler
                this.state = CalibrateState.CAR;
                break;
            }
        }
    }

    @Override
    public void endChild(@NotNull XmlHandler handler) {
        // The end of any other handler is ignored and leaves the state unchanged.
        if (this.speedInfo == handler) {
            // Check state
            switch (this.state) {
                case LOC_INFO: {
                    // Copy values
                    this.locoSpeed = this.speedInfo.createSpeedInfo();

                    // Reset to locomotive handling
                    this.state = CalibrateState.LOC;
                    break;
                }
                case CAR_INFO: {
                    // Copy values
                    this.carSpeed = this.speedInfo.createSpeedInfo();

                    // Reset to car handling
                    this.state = CalibrateState.CAR;
                    break;
                }
                case OLD_INFO: {
                    // Copy values
                    this.carSpeed = this.speedInfo.createSpeedInfo();

                    // Reset to calibrate handling
                    this.state = CalibrateState.NONE;
                    break;
                }
            }
        }
    }

    /**
     * Returns null because the measurements are delivered to the controller instead.
     */
    @Override
    public Object getResult() {
        // Nothing to return
        return null;
    }
}
