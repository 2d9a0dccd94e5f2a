/*
 * Builds the editing form for an Image widget: a Browse button that loads a picture into an
 * ImagePanel preview, a Scroll image check box and a scale field enabled only while scrolling is
 * ticked. getFormPanel takes the widget from the display, builds the components in initUI, then
 * fills them from the widget through restoreState. The chosen path, scale and scroll flag are
 * copied into that same widget object and handed to the event source each time the pointer leaves
 * the panel.
 */
package bravabex.presentation.widgets;

import bravabex.models.widgets.Image;
import bravabex.models.widgets.Widget;
import bravabex.presentation.customcomponents.ImageFileFilter;
import bravabex.presentation.customcomponents.ImagePanel;
import bravabex.presentation.widgetuievents.WidgetUIEventDisplay;
import bravabex.presentation.widgetuievents.WidgetUIEventSource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;
import javax.swing.filechooser.FileFilter;

public class ImageForm extends JPanel implements WidgetForm, MouseListener {
	private static final long serialVersionUID = 1L;
	private WidgetUIEventSource event;
	private WidgetUIEventDisplay display;
	/**
	 * Absolute path of the image shown; it stays null until a file is chosen or restored, and a
	 * null path leaves the widget a placeholder.
	 */
	private String path = null;
	private final ImagePanel imgPanel = new ImagePanel();
	private JCheckBox chkScrollImage;
	private JLabel lblScale;
	private JTextField txtScale;
	/**
	 * The widget being edited; createImageWidget updates this object in place instead of building
	 * a new one.
	 */
	private Image snapShotWidget;
	private static final int MARGINS = 10;

