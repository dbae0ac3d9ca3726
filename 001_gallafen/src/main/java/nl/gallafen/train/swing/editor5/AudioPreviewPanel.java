/*
 * Shows a preview of a sound file, with a format line, a time readout, play/pause and rewind
 * buttons above a waveform view, and drives playback through a Player. show() decodes the given
 * bytes into a player and a separate waveform, then installs both. setPlayer closes any earlier
 * player before taking the new one, so the panel holds at most one player at a time. While
 * playing, a 40 ms Swing timer refreshes the time label from the player position. The timer is
 * stopped on pause, rewind, player replacement and the player's stopped callback, and clicking the
 * waveform seeks through WaveformClickListener.
 */
package nl.gallafen.train.swing.editor5;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.io.IOException;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

import nl.gallafen.audio.AudioLoader;
import nl.gallafen.audio.Player;
import nl.gallafen.audio.PlayerListener;
import nl.gallafen.sound.SoundFormat;
import nl.gallafen.sound.Waveform;
import nl.gallafen.codec.ByteBlock;
import nl.gallafen.io.FileType;
import nl.gallafen.file.FileLocation;
import nl.gallafen.swing.icon.ResourceIcon;
import nl.gallafen.swing.icon.IconSize;
import nl.gallafen.train.swing.WaveformPanel;

public final class AudioPreviewPanel implements PlayerListener, FilePreview {

	private final static Logger logger = Logger.getLogger(AudioPreviewPanel.class.getName());
	
	private final static Icon endIcon = ResourceIcon.create("end", IconSize.NORMAL); //$NON-NLS-1$
	private final static Icon playIcon = ResourceIcon.create("play", IconSize.NORMAL); //$NON-NLS-1$
	private final static Icon pauseIcon = ResourceIcon.create("pause", IconSize.NORMAL); //$NON-NLS-1$

	private final JPanel root;
	private final JLabel formatLabel;
	private final JLabel timeLabel;

	private final JButton playButton;
	private final JButton endButton;

	private final WaveformPanel waveform;

	/**
	 * Ticks every 40 ms, about 25 updates a second, and runs only between a start in togglePlay
	 * and one of the stop calls.
	 */
	private Timer timer = new Timer(40, t -> onTimerTick());

	/**
	 * Remembered only so getItem can return it; playback does not use it.
	 */
	private FileLocation currentItem;

	private Player player;

	public AudioPreviewPanel() {
		
		formatLabel = new JLabel();
		timeLabel = new JLabel();

		waveform = new WaveformPanel();
		waveform.getComponent().setPreferredSize(new Dimension(100, 160));
		waveform.getComponent().addMouseListener(new WaveformClickListener(this));

		playButton = new JButton(playIcon);
		playButton.addActionListener(e -> togglePlay());
		endButton = new JButton(endIcon);
		endButton.addActionListener(e -> stopPlayback());

		Font font = formatLabel.getFont().deriveFont(11f);
		formatLabel.setFont(font);
		timeLabel.setFont(font);
		
		JPanel controlsPanel = new JPanel();
		controlsPanel.setBorder(null);
		controlsPanel.add(timeLabel);
		controlsPanel.add(playButton);
		controlsPanel.add(endButton);
		
		JPanel northPanel = new JPanel(new BorderLayout());
		northPanel.add(formatLabel, BorderLayout.WEST);
		northPanel.add(controlsPanel, BorderLayout.EAST);
		
		root = new JPanel(new BorderLayout());
		root.setBorder(BorderFactory.createEtchedBorder());
		root.add(northPanel, BorderLayout.NORTH);
		root.add(waveform.getComponent(), BorderLayout.CENTER);

		// Puts the panel in its empty state: play disabled, placeholder format text and an empty
		// waveform view.
		setPlayer(null);
		setWaveform((Waveform) null);
	}

	@Override
	public JComponent getComponent() {

		return root;
	}

	@Override
	public FileType getFileKind() {
		
		return FileType.SOUND;
	}

	@Override
	public void release() {
		
		setPlayer(null);
	}

	@Override
	public void stop() {
		
		stopPlayback();
	}

	@Override
	public void togglePlayback() {
		
		togglePlay();
	}


	/**
	 * Only reads the position, so each tick costs one label update. It does nothing once the
	 * player is gone.
	 */
	void onTimerTick() {

		if (player != null)
			updateTimeLabel(player.getPosition());
	}

	void togglePlay() {

		if (player != null) {

			if (player.isPlaying()) {
				// The timer stops before the final position is read, so no tick can overwrite the
				// paused time shown.
				player.pause();
				timer.stop();
				playButton.setIcon(playIcon);

				updateTimeLabel(player.getPosition());
			} else {
				playButton.setIcon(pauseIcon);

				// The label is set before the timer and player start, so the readout is right from
				// the first frame.
				updateTimeLabel(player.getPosition());
				timer.start();
				player.start();
			}
		}
	}

