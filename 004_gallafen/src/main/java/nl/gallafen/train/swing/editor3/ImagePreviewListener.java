/*
 * Keeps a preview in step with an entry chooser. On each change it loads the image of the selected
 * entry through the owning panel, or clears the preview when nothing is selected.
 */
package nl.gallafen.train.swing.editor3;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.chooser.EntryChooser;
import nl.gallafen.swing.icon2.ImagePreview;

class ImagePreviewListener implements ChangeListener
{
	final EntryChooser source;
	final ImagePreview target;
	final ImageChooserPanel owner;

	ImagePreviewListener(ImageChooserPanel owner, EntryChooser source, ImagePreview target)
	{
		this.owner = owner;
		this.source = source;
		this.target = target;
	}

	@Override
	public void stateChanged(ChangeEvent e)
	{
		String key = source.getSelectedEntry();

		if (key != null)
		{
			// The key is passed with a "!/" prefix rather than as it stands.
			target.setImage(owner.loadImage("!/" + key));
		}
		else
			target.clear();
	}
}
