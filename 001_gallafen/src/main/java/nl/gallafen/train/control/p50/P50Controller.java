/*
 * Drives a P50 command station through a P50Connection: speed and direction, function groups,
 * accessories, locking, a byte CV write and periodic feedback polling. openConnection opens the
 * link and initialize may first resend direction states. onStarted starts the feedback timer. stop
 * cancels it, optionally resends states, sends a release command, then runs the superclass stop.
 * Feedback words arrive per module from readAllFeedback and are passed to updateFeedback at 16
 * inputs per module. Multi-command sequences synchronize on the connection object. That is the
 * monitor its synchronized send methods use, so commands from other threads cannot slip between
 * them.
 */
package nl.gallafen.train.control.p50;

import java.io.EOFException;
import java.io.IOException;
import java.util.logging.Logger;

import nl.gallafen.train.control.AbstractController;
import nl.gallafen.train.control.AccessoryCommand;
import nl.gallafen.train.control.AccessoryStatus;
import nl.gallafen.train.control.CommandResult;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.LocSpeedInfo;
import nl.gallafen.train.control.LocationTarget;
import nl.gallafen.train.control.RepeatingTask;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.CvAddress;
import nl.gallafen.train.model.CvMode;
import nl.gallafen.train.model.CvRequest;
import nl.gallafen.train.model.DeviceAddress;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.FunctionMask;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.ModelObject;
import nl.gallafen.train.model.AddressList;
import nl.gallafen.train.model.TrackPart;
import nl.gallafen.train.model.decoder.DecoderInfo;
import nl.gallafen.util.concurrent.Priority;

public final class P50Controller extends AbstractController<AccessoryCommand> {
	private static final Logger logger=Logger.getLogger(P50Controller.class.getName());
	
	private static final int MAX_MODULE_COUNT=31;
	private static final int LOW_NIBBLE_MASK=15;
	private static final int FEEDBACK_FLAG_BIT=16;
	private static final int MAX_LEVEL_BITS=MAX_MODULE_COUNT;
	
	private static final int MAX_ADDRESS=255;
	private static final int MAX_PACKET_SIZE=256;
	
	private static final int FIRST_FREE_ADDRESS=80;
	
	private static final int LOCK_ON=0x61;
	private static final int LOCK_OFF=0x60;
	
	private static final int ADDRESS_FLAG_LONG=0x22;
	private static final int ADDRESS_FLAG_SHORT=0x21;
	private static final int FUNCTION_OFF_CMD=0x20;
	
	private final P50Connection connection;
	private final RepeatingTask feedbackTimer;
	private final int feedbackInterval;
	private final int moduleCount;
	private final boolean resetLocDirection;
	
	public P50Controller(Connection c, P50Settings cfg) {
		super(cfg,MAX_ADDRESS,MAX_PACKET_SIZE);
		// The third argument is the transmission-interval setting, default 0, which the connection
		// uses as the minimum gap in milliseconds between commands.
		connection=new P50Connection(c,cfg.getOwner(),cfg.getListener());
		resetLocDirection=cfg.getResetLocDirection();
		feedbackInterval=cfg.getEventInterval();
		// The timer exists only when feedback is available and the interval is positive (default
		// 250 ms); otherwise it stays null and the timer helpers do nothing.
		feedbackTimer=hasFeedback() && feedbackInterval>0?
				new RepeatingTask("Feedback timer",Priority.HIGH,this::checkFeedback) : null;
		moduleCount=cfg.getS88ModuleCount();
	}
	
	@Override
	protected void openConnection() {
		connection.open();
	}

	@Override
	protected void initialize() {
		// Direction states go out before the superclass initialization runs.
		if (resetLocDirection) sendFeedbackLevels();
		super.initialize();
	}
	
	@Override
	protected void onStarted() {
		startFeedbackTimer();
	}
	
	private void sendFeedbackLevels() {
		int count=0;
		for (Locomotive loc : getLocomotives()) {
			// Only enabled locomotives with a known direction, a route and a route address up to
			// 255 get a state sent.
			if (!loc.isEnabled() || !loc.getDirection().isKnown()) continue;
			AddressList feedback=loc.getRoute();
			if (feedback==null) continue;
			
			int feedbackAddress=feedback.getAddress();
			if (feedbackAddress>MAX_ADDRESS) continue;
			
			boolean dir=loc.getFunctions().isOn(0);
			this.setFeedbackState(feedbackAddress,dir);
			count++;
			pause(10);
		}
		// Besides the 10 ms after each command, waits 10 ms more per locomotive sent, e.g. three
		// locomotives pause 30 ms in the loop plus 30 ms here.
		pause(count*10);
	}
	
	@Override
	public void stop() {
		// The timer is stopped before the last commands are sent. The finally block makes the
		// superclass stop run even if those commands throw.
		cancelFeedbackTimer();
		try {
			if (isConnected()) {
				if (resetLocDirection) sendFeedbackLevels();
				releaseVehicle();
			}
		} finally {
			super.stop();
		}
	}

	@Override
	protected void closeConnection() {
		connection.close();
	}
	
