/*
 * Stands in for a command station. Each command sleeps for a fixed number of milliseconds and
 * then, where it changes the model, applies the change at once through the base class update
 * methods. Feedback states and configuration blocks are applied without any delay. A volatile
 * finished flag is the only lifecycle state: reset clears it, and finish and abort both set it.
 */
package nl.gallafen.train.accessory;

import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.AccessoryFlag;
import nl.gallafen.train.model.AccessoryState;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.Booster;
import nl.gallafen.train.model.Block;
import nl.gallafen.train.model.DataValue;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.DeviceAddress;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.PowerState;
import nl.gallafen.train.model.Register;
import nl.gallafen.train.model.RailComEntry;
import nl.gallafen.train.model.Reservation;

/**
 * Placeholder implementation with delays in sending.
 */
public class CommandSender extends AbstractCommandSender
{
    private static final Logger LOG = Logger.getLogger( StationSimulator.class.getName() );

    /**
     * Makes an accessory's state be confirmed on every switch, even when it is already in that
     * state, as long as its device does not report state itself; see applyAccessoryState.
     */
    private static final AccessoryFlag feedbackType = AccessoryFlag.FEEDBACK;

    /**
     * Delays are in milliseconds, as passed to Thread.sleep. Refresh waits longest at 350 and
     * accessory reservation shortest at 2.
     */
    private final long refreshDelay = 350;

    private final long commandDelay = 10;

    private final long identifyDelay = 10;

    private final long accessoryDelay = 2;

    private final long boosterDelay = 10;

    private final long releaseDelay = 10;

    private final long configDelay = 10;

    /**
     * Volatile so that a finish or reset made on one thread is seen by another thread calling
     * isFinished.
     */
    private volatile boolean finished = false;


    public CommandSender( final Protocol protocol )
    {
        super( protocol );
    }


    @Override
    public void reset()
    {
        // Lets a finished sender be used again, as ClientConnection does when it reactivates its
        // command sender.
        finished = false;
    }


    @Override
    public boolean isFinished()
    {
        return finished;
    }


    @Override
    public void finish()
    {
        finished = true;
    }


    @Override
    public void abort()
    {
        // Behaves exactly like finish: both only set the flag.
        finished = true;
    }


    @Override
    public void powerOn()
    {
        updatePower( ControlAction.GO );
    }


    @Override
    public void powerOff()
    {
        updatePower( ControlAction.STOP );
    }


    @Override
    public void refresh()
    {
        delay( refreshDelay, "Refresh" );
    }


    @Override
    public void identify( final DeviceAddress addr, final boolean locomotive )
    {
        delay( identifyDelay, "Identify" );
    }


    @Override
    public void getVehicle( final Decoder decoder )
    {
        delay( commandDelay, "Get vehicle" );
    }


    @Override
    public void handOverVehicle( final Decoder decoder, final Controller other,
                                 final DeviceAddress address )
    {
        delay( commandDelay, "HandOver vehicle" );
    }


    @Override
    public void initVehicle( final Decoder decoder )
    {
        delay( commandDelay, "Init vehicle" );
    }


    @Override
    public void setVehicle( final Decoder decoder,
                            final int speedValue,
                            final Direction direction )
    {
        // The model is updated after the delay, and also when the sleep was interrupted, because
        // delay returns early instead of throwing.
        delay( commandDelay, "Set vehicle" );
        updateVehicle( decoder, speedValue, direction );
    }


    @Override
    public void setVehicleSpeedStep( final Decoder decoder, final int speedStep )
    {
        delay( commandDelay, "Set vehicle speed step" );
        updateVehicleSpeedStep( decoder, speedStep );
    }


    @Override
    public void setVehicleDirection( final Decoder decoder,
                                     final Direction direction )
    {
        delay( commandDelay, "Set vehicle direction" );
        updateVehicleDirection( decoder, direction );
    }


