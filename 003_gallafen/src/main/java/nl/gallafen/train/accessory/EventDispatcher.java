package nl.gallafen.train.accessory;

import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.Car;
import nl.gallafen.train.model.ChannelValues;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.Interlock;
import nl.gallafen.train.model.Item;

/**
 * Takes the changes of the parts of the layout and passes them on to the device.
 */
interface EventDispatcher
{
    void updateState(Interlock interlock, int index);

    void updateState(Car car, int index);

    void updateState(Item item, int index);

    void updateDirection(Interlock interlock, Direction direction);

    void updateDirection(Car car, Direction direction);

    void updateDirection(Item item, Direction direction);

    /**
     * Sends the values of all output channels.
     */
    void updateChannels(Interlock interlock, ChannelValues channels);

    void updateChannels(Car car, ChannelValues channels);

    void updateChannels(Item item, ChannelValues channels);

    /**
     * Sends the value of one output channel.
     */
    void updateChannel(Interlock interlock, int index, int value);

    void updateChannel(Car car, int index, int value);

    void updateChannel(Item item, int index, int value);

    /**
     * Sends the whole state of the part again, as after a change of its address.
     */
    void resynchronize(Interlock interlock);

    void resynchronize(Car car);

    void resynchronize(Item item);

    void resynchronize(Accessory accessory);

    /**
     * Sends the state the accessory is set to.
     */
    void applyState(Accessory accessory, ControlAction state);
}