	private void startFeedbackTimer() {
		if (feedbackTimer!=null && feedbackInterval>0) {
			feedbackTimer.start(feedbackInterval);
		}
	}
	
	private void checkFeedback() {
		if (feedbackTimer!=null) {
			try {
				// The timer body catches everything. An EOFException or IOException cancels the
				// timer and goes to handleError, while any other exception is only logged and the
				// timer is not cancelled.
				pollFeedback(); 
			} catch(Exception ex) {
				// The connection passes on its I/O exceptions undeclared.
				if (ex instanceof EOFException) {
					cancelFeedbackTimer();
					handleError((EOFException)ex);
				} else if (ex instanceof IOException) {
					cancelFeedbackTimer();
					logger.warning("Feedback could not be checked:"+ex);
					handleError((IOException)ex);
				} else logger.severe("Unexpected exception in feedback timer task:"+ex);
			}
		}
	}
	
	private void cancelFeedbackTimer() {
		if (feedbackTimer!=null && !feedbackTimer.isCancelled()) {
			feedbackTimer.cancel(100);
			logger.fine("Feedback timer canceled");
		}
	}
	
	private void releaseVehicle() {
		int freeAddress=this.findFreeAddress();
		if (freeAddress>0) {
			// Sends a speed byte of 0 to an address no enabled locomotive uses.
			connection.sendCommandPair(0,freeAddress);
			logger.fine("Vehicle released by using address "+freeAddress);
		}
	}
	
	private int findFreeAddress() {
		// Scans downward from 80 to 1 and returns the first address without an enabled locomotive,
		// or 0 when every one is taken, in which case releaseVehicle sends nothing.
		for (int addr=FIRST_FREE_ADDRESS; addr>0; addr--) {
			Locomotive loc=findItem(addr,ModelObject::isEnabled);
			if (loc==null) return addr;
		}
		return 0;
	}
	
	@Override
	public final void lock() {
		connection.sendCommand(LOCK_ON);
		onLocked();
	}
	
	@Override
	public final void unlock() {
		connection.sendCommand(LOCK_OFF);
		onUnlocked();
	}
	
	@Override
	public void requestState(Locomotive m) {
	}


	@Override
	protected boolean sendSpeed(LocSpeedInfo info, int level) {
		int addr=info.getAddress();
		// Speed goes in the low nibble and forward adds 16, e.g. level 7 forward sends 0x17.
		// Levels above 15 are cut to their low four bits, so 20 becomes 4.
		int value=level & LOW_NIBBLE_MASK;
		if (info.getForward()) value|=FEEDBACK_FLAG_BIT;
		
		connection.sendCommandPair(value,addr);
		return true;
	}
	
	@Override
	protected boolean sendDirection(LocSpeedInfo info) {
		int addr=info.getAddress();
		boolean dir=info.getForward();
		// Always sent once here and a second time when the change is not forced. Forced changes
		// get their extra send in completeDirection.
		this.setFeedbackState(addr, dir);
		if (!info.isForced()) {
			setFeedbackState(addr,dir);
		}
		return true;
	}
	
	@Override
	protected boolean completeDirection(LocSpeedInfo info) {
		if (info.isForced()) setFeedbackState(info.getAddress(),info.getForward());
		return true;
	}
	
	@Override
	protected int toDecoderSpeed(Locomotive m, int v) {
		return v;
	}
	
	@Override
	public int fromDecoderSpeed(Locomotive m, int v) {
		return v;
	}
	
	@Override
	public void setSpeed(Locomotive m, int level, Direction dir) {
		// Queued for later sending, unlike sendFeedbackState which calls sendNow.
		this.queue(LocSpeedInfo.ofDirection(m,level,dir));
	}
	
	@Override
	public final void setDirection(Locomotive m, Direction dir) {
		// switch feedback direction
		int addr;
		AddressList feedback=m.getRoute();
		// Acts only when the locomotive has a route, its address is at most 255 and the requested
		// direction differs from the current one. addr is assigned only once the route is
		// non-null.
		if (feedback!=null && (addr=feedback.getAddress())<=MAX_ADDRESS && m.getDirection()!=dir) {
			this.setFeedbackState(addr,m.getFunctions().isOn(0));
			onDirectionChanged(m,dir);
		}
	}
	
	private void setFeedbackState(int address, boolean dir) {
		// On sends pairs (16, address) then (31, address); off sends (0, address) then (15,
		// address).
		int dircode=dir? FEEDBACK_FLAG_BIT : 0;
		int level=dir? MAX_LEVEL_BITS : LOW_NIBBLE_MASK;
		
		// speed byte 0, then 15, both with the flag bit set when the state is on
		synchronized(connection) {
			connection.sendCommandPair(dircode,address);
			connection.sendCommandPair(level,address);
		}
	}
	
	private void sendFeedbackState(Locomotive m, int level, boolean dir) {
		LocSpeedInfo info=LocSpeedInfo.forForward(m,level,dir);
		this.sendNow(info);
	}
	