    @Override
    public void setVehicleFunction( final Decoder decoder, final int funcNumber,
                                    final boolean funcState )
    {
        delay( commandDelay, "Set vehicle function" );
        updateVehicleFunction( decoder, funcNumber , funcState );
    }


    @Override
    public void setVehicleFunctions( final Decoder decoder,
                                     final Address addr )
    {
        delay( commandDelay, "Set vehicle functions" );
        updateVehicleFunctions( decoder, addr );
    }


    @Override
    public void releaseVehicle( final Decoder decoder, final DeviceAddress address,
                                final Object msg )
    {
        delay( releaseDelay, "Release vehicle" );

        // The level check avoids building the message when INFO is not logged.
        if ( LOG.isLoggable( Level.INFO) )
        {
            LOG.info( "Release vehicle with address " + decoder.getAddress() );
        }
    }


    @Override
    public void setVehicleConfiguration( final Decoder decoder,
                                         final DeviceAddress vehicle,
                                         final Register register,
                                         final DataValue value )
    {
        delay( commandDelay, "Set vehicle configuration" );
    }


    @Override
    public void setFeedbackState( final Address address, final boolean state )
    {
        // Feedback changes are applied straight away, with no delay.
        updateFeedbackState( address, state );
    }


    @Override
    public void sendConfiguration( final int messageType, final Block outputs )
    {
        updateConfiguration( messageType, outputs );
    }


    @Override
    public void setAccessoryReservation( final Accessory acs,
                                         final Reservation reservation )
    {
        delay( accessoryDelay, "Set accessory reservation" );
    }


    @Override
    public void setAccessoryState( final Accessory acs,
                                   final AccessoryState state,
                                   final int channelOutput )
    {
        // The change is announced before the delay and the state is applied after it.
        startAccessoryChange( acs, state );

        delay( commandDelay, "Set accessory state" );

        applyAccessoryState( acs, state );
    }

    private void applyAccessoryState(Accessory acs, AccessoryState state) {
        // An update happens only when the device does not report state itself and the accessory
        // either has the feedback flag or is not yet in the state. For example, a device that does
        // not report state and an accessory without the flag that is already in the state give
        // isUpdate false: nothing is confirmed and outputs are updated with true.
        boolean isUpdate = !acs.getDevice().reportsState()
                && (acs.hasFlag(feedbackType) || !acs.isInState(state));
        if (isUpdate) {
            confirmAccessoryState(acs, state);
        }

        if (acs.getType().hasOutputs()) {
            // Outputs form a chain that starts at the first output for this state and is followed
            // through next until null.
            for(RailComEntry pe = acs.getFirstOutput(state); pe != null; pe = pe.next()) {
                updateAccessoryOutput(acs, pe.getOutput(), !isUpdate);
            }
        } else if (acs.hasFlag(AccessoryFlag.ADDR_DUPLICATE)) {
            updateDuplicateAccessories(acs, state);
        }

    }

    @Override
    public void setAccessoryConfiguration( final Accessory acs,
                                           final DeviceAddress accessory,
                                           final Register register,
                                           final DataValue value )
    {
        delay( commandDelay, "Set accessory configuration" );
    }


    @Override
    public void getAccessory( final Accessory acs )
    {
        delay( commandDelay, "Get accessory" );
    }


    @Override
    public void checkAllFeedbacks()
    {
        delay( commandDelay, "Check all feedbacks" );
    }


    @Override
    public void setBooster( final Booster booster,
                            final PowerState boosterState )
    {
        delay( boosterDelay, "Set booster" );
        updateBooster( booster, boosterState );
    }


    private static void delay( final long delayTime, final String operation )
    {
        // A delay of zero or less skips the sleep.
        if ( delayTime > 0 )
        {
            try
            {
                Thread.sleep( delayTime );
            }
            catch ( final InterruptedException e )
            {
                // An interrupt ends the wait early and is logged. It is set again on the thread so
                // callers can still see it, and the caller then goes on with its update.
                LOG.severe( operation + " interrupted." );
                Thread.currentThread().interrupt();
            }
        }
    }
}
