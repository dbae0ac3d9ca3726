package nl.gallafen.train.model;

/**
 * A part of the track layout that is switched through an interface, such as a turnout, signal,
 * relay or block. Its changes reach the listeners registered through {@link Item2}.
 */
public interface TrackPart extends Item2 {

    /**
     * Check whether the part may be switched now.
     * @return {@code true} if ready.
     */
    boolean isReady();

    /**
     * The state the part is in.
     * @return the state, {@code null} while none is set.
     */
    State getState();

    /**
     * The outputs that switch the part.
     * @return the outputs, {@code null} when the part has none.
     */
    BitChain getBitChain();

    /**
     * Sets the outputs that switch the part; a part that keeps no outputs of its own has none to
     * set.
     * @param chain the outputs, {@code null} for none.
     */
    default void setBitChain(BitChain chain) {
    }

    /**
     * The definition the part is made from.
     * @return the definition, {@code null} when the part has none.
     */
    Definition getDefinition();

    /**
     * The kind of element the part is, as its definition tells.
     */
    default ElementType getKind() {
        final Definition definition = getDefinition();
        return definition == null ? null : definition.getKind();
    }

    /**
     * The value the part is set to: its state.
     * @return the state, {@code null} while none is set.
     */
    default State getValue() {
        return getState();
    }

    /**
     * Set the value of the part. Parts whose state can be set override this.
     * @param value the new state.
     * @throws UnsupportedOperationException when the part's state can't be set.
     */
    default void setValue(State value) {
        throw new UnsupportedOperationException("The state of " + getName() + " can't be set");
    }

    /**
     * Check whether the part is in the given state.
     * @param state the state to check.
     * @return {@code true} if the part's state equals it.
     */
    default boolean isInState(State state) {
        final State current = getState();
        return current != null && current.equals(state);
    }

    /**
     * The address of the part on the bus of the device that switches it, when it is switched over
     * a bus rather than by its outputs alone. Parts that hold one override this.
     * @return the address, {@link DeviceAddress#EMPTY} when none is set.
     */
    default DeviceAddress getDeviceAddress() {
        return DeviceAddress.EMPTY;
    }

    /**
     * The time the part takes to switch, in milliseconds. Parts that hold one override this.
     * @return the time, 0 when no switch time is set.
     */
    default int getSwitchTime() {
        return 0;
    }

    /**
     * The type of the output device that switches the part. Parts that know their device override
     * this; the others are switched as a generic accessory.
     * @return the type, never {@code null}.
     */
    default AccessoryType getAccessoryType() {
        return AccessoryType.DEFAULT;
    }

    /**
     * The outputs that put the part into the given value when the value is sent as a number: the
     * outputs of the part's bit chain, in order, carry the bits of the value's code, the first
     * output the lowest bit.
     * @param value the value to encode.
     * @return the outputs, {@code null} when the part has none.
     */
    default BitChain toBitChain(State value) {
        final BitChain bits = getBitChain();
        if (bits == null) {
            return null;
        }
        final int code = value.getCode();
        int count = 0;
        for (BitChain current = bits; current != null; current = current.next()) {
            count++;
        }
        BitChain result = null;
        for (int i = count - 1; i >= 0; i--) {
            result = BitChain.of(bits.addressAt(i), AccessoryColor.fromDirection(((code >> i) & 1) != 0), result);
        }
        return result;
    }

    /**
     * Sets the label, which is the description.
     */
    default void setLabel(String label) {
        setDescription(label);
    }

    /**
     * @return the accessory of the layout that the part shows, which its editor edits; null for a
     *         part that is no row of one
     */
    default TrackElement getLayoutAccessory() {
        return null;
    }

    /**
     * @return the address of the part on the plan; zero where the part keeps none
     */
    default Address getPosition() {
        return Address.ZERO_BOTH;
    }

    default void setPosition(Address position) {
        throw new UnsupportedOperationException("The position of " + getName() + " can't be set");
    }

    /**
     * @return the rotation of the part on the plan in degrees; 0 where the part keeps none
     */
    default int getRotation() {
        return 0;
    }

    default void setRotation(int rotation) {
        throw new UnsupportedOperationException("The rotation of " + getName() + " can't be set");
    }

    /**
     * @return the speed allowed over the part; 0 for no limit
     */
    default int getSpeed() {
        return 0;
    }

    default void setSpeed(int speed) {
        throw new UnsupportedOperationException("The speed of " + getName() + " can't be set");
    }

    /**
     * @return the length of the part; 0 where the part keeps none
     */
    default float getLength() {
        return 0f;
    }

    default void setLength(float length) {
        throw new UnsupportedOperationException("The length of " + getName() + " can't be set");
    }

    /**
     * @return the side the part faces; NONE where the part keeps none
     */
    default Direction getDirection() {
        return Direction.NONE;
    }

    default void setDirection(Direction direction) {
        throw new UnsupportedOperationException("The direction of " + getName() + " can't be set");
    }

    /**
     * The chain of addresses the part is driven through: the same as {@link #getBitChain()}.
     */
    default BitChain getChain() {
        return getBitChain();
    }

    /**
     * The state the part is set to by a route: the state it is in.
     */
    default State getRoute() {
        return getState();
    }

    /**
     * Whether the part is set to the given accessory mode. Parts that keep no modes have none.
     */
    default boolean hasMode(AccessoryMode mode) {
        return false;
    }

    /**
     * Whether the given state holds the part, so that no follow-up is scheduled for it: a locked
     * state.
     */
    default boolean isBlockedBy(State state) {
        return state != null && state.isLocked();
    }
}