	@Override
	protected boolean sendFunctions(LocationTarget target,int level,int _fn) {
		boolean sent=false;
		int fn=_fn;
		FunctionMask state=target.getFunctionState();
		DecoderInfo decoder=target.getVehicle().getDecoder();
		
		// The full path runs for a nonzero function on a decoder that is not simple, and checks
		// only function fn+4 when the decoder has extended functions. Otherwise function _fn
		// itself is compared and fn moves up by one. For _fn 0 this compares F0 and then the group
		// starting at F1.
		boolean full=_fn!=0 && !decoder.isSimple();
		if (full) {
			if (decoder.hasExtendedFunctions()) {
				int extFn=fn+4;
				boolean newOn=target.isFunctionOn(extFn); 
				if (state.test(extFn)!=newOn) {
					this.sendFeedbackState(target.getItem(),level,newOn);
					sent=true;
				}
			}
		} else {
			boolean newOn=target.isFunctionOn(_fn); 
			if (state.test(_fn)!=newOn) {
				this.sendFeedbackState(target.getItem(),level,newOn);
				sent=true;
			}
			fn++;
		}
		
		// A group of four function bits starting at fn is sent only when it changed, as 0x40|mask
		// with the level as second byte, e.g. mask 0b0101 sends 0x45.
		int fn4Mask=target.getFunctionBits(fn,4);
		if (state.getBits(fn,4)!=fn4Mask) {		
			connection.sendCommandPair(0x40 | fn4Mask,level);
			sent=true;
		}
		fn+=4;
		
		return sent;
	}
	
	@Override
	public void refreshTrackPart(TrackPart c) {
		// nothing
	}
	
	
	private static int encodeAddress(Address addr) {
		// The number's low byte moves to the high byte and the low byte carries 0x22 for long
		// addresses or 0x21 otherwise. Short address 5 gives 0x0521, which sendWord sends as 0x21
		// then 0x05.
		int startbyte=(addr.getNumber() & MAX_ADDRESS) << 8;
		boolean multiFn=addr.getType().isLong();
		return startbyte | (multiFn? ADDRESS_FLAG_LONG : ADDRESS_FLAG_SHORT);
	}

	private void sendFunctionState(int mask, boolean on) {
		if (on) {
			// Switching on sends the encoded address word; switching off sends the single byte
			// 0x20 whatever the address.
			connection.sendWord(mask);
		} else {
			connection.sendCommand(FUNCTION_OFF_CMD);
		}
	}
	
	@Override
	protected AccessoryCommand createAccessoryCommand(Address a, int fn, TrackPart channel) {
		return AccessoryCommand.of(encodeAddress(a));
	}
	
	@Override
	protected CommandResult sendAccessoryCommand(AccessoryCommand macro, boolean start) {
		sendFunctionState(macro.getCode(),start);
		// The result is always SUCCEEDED once the bytes are written.
		return CommandResult.SUCCEEDED;
	}
	
	@Override
	protected boolean switchAccessory(AccessoryStatus status, boolean start) {
		int mask=encodeAddress(status.getAddress());		
		sendFunctionState(mask, start);
		return true;
	}
	
	private int countFeedbackModules() {
		int cnt=moduleCount;
		if (cnt==0) {
			// derive the module count from the number of feedback inputs, 16 per module
			int inputs=getFeedbackInputCount();
			if (inputs>0) {
				// Counts 16 inputs per module, rounding up: 16 inputs give 1 module, 17 give 2,
				// and 0 inputs leave the count at 0.
				cnt=((inputs-1) >> 4)+1;
			}
		}
		if (cnt>MAX_MODULE_COUNT) cnt=MAX_MODULE_COUNT;
		return cnt;
	}
	
	@Override
	public final void pollFeedback() {
		// With no modules, polling sends nothing.
		int cnt=countFeedbackModules();
		if (cnt>0) {
			connection.readAllFeedback(cnt,this::sendFeedbackRequest);
		}
	}
	
	private void sendFeedbackRequest(int module, int level) {
		// Module 1 covers inputs 0..15 and module 3 covers 32..47, 16 per module.
		this.updateFeedback((module-1) << 4, 16, level);
	}

	@Override 
	public final void writeCv(Locomotive m, DeviceAddress dev, CvAddress nr, CvRequest da) {
		// Only byte writes to CV numbers 1..255 proceed; any other request returns without
		// sending.
		if (da.getOperation()!=CvMode.WRITE_BYTE) return;
		int addr=nr.getNumber();
		if (addr<1 || addr>MAX_ADDRESS) return;
		
		// The sequence is wrapped in lock() and unlock(), which also send their own lock bytes and
		// fire onLocked and onUnlocked. It is held on the connection monitor so no other command
		// lands inside it.
		lock();
		synchronized(connection) {
			connection.sendCommandPair(FIRST_FREE_ADDRESS,0); 
			connection.sendCommandPair(FIRST_FREE_ADDRESS,15);
			connection.sendCommand(LOCK_OFF); 
			connection.sendCommandPair(addr,0); 
			connection.sendCommandPair(FIRST_FREE_ADDRESS,0); 
			connection.sendCommandPair(addr,15);
			connection.sendCommandPair(addr,0); 
			connection.sendCommandPair(da.getValue(),15); 
			connection.sendCommand(LOCK_ON); 
		}
		unlock();
	}
}
