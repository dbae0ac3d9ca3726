package nl.gallafen.train.model;

import nl.gallafen.train.events.RouteListener2;
import nl.gallafen.train.layout.SwitchListener;
import nl.gallafen.train.measure.Gauge;
import nl.gallafen.train.measure.Gauge2;

/**
 * A block of the layout: its track settings, the two sides it connects at, the signals that
 * lock it per direction, and the reservation and owner it holds while a train passes.
 */
public interface LayoutBlock extends TrackItem {

	void setName(String name);

	void setDescription(String description);

	void setComment(String comment);

	int getBlock();

	void of(int value);

	boolean isReady();

	void setReady(boolean value);

	OutputPolarity getRemaining();

	void setPolarity(OutputPolarity value);

	BlockType getType();

	void setType(BlockType value);

	BlockDirection getElapsed();

	void setDirection(BlockDirection direction);

	boolean getProgress();

	void setElectrified(boolean value);

	boolean isRack();

	void setRack(boolean value);

	Gauge2 getGauge();

	void setGauge(Gauge2 value);

	float getLength();

	void setLength(float value);

	float getMargin();

	void setMargin(float value);

	float getSlope();

	void setSlope(float value);

	boolean isAutoSignals();

	void setAutoSignals(boolean value);

	TrackSection getRelay();

	void setRelay(TrackSection section);

	boolean isBlocked();

	Feedbacks getFeedbacks();

	void setFeedbacks(Feedbacks feedbacks);

	BlockInfo getNextSide();

	void setNextSide(BlockInfo connectedTo);

	BlockInfo getPrevSide();

	void setPrevSide(BlockInfo connectedTo);

	Route getEndA();

	Route getEndB();

	/**
	 * The block connected at end A, or null when none is
	 */
	LayoutBlock getTwin();

	/**
	 * The block connected at end B, or null when none is
	 */
	LayoutBlock getMate();

	void setLink(LayoutBlock block);

	SignalAspect2 getSignalFront();

	SignalAspect2 getSignalBack();

	void setSignalPair(SignalAspect2 signal, Direction direction);

	LocationReservation getSideInfo();

	Locomotive2 getControl();

	Direction getTargetMode();

	void setSideInfo(LocationReservation signal);

	void setSideInfoAndMode(LocationReservation signal, ReservationListener listener);

	boolean canSetSideInfo(LocationReservation signal, ReservationListener listener);

	LocoWaitPeriod getRelayState();

	void setRelayState(LocoWaitPeriod signal);

	boolean isCompatibleWith(LocoWaitPeriod signal);

	boolean isHidden();

	boolean isAllowedTo(boolean value);

	void setHandler(SwitchListener control);

	void addListener(RouteListener2 listener);

	void removeListener(RouteListener2 listener);

	void reset3();

	void setLocked(boolean enabled);

	void setPinned(boolean powered);

	/**
	 * Show or hide the block
	 */
	void setVisible(boolean visible);

	Gauge getUnits();

	ImageFile getImage();

	void setImage(ImageFile image);
}