	/**
	 * This is where all the gui is built.
	 */
	private void initUI() {
		this.setBorder(new MatteBorder(1, 1, 1, 1, new Color(0, 0, 0)));
		JPanel margins = new JPanel();
		margins.setLayout(new BorderLayout(MARGINS, MARGINS));
		margins.setBorder(new EmptyBorder(MARGINS, MARGINS, MARGINS, MARGINS));
		final JFileChooser fileChooser = new JFileChooser();
		FileFilter imageFilter = new ImageFileFilter();

		// Only image files can be chosen.
		fileChooser.setAcceptAllFileFilterUsed(false);
		fileChooser.addChoosableFileFilter(imageFilter);
		fileChooser.setFileFilter(imageFilter);
		this.setLayout(new BorderLayout());

		JPanel buttonsPanel = new JPanel();
		buttonsPanel.setLayout(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();

		JButton btnEdit = new JButton("Browse...");

		btnEdit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The dialog is parented to this form; any result other than approval leaves path
				// and the preview unchanged.
				int returnVal = fileChooser.showOpenDialog(ImageForm.this);

				if (returnVal == JFileChooser.APPROVE_OPTION) {
					BufferedImage image = null;

					try {
						File file = fileChooser.getSelectedFile();
						// The path is recorded only after the file reads and decodes as an image.
						// ImageIO.read returns null, rather than throwing, when no reader accepts
						// the file.
						image = ImageIO.read(file);
						if (image == null)
							throw new java.io.IOException();
						path = file.getAbsolutePath();
						imgPanel.setImage(image);
						ImageForm.this.validate();
						ImageForm.this.repaint();
					} catch (java.io.IOException e1) {
						JOptionPane.showMessageDialog(ImageForm.this,
								"Error reading file. Make sure file is an image.");
					}
				}

			}
		});

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.insets = new Insets(0, 0, 10, 0);
		buttonsPanel.add(btnEdit, gbc);

		chkScrollImage = new JCheckBox("Scroll image");

		gbc.gridy = 1;
		gbc.insets = new Insets(0, 0, 0, 0);
		buttonsPanel.add(chkScrollImage, gbc);

		lblScale = new JLabel("Image scale:");

		gbc.gridy = 2;
		buttonsPanel.add(lblScale, gbc);

		txtScale = new JTextField();
		txtScale.setColumns(3);

		gbc.gridx = 1;
		buttonsPanel.add(txtScale, gbc);

		// The scale controls only apply to scrolling images, so they follow the check box on every
		// change.
		chkScrollImage.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (chkScrollImage.isSelected()) {
					txtScale.setEnabled(true);
					lblScale.setEnabled(true);
				} else {
					txtScale.setEnabled(false);
					lblScale.setEnabled(false);
				}
			}
		});

		margins.add(buttonsPanel, BorderLayout.NORTH);
		margins.add(imgPanel, BorderLayout.CENTER);
		add(margins, BorderLayout.CENTER);
	}

	/**
	 * Saves the state of the image widget, ands fires of an event when
	 * preformed.
	 * 
	 * @param filePath
	 *            - the path to the image.
	 * @param parentPage
	 *            - the containing page.
	 * @param position
	 *            - the position of the widget on the page.
	 */
	public void createImageWidget(String filePath, String parentPage, int position) {
		// The page identifier is stored as the widget id.
		snapShotWidget.setId(parentPage);
		snapShotWidget.setImageURL(filePath);
		// Marked as a placeholder first and cleared below once a path exists, so a null path
		// leaves the widget a placeholder and not marked initialized by this call.
		snapShotWidget.setPlaceHolder(true);

		if (filePath != null) {
			snapShotWidget.setInitialized(true);
			snapShotWidget.setPlaceHolder(false);
		}
		snapShotWidget.setWidgetPoistion(position);
		// A scale text that is empty or not a number keeps the scale stored before.
		try {
			snapShotWidget.setImageScale(Double.parseDouble(txtScale.getText()));
		} catch (NumberFormatException e) {
		}
		snapShotWidget.setImageScroll(chkScrollImage.isSelected());

		event.createWidget(snapShotWidget, parentPage, position, true);
	}

	/**
	 * Removes a image widget form a page
	 * 
	 * @param parentPage
	 *            - contianing page.
	 * @param position
	 *            - position of the widget.
	 */
	public void deleteWidget(String parentPage, int position) {
		event.deleteWidget(parentPage, position);
	}

	@Override
	public JPanel getFormPanel(WidgetUIEventDisplay arg, WidgetUIEventSource event) {
		this.event = event;
		display = arg;
		snapShotWidget = (Image) display.getWidget();
		// initUI must run before restoreState, which writes into txtScale, chkScrollImage and
		// imgPanel, all created there.
		initUI();
		this.addMouseListener(this);
		restoreState(snapShotWidget);
		return this;
	}

	@Override
	public void mouseClicked(MouseEvent e) {

	}

	@Override
	public void mouseEntered(MouseEvent e) {

	}

	@Override
	public void mouseExited(MouseEvent e) {
		// Every exit from the panel re-sends the widget, so edits take effect without a save step;
		// saveWidget always returns false.
		createImageWidget(path, display.getParentPage(), display.getPosition());
	}

	@Override
	public void mousePressed(MouseEvent e) {

	}

	@Override
	public void mouseReleased(MouseEvent e) {

	}

	@Override
	public JComponent getWidgetPreview(Dimension maximumDimension) {
		return null;
	}

	@Override
	public boolean saveWidget() {
		return false;
	}

	@Override
	public void cancelChanges() {

	}

	@Override
	public boolean restoreState(Widget widget) {

		// Returns false only for a null widget; otherwise fills the form and returns true.
		if (widget == null)
			return false;

		Image iw = (Image) widget;

		if (iw.getImageURL() != null) {

			path = iw.getImageURL();

			File file = new File(iw.getImageURL());
			// A missing file only triggers a message; the read below still runs.
			if (!file.exists())
				JOptionPane.showMessageDialog(this,
						String.format("Could not open %s, file does not exist.", iw.getImageURL()));

			try {
				imgPanel.setImage(ImageIO.read(file));
			} catch (IOException e1) {
				JOptionPane.showMessageDialog(this, String.format("Could not read %s as an image.", iw.getImageURL()));
			}
		}

		// The stored scale is shown as Double.toString gives it, so 1.5 becomes "1.5".
		txtScale.setText(Double.toString(iw.getImageScale()));

		// Ticking the box fires the item listener, which enables the scale controls; the unticked
		// branch disables them directly because no change event occurs when the box stays
		// unticked.
		if (iw.isImageScroll())
			chkScrollImage.setSelected(true);
		else {
			txtScale.setEnabled(false);
			lblScale.setEnabled(false);
		}

		return true;
	}
}
