/*
 * Accessory manager that maps each accessory request to a concrete element class. It passes the
 * name and address, plus the values for that kind, and keeps no state, so every call returns a new
 * object. Method names do not always match the class that is built; for example, createLampDevice
 * returns a Signal2 and createCrossing returns a TurntableDecoder. Go by the declared return type
 * and the constructor called.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.model.AspectElement;
import nl.gallafen.train.model.Block;
import nl.gallafen.train.model.ControlDevice;
import nl.gallafen.train.model.ControlDeviceMode;
import nl.gallafen.train.model.ControlDeviceType;
import nl.gallafen.train.model.CrossingState;
import nl.gallafen.train.model.CrossingType;
import nl.gallafen.train.model.ShiftTableSettings;
import nl.gallafen.train.model.DecouplerFeedbacks;
import nl.gallafen.train.model.DecouplerType;
import nl.gallafen.train.model.DecoderType;
import nl.gallafen.train.model.DecoderType2;
import nl.gallafen.train.model.DecoderType3;
import nl.gallafen.train.model.DirectionStep;
import nl.gallafen.train.model.LightColor;
import nl.gallafen.train.model.LightItem;
import nl.gallafen.train.model.Locomotive3;
import nl.gallafen.train.model.Relay;
import nl.gallafen.train.model.RelayState;
import nl.gallafen.train.model.RelayKind;
import nl.gallafen.train.model.LightAccessory;
import nl.gallafen.train.model.Signal3;
import nl.gallafen.train.model.SymbolKind;
import nl.gallafen.train.model.SoundConfig;
import nl.gallafen.train.model.SoundItem;
import nl.gallafen.train.model.SoundType;
import nl.gallafen.train.model.TrainPorts;
import nl.gallafen.train.model.TrainSettings;
import nl.gallafen.train.model.TransferTable;
import nl.gallafen.train.model.TurnoutControl;
import nl.gallafen.train.model.TurnoutState;
import nl.gallafen.train.model.TurnoutType;
import nl.gallafen.train.model.TurntablePosition;
import nl.gallafen.train.model.TwinSwitchable;

public final class ObjectFactory extends AccessoryManager
{
    protected ObjectFactory (ContextProvider context)
    {
        super (context);
    }

    @Override
    public AspectElement createPlainDevice (String name, String address,
            Block block)
    {
        // The block is passed to the AspectControl as well, so the element is created already tied
        // to that block.
        return new AspectControl (name, address, block);
    }

    @Override
    public Locomotive3 createLampDevice (String name, String address,
            Signal3 type, SymbolKind signal)
    {
        // The type and symbol kind are passed in the same order as the parameters.
        return new Signal2 (name, address, type, signal);
    }

    @Override
    public DecouplerFeedbacks createSingleDevice (String name, String address,
            DecouplerType type)
    {
        // Only the type is passed beyond name and address.
        return new Decoupler (name, address, type);
    }

    @Override
    public Relay createRelay (String name, String address, RelayState state,
            RelayKind type)
    {
        // The simple name Relay refers to the imported model type, so the class in this package
        // has to be written fully qualified.
        return new nl.gallafen.train.control4.Relay (name, address, state, type);
    }

    @Override
    public LightAccessory createSignal (String name, String address, LightColor color,
            nl.gallafen.train.model.LightType transition)
    {
        // LightItem is the model-package class; the transition type is likewise written fully
        // qualified.
        return new LightItem (name, address, color, transition);
    }

    @Override
    public SoundConfig createMast (String name, String address, SoundType type)
    {
        // The returned SoundItem also comes from the model package.
        return new SoundItem (name, address, type);
    }

    @Override
    public TwinSwitchable createPointDevice (String name, String address,
            CrossingState state, CrossingType type)
    {
        // The state is passed before the type, as in the parameter list.
        return new Crossing (name, address, state, type);
    }

    @Override
    public TrainSettings createTwoPartDevice (String name, String address,
            TurnoutState state, TurnoutType type)
    {
        // The state and type are passed in parameter order.
        return new TurnoutElement (name, address, state, type);
    }

    @Override
    public TurnoutControl createCrossing (String name, String address,
            TurntablePosition state, DecoderType3 type)
    {
        // The type is passed before the state here, the reverse of the parameter order. Keep this
        // if either signature changes.
        return new TurntableDecoder (name, address, type, state);
    }

    @Override
    public ShiftTableSettings createBridge (String name, String address,
            DirectionStep position, DecoderType type)
    {
        // The position is passed before the type, matching the parameters.
        return new ShiftTable (name, address, position, type);
    }

    @Override
    public TrainPorts createSpeedDevice (String name, String address,
            TransferTable table, DecoderType2 speed)
    {
        // The table and speed type are passed through in parameter order.
        return new TransferTableElement (name, address, table, speed);
    }

    @Override
    public ControlDevice createControlDevice (String name, String address,
            ControlDeviceType type, ControlDeviceMode mode)
    {
        // The type and mode are passed unchanged.
        return new ControlDeviceElement (name, address, type, mode);
    }
}
