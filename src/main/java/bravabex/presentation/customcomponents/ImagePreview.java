/*
 * Shows a preview of the file selected in a JFileChooser by listening for selection changes.
 * Images are read at once with ImageIO. Videos go through VideoConverterHelper, whose listener may
 * call back later. The field current holds the latest selection, so a video frame that arrives
 * after the user has moved on is dropped instead of being shown over the newer file.
 */
package bravabex.presentation.customcomponents;

import bravabex.vidconvert.ThumbnailCreatedListener;
import bravabex.vidconvert.VideoConverterHelper;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

/**
 * File chooser accessory that shows a thumbnail of the chosen file: an image's own picture for
 * FileUtils.IMAGE_FILE_CHOOSER, a frame of the video for FileUtils.VIDEO_FILEC_CHOOSER.
 */
public class ImagePreview extends JComponent implements PropertyChangeListener {

	private static final long serialVersionUID = 1L;

	private final int type;
	private final ImagePanel thumbnail = new ImagePanel();
	private File current;

	public ImagePreview(JFileChooser fc, int type) {
		this.type = type;
		setPreferredSize(new Dimension(180, 150));
		setLayout(new BorderLayout());
		add(thumbnail, BorderLayout.CENTER);
		fc.addPropertyChangeListener(JFileChooser.SELECTED_FILE_CHANGED_PROPERTY, this);
	}

	@Override
	public void propertyChange(PropertyChangeEvent e) {
		// The old picture is cleared first, so a directory, a cleared selection or a file that
		// fails to load leaves the panel blank rather than showing the previous file's thumbnail.
		thumbnail.setImage(null);
		File file = (File) e.getNewValue();
		current = file;
		if (file == null || !file.isFile()) {
			return;
		}
		try {
			if (type == FileUtils.VIDEO_FILEC_CHOOSER) {
				new VideoConverterHelper().convertToThumbnail(file, new ThumbnailCreatedListener() {
					@Override
					public void onThumbnailCreated(File mediaFile, final Image thumb) {
						// The callback may come from another thread, so the image is set on the
						// event thread. Comparing with current there discards a late result: if
						// the user selects a.mp4 and then b.mp4 before a's frame is ready, a's
						// frame is never shown.
						SwingUtilities.invokeLater(() -> {
							if (file.equals(current)) {
								thumbnail.setImage(thumb);
							}
						});
					}

					@Override
					public void onThumbnailFailure(Exception ex) {
					}
				});
			} else {
				// ImageIO.read returns null when no registered reader handles the file, which
				// leaves the panel empty.
				thumbnail.setImage(ImageIO.read(file));
			}
		} catch (IOException ex) {
			// Not an image or video: no thumbnail.
		}
	}
}
