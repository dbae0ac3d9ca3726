package nl.gallafen.train.command;

import nl.gallafen.train.model.Block;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.Booster;
import nl.gallafen.train.model.BoosterState;
import nl.gallafen.train.model.ConfigurationAction;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.DecoderId;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.FunctionType;
import nl.gallafen.train.model.Register;
import nl.gallafen.train.model.Reservation;

/**
 * Carries out the {@link Command}s: one method per kind of command.
 */
public interface CommandVisitor {

    void initVehicle(Decoder vehicle);

    void stop(Decoder vehicle);

    void releaseVehicle(Decoder vehicle, DecoderId id, Object object);

    void handOverVehicle(Decoder vehicle, HardwareInterface oldInterface, DecoderId oldId);

    void setDecoderStep(Decoder vehicle, int step);

    void setDirection(Decoder vehicle, Direction direction);

    void setDecoderStepAndDirection(Decoder vehicle, int step, Direction direction);

    void setFunction(Decoder vehicle, int function, boolean state);

    void setFunctionType(Decoder vehicle, FunctionType functionType);

    void programVehicle(Decoder vehicle, DecoderId id, Register register, ConfigurationAction value);

    void programInBlock(TrackElement block, DecoderId id, Register register, ConfigurationAction value);

    void setReservation(TrackElement block, Reservation reservation);

    void setAccessory(int address, Block aspect);

    void setBooster(Booster booster, BoosterState state);

    void identify(DecoderId id, boolean on);
}
