/*
 * Turns each mouse click on the waveform into a seek to the clicked x pixel in the audio preview.
 */
package nl.gallafen.train.swing.editor5;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class WaveformClickListener extends MouseAdapter {

    final AudioPreviewPanel owner;


    WaveformClickListener(AudioPreviewPanel panel) {
        owner = panel;
    }

    @Override
    public void mouseClicked(MouseEvent e) {

        owner.seek(e.getX());
    }

}