	/**
	 * Rewinds to frame 0 and shows it. Without a player this does nothing.
	 */
	void stopPlayback() {

		if (player != null) {
			timer.stop();
			player.pause();
			player.setPosition(0);

			updateTimeLabel(0);
		}
	}

	private void setPlayer(Player value) {

		// The listener is cleared before close, so the old player no longer calls back into this
		// panel.
		if (player != null) {
			player.setListener(null);
			player.close();
			timer.stop();
		}
		player = value;
		if (player != null) {

			setWaveform(player.getWaveform());

			player.setListener(this);

			// For a new player the readout starts at its current position and the format line
			// comes from its waveform.
			updateTimeLabel(player.getPosition());
			
			playButton.setEnabled(true);
		} else {

			updateFormatLabel((SoundFormat) null);
			// Passes -1 when there is no player. If the cursor call then yields NaN, the label
			// keeps its previous text.
			updateTimeLabel(-1);
			playButton.setEnabled(false);
		}
		// In both branches the button goes back to the play icon, because a new or absent player
		// is not playing.
		playButton.setIcon(playIcon);
	}

	@Override
	public void onStarted(Player player) {
		
		// nothing to do!
	}

	@Override
	public void onStopped(Player player) {
		
		// The identity check ignores callbacks from a player that has already been replaced.
		if (this.player == player) {
			timer.stop();
			playButton.setIcon(playIcon);
			updateTimeLabel(this.player.getPosition());
		}
	}

	void seek(int x) {

		// Maps the clicked pixel to a sample index. The label moves even without a player, so the
		// cursor still follows clicks.
		int frame = waveform.toSampleIndex(x);
		if (player != null)
			player.setPosition(frame);

		updateTimeLabel(frame);
	}

	private void updateTimeLabel(int value) {

		// The waveform moves its cursor and returns the time in seconds. The value is rounded to
		// one decimal, so 3.14159 becomes round(31.4159) = 31, shown as "3.1 s".
		float totalSeconds = waveform.moveCursor(value);
		if (!Float.isNaN(totalSeconds)) {
			float seconds = Math.round(10 * totalSeconds) / 10f;
			timeLabel.setText(seconds + " s"); //$NON-NLS-1$
		}
	}

	private void updateFormatLabel(SoundFormat format) {

		if (format == null)
			formatLabel.setText("- ch, -.- Khz/- bit, -.- s"); //$NON-NLS-1$
		else {

			int channels = format.getChannels();
			int bits = format.getSampleSizeBits();
			// Converts Hz to kHz with one decimal: 44100 / 100 = 441, which rounds to 441 and
			// gives 44.1. For 22050 the steps give 220.5, then 221, then 22.1.
			float sampleRate = Math.round(format.getSampleRate() / 100f) / 10f;
			float duration = Math.round(10 * format.getDuration()) / 10f;
			formatLabel.setText(channels + " ch, " + sampleRate + " kHz/" + bits + " bit, " + duration + " s"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		}
	}

	private void setWaveform(Waveform wave) {
		
		if (wave != null) {
			waveform.setWaveform(wave);
			updateFormatLabel(wave.getFormat());
		} else {

			waveform.setWaveform((Waveform) null);
			updateFormatLabel((SoundFormat) null);
		}
	}

	private void showError(String text) {

		// A null text restores the inherited foreground and removes the tooltip. Otherwise the
		// format line turns red and the message becomes its tooltip.
		formatLabel.setForeground(text == null ? null : Color.red);
		formatLabel.setToolTipText(text);
	}

	@Override
	public FileLocation getItem() {
		
		return currentItem;
	}

	@Override
	public Object getState() {

		// Keeps no state between shows, so the value passed back to show is never used here.
		return null;
	}

	@Override
	public void show(FileLocation item, Object value) {

		currentItem = item;
		root.setToolTipText(item == null ? null : item.getPath());
		
		// Inside this method the local waveform hides the field of the same name.
		Player loadedPlayer = null;
		Waveform waveform = null;
		String error = null;

		// Any value other than a byte array, null included, leaves both locals null, which clears
		// the preview.
		if (value instanceof byte[]) {

			byte[] data = (byte[]) value;

			AudioLoader loader = AudioLoader.getInstance();
			try {
				loadedPlayer = loader.openPlayer(ByteBlock.wrap(data), null);
			} catch (IOException ex) {
				error = ex.getLocalizedMessage();
				logger.warning(error);
			} finally {

				try {
					waveform = loader.loadWaveform(ByteBlock.wrap(data));
				} catch (IOException ex) {
					logger.warning(ex.getLocalizedMessage());
				}
			}
		}

		// setWaveform runs after setPlayer, so the separately loaded waveform replaces the one
		// taken from the player. A failed waveform load empties the view even when a player
		// opened.
		setPlayer(loadedPlayer);
		setWaveform(waveform);
		showError(error);
	}

}
