/*
 * A modal dialog that builds an ordered list of image file paths, shown as titled thumbnails.
 * Paths come from picking image files or from frames extracted out of one video. Entries can be
 * reordered by drag and drop or removed through a popup menu. The list model holds the working
 * entries and filePaths holds the last saved snapshot. saveState copies the model into the
 * snapshot and fires a "filePath" property change, restoreState and setVisible(true) copy the
 * snapshot back into the model, stateChanged compares the two before closing, and callers read the
 * result through getFilePaths.
 */
package bravabex.presentation.customcomponents;

import bravabex.exceptions.ErrorHandler;
import bravabex.util.UIHelper;
import bravabex.vidconvert.ConversionListener;
import bravabex.vidconvert.VideoConverterHelper;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.DropMode;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.TransferHandler;
import javax.swing.border.BevelBorder;
import javax.swing.border.SoftBevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;

public class DragAndDropImageList extends JDialog {

	private static final long serialVersionUID = 1L;
	/**
	 * Starting size of the dialog, 800 by 600 pixels.
	 */
	private final static Dimension DIALOG_DIMENSION_DEFAULT = new Dimension(800, 600);
	/**
	 * Factor applied to an image's pixel size to get the renderer's preferred size; set to .25 in
	 * the constructor, so a 1920x1080 frame asks for 480x270.
	 */
	private double zoomLevel;
	private JList list;
	/**
	 * Snapshot of the model taken at the last save or restore; it is both what callers receive and
	 * the baseline for unsaved-change detection.
	 */
	private ArrayList<String> filePaths;
	private JFrame parent;
	private DefaultListModel listModel;
	private JFileChooser fileChooser;
	private JTextField tf_PathToResource;
	private JToggleButton tglbtnMode;
	private JPopupMenu popupMenu;
	/**
	 * Replaced on every video import; only the latest helper is kept.
	 */
	private VideoConverterHelper helper;

	public DragAndDropImageList(JFrame parent) {
		this(parent, null);
	}

	/**
	 * Given paths become both the model contents and the saved snapshot, so a freshly built dialog
	 * reports no unsaved changes.
	 */
	public DragAndDropImageList(JFrame parent, Collection<String> filePaths) {
		super(parent, "Drag and Drop Images", true);

		this.parent = parent;
		zoomLevel = .25;
		// Must run before restoreState, because initUI creates listModel and filePaths.
		initUI();

		if (filePaths != null)
			restoreState(new ArrayList<String>(filePaths));
	}

	private void initUI() {
		addWindowListeners();
		setSize(DIALOG_DIMENSION_DEFAULT);
		// Closing goes through the window listener from addWindowListeners, which may prompt, hide
		// or keep the dialog open instead of disposing it.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		setLocationRelativeTo(parent);

		listModel = new DefaultListModel();
		filePaths = new ArrayList<String>();

		// Starts in the process working directory; multi-selection only matters in image mode, as
		// video mode takes the first file.
		fileChooser = new JFileChooser(new File("."));
		fileChooser.setMultiSelectionEnabled(true); // Allow multiple selection
		fileChooser.setAccessory(new ImagePreview(fileChooser, 0));
		final FileFilter imgFilter = new ImageFileFilter();

		// Container for Images to Display
		list = new JList(listModel);
		JScrollPane listScrollPane = new JScrollPane(list);
		// HORIZONTAL_WRAP with a visible row count of -1 lets cells flow left to right and wrap
		// into as many rows as the viewport width allows.
		list.setLayoutOrientation(JList.HORIZONTAL_WRAP);
		list.setVisibleRowCount(-1);
		// Every cell gets a fixed 600 by 400 box in the list layout.
		list.setFixedCellWidth(600);
		list.setFixedCellHeight(400);
		list.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		// Drag and drop moves path strings inside the list; INSERT mode reports a gap between
		// entries as the drop index.
		list.setTransferHandler(new ImageTransferHandler());
		list.setDropMode(DropMode.INSERT);
		list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		list.setDragEnabled(true);
		list.setCellRenderer(new ImageListRenderer());
		// The popup is checked on both press and release because platforms differ in which event
		// is the popup trigger.
		list.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				if (e.isPopupTrigger())
					doPopup(e);
			}

			public void mouseReleased(MouseEvent e) {
				if (e.isPopupTrigger())
					doPopup(e);
			}

			public void doPopup(MouseEvent e) {
				popupMenu.show(e.getComponent(), e.getX(), e.getY());
			}
		});

		popupMenu = new JPopupMenu();
		{
			JMenuItem popupItem = new JMenuItem("Remove");
			popupItem.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Changes only the model; the snapshot stays until the next save.
					removeSelectedImages();
				}
			});
			popupMenu.add(popupItem);
		}

		// Content Panel
		final JPanel contentPanel = new JPanel();
		contentPanel.setLayout(new BorderLayout());
		{
			// Top Panel
			JPanel topMenuPanel = new JPanel();
			topMenuPanel.setBorder(new SoftBevelBorder(BevelBorder.RAISED, null, null, null, null));
			contentPanel.add(topMenuPanel, BorderLayout.NORTH);
			GridBagLayout gbl_topMenuPanel = new GridBagLayout();
			// Column 6 carries weight 1.0, so spare width collects to the right of the Browse and
			// Clear buttons in columns 4 and 5.
			gbl_topMenuPanel.columnWidths = new int[] { 0, 0, 0, 0, 0, 0, 0, 0 };
			gbl_topMenuPanel.rowHeights = new int[] { 23, 0 };
			gbl_topMenuPanel.columnWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE };
			gbl_topMenuPanel.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
			topMenuPanel.setLayout(gbl_topMenuPanel);

			// Direct Import Toggle Button
			tglbtnMode = new JToggleButton("Image", false);
			// Selected means video mode: the chooser accepts any file and shows no preview.
			// Deselected means image mode: only the image filter is offered, with a preview
			// accessory.
			tglbtnMode.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					if (e.getStateChange() == ItemEvent.SELECTED) {
						tglbtnMode.setText("Video");
						fileChooser.removeChoosableFileFilter(imgFilter);
						fileChooser.setAcceptAllFileFilterUsed(true);
						fileChooser.setAccessory(null);
						return;
					}
					tglbtnMode.setText("Image");

					// Dropping the accept-all filter before adding the image filter leaves it as
					// the only choice, and setFileFilter makes it the active one.
					fileChooser.setAcceptAllFileFilterUsed(false);
					fileChooser.addChoosableFileFilter(imgFilter);
					fileChooser.setFileFilter(imgFilter);
					fileChooser.setAccessory(new ImagePreview(fileChooser, 0));

				}

			});
			tglbtnMode.setToolTipText("Video mode will extract images from video automatically");
			// Changing the state from false to true fires the item listener above, which sets up
			// the chooser for video mode before first use.
			tglbtnMode.setSelected(true);
			tglbtnMode.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
			{
				// Browse Button
				JButton button_AddImage = new JButton("Browse");
				GridBagConstraints gbc_button_AddImage = new GridBagConstraints();
				gbc_button_AddImage.fill = GridBagConstraints.HORIZONTAL;
				gbc_button_AddImage.insets = new Insets(0, 0, 0, 5);
				gbc_button_AddImage.gridx = 4;
				gbc_button_AddImage.gridy = 0;
				topMenuPanel.add(button_AddImage, gbc_button_AddImage);
				button_AddImage.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						displayAddImageHandler();
					}
				});
			}
			{
				// Clear Images Button
				JButton btnClearImages = new JButton("Clear Images");
				GridBagConstraints gbc_btnClearImages = new GridBagConstraints();
				gbc_btnClearImages.fill = GridBagConstraints.HORIZONTAL;
				gbc_btnClearImages.insets = new Insets(0, 0, 0, 5);
				gbc_btnClearImages.gridx = 5;
				gbc_btnClearImages.gridy = 0;
				topMenuPanel.add(btnClearImages, gbc_btnClearImages);
				btnClearImages.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// Only the model is emptied; the snapshot stays until Save, so closing
						// afterwards counts as an unsaved change.
						listModel.clear();
						tf_PathToResource.setText("Path To Resource(s)");
						UIHelper.refreshComponent(contentPanel);
					}
				});
			}

			JPanel panel_ZoomControl = new JPanel(); // PLACEHOLDER
			GridBagConstraints gbc_panel = new GridBagConstraints();
			gbc_panel.weightx = 1.0;
			gbc_panel.fill = GridBagConstraints.HORIZONTAL;
			gbc_panel.gridx = 6;
			gbc_panel.gridy = 0;
			panel_ZoomControl.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 5));
		}

		contentPanel.add(listScrollPane, BorderLayout.CENTER);
		{
			// Bottom Panel
			final JPanel bottomPanel = new JPanel();
			GridBagLayout gbl_bottomPanel = new GridBagLayout();

			gbl_bottomPanel.columnWidths = new int[] { 0, 0, 0, 0, 0, 0, 0 };
			// One row of seven columns holds the label, path field, Save and Cancel.
			gbl_bottomPanel.rowHeights = new int[] { 23, 0 };
			gbl_bottomPanel.columnWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE };
			gbl_bottomPanel.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
			bottomPanel.setLayout(gbl_bottomPanel);

			contentPanel.add(bottomPanel, BorderLayout.SOUTH);
			{
				// Cancel Button
				JButton button_Cancel = new JButton("Cancel");
				button_Cancel.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						DragAndDropImageList.this.setVisible(false);
					}
				});
				JButton button_Save = new JButton("Save");
				button_Save.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {

						// Both branches copy the model into the snapshot, fire the property
						// change, then hide the dialog.
						if (!tglbtnMode.isSelected()) {
							try {
								saveState(true);
								DragAndDropImageList.this.setVisible(false);
							} catch (NumberFormatException ex) {
								ErrorHandler.handleUserError(parent, "Frame rate must be set when importing images directly. " + ex.getMessage());
							}
						} else {
							saveState(true);
							DragAndDropImageList.this.setVisible(false);
						}
					}
				});
				// Path, Save and Cancel controls
				{
					// Path Label
					JLabel lblPath = new JLabel("Path:");
					GridBagConstraints gbc_lblPath = new GridBagConstraints();
					gbc_lblPath.insets = new Insets(0, 5, 0, 10);
					gbc_lblPath.gridx = 0;
					gbc_lblPath.gridy = 0;
					bottomPanel.add(lblPath, gbc_lblPath);
					tf_PathToResource = new JTextField();
					lblPath.setLabelFor(tf_PathToResource);
				}
				{
					// Text Field displaying chosen file path(s)
					GridBagConstraints gbc_tf_PathToResource = new GridBagConstraints();
					// weightx 1.0 gives the path field all spare width in the bottom row.
					gbc_tf_PathToResource.weightx = 1.0;
					gbc_tf_PathToResource.fill = GridBagConstraints.HORIZONTAL;
					gbc_tf_PathToResource.insets = new Insets(0, 0, 0, 5);
					gbc_tf_PathToResource.gridx = 1;
					gbc_tf_PathToResource.gridy = 0;
					bottomPanel.add(tf_PathToResource, gbc_tf_PathToResource);
					// Read-only, used as a status line: placeholder text, "Creating Images" during
					// conversion, then a directory path.
					tf_PathToResource.setEditable(false);
					tf_PathToResource.setText("Path To Resource(s)");
					tf_PathToResource.setColumns(10);
				}
				{
					// Save Button
					GridBagConstraints gbc_button_Save = new GridBagConstraints();
					gbc_button_Save.insets = new Insets(0, 0, 0, 5);
					gbc_button_Save.gridx = 4;
					gbc_button_Save.gridy = 0;
					bottomPanel.add(button_Save, gbc_button_Save);
				}
				{
					// Cancel Button
					GridBagConstraints gbc_button_Cancel = new GridBagConstraints();
					gbc_button_Cancel.anchor = GridBagConstraints.NORTH;
					gbc_button_Cancel.gridx = 5;
					gbc_button_Cancel.gridy = 0;
					bottomPanel.add(button_Cancel, gbc_button_Cancel);
				}
			}
		}
		setContentPane(contentPanel);
	}

	private void addWindowListeners() {
		// Disposes this dialog when the parent frame starts closing, so it does not outlive the
		// frame.
		parent.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				DragAndDropImageList.this.dispose();
			}
		});

		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				// Closing without unsaved changes simply hides the dialog.
				if (stateChanged()) {
					// The prompt appears only when the model differs from the snapshot.
					int action = JOptionPane.showConfirmDialog(parent, "You have unsaved changes. Would you like to save before exiting?", "Unsaved changes", JOptionPane.YES_NO_CANCEL_OPTION);
					switch (action) {
					// YES saves, then falls through to NO and hides. NO hides without saving, and
					// the next setVisible(true) reloads the old snapshot, discarding those edits.
					// CANCEL and a dismissed prompt keep the dialog open.
					case JOptionPane.YES_OPTION:
						saveState(true);
					case JOptionPane.NO_OPTION:
						setVisible(false);
						break;
					case JOptionPane.CANCEL_OPTION:
						return;
					default:
						return;
					}
					setVisible(false);
				} else {
					setVisible(false);
				}
			}
		});
	}

	private void displayAddImageHandler() {
		// The modal chooser blocks until the user approves or cancels; anything other than
		// APPROVE_OPTION changes nothing.
		int returnVal = fileChooser.showOpenDialog(getContentPane());
		if (returnVal == JFileChooser.APPROVE_OPTION) {

			File[] selectedFile = fileChooser.getSelectedFiles();
			if (selectedFile.length > 0) {
				// Regular Mode
				if (!tglbtnMode.isSelected()) {

					// Display chosen files by adding them to listModel
					for (File file : selectedFile) {
						listModel.addElement(file.getAbsolutePath());
						UIHelper.refreshComponent(getContentPane());
					}

					// Video
				} else {
					helper = new VideoConverterHelper();
					// Video mode uses only the first selected file.
					final File videoFile = selectedFile[0];

					// The output folder is named after the video. If mkdirs reports no new
					// directory, any files already inside are deleted so frames from an earlier
					// run of a same-named video do not mix in.
					final File tempDir = new File(FileUtils.getVignetteStudioFolder() + File.separator + "Images" + File.separator + videoFile.getName());
					boolean createdDir = tempDir.mkdirs();
					if (!createdDir) {
						File[] files = tempDir.listFiles();
						if (files != null) {
							System.out.println("Deleting " + files.length + " files in " + tempDir.getPath());
							for (File f : files)
								f.delete();
						}
					}

					helper.addConversionListener(new ConversionListener() {
						@Override
						public void onProgress(File fileConverting, Integer current, Integer max, boolean mp4) {
							// Only the status text changes; the frame counts are not shown.
							tf_PathToResource.setText("Creating Images");
							DragAndDropImageList.this.validate();
							DragAndDropImageList.this.repaint();
						}

						@Override
						public void onFinish(File fileConverting, Boolean success, boolean mp4) {
							// listFiles returns null when the folder is missing or unreadable,
							// which is reported as a failed conversion.
							File[] images = tempDir.listFiles();
							if (images == null) {
								ErrorHandler.handleSystemError(parent, new Exception("Unable to convert video"));
								return;
							}
							// The model is replaced, not appended to, with every file found in the
							// output folder, in the order of their zero-padded names.
							Arrays.sort(images);
							listModel.clear();

							for (File file : images) {
								listModel.addElement(file.getAbsolutePath());
								UIHelper.refreshComponent(getContentPane());
							}
							// Shows the chooser's current directory, not the folder holding the
							// frames.
							tf_PathToResource.setText(fileChooser.getCurrentDirectory().getAbsolutePath());

							// File.delete removes a directory only when it is empty, so while
							// frames remain the folder and the listed paths stay on disk.
							tempDir.delete();
						}

						@Override
						public void onError(File fileConverting, Exception e) {
							tempDir.delete();
							ErrorHandler.handleSystemError(null, e);
						}
					});

					try {
						// Frames are written into tempDir with the "Image_" prefix; results reach
						// the model only through the listener above.
						helper.convertToImageSequence(videoFile, tempDir, "Image_");
					} catch (IOException e) {
						e.printStackTrace();
						ErrorHandler.handleSystemError(parent, e);
					}

				}
			}
		}
	}

	/**
	 * Rebuilds the snapshot from the model in display order. Because the old value passed is null,
	 * firePropertyChange always fires, whether or not the count changed.
	 */
	private void saveState(boolean fireEvent) {
		filePaths.clear();
		Enumeration<?> itr = listModel.elements();
		while (itr.hasMoreElements()) {
			filePaths.add((String) itr.nextElement());
		}
		if (fireEvent)
			firePropertyChange("filePath", null, filePaths.size()); // fake a changed property
	}

	/**
	 * A null state leaves everything as it was. Otherwise the model is replaced and saved without
	 * an event, so callers are not notified of their own restore.
	 */
	public void restoreState(List<String> state) {
		if (state == null)
			return;
		listModel.clear();
		for (String path : state) {
			listModel.addElement(path);
		}
		saveState(false);
	}

	/**
	 * Order-sensitive comparison: snapshot [a, b] against model [b, a] differs at index 0 and
	 * returns true, so a reorder counts as a change.
	 */
	private boolean stateChanged() {
		if (filePaths.size() != listModel.getSize())
			return true;
		for (int i = 0; i < filePaths.size(); i++)
			if (!filePaths.get(i).equals(listModel.get(i)))
				return true;
		return false;
	}

	@Override
	public void setVisible(boolean b) {
		// Showing the dialog reloads the model from the snapshot, dropping edits that were never
		// saved. With an empty snapshot the model keeps whatever it holds.
		if (b && !filePaths.isEmpty()) {
			listModel.removeAllElements();
			for (String path : filePaths) {
				listModel.addElement(path);
			}
		}
		super.setVisible(b);
	}

	/**
	 * Returns the live snapshot list, which the next save clears and refills in place.
	 */
	public ArrayList<String> getFilePaths() {
		return filePaths;
	}

	/**
	 * One renderer instance serves every cell. For each call it sets a titled border with the file
	 * name and reads the image from disk again.
	 */
	class ImageListRenderer extends ImagePanel implements ListCellRenderer {
		private static final long serialVersionUID = 1L;

		public ImageListRenderer() {
			super();
			setOpaque(true);
		}

		@Override
		public Component getListCellRendererComponent(JList list, Object o, int index, boolean isSelected, boolean cellHasFocus) {
			String value = (String) o;
			setBorder(new TitledBorder(null, UIHelper.getFileNameFromPath(value)));

			// handle selection
			if (isSelected) {
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
			} else {
				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}

			// get Image
			BufferedImage img;
			try {
				img = ImageIO.read(new File(value));
				// ImageIO.read returns null when no installed reader recognises the file; the cell
				// then shows only its title.
				if (img == null) {
					setImage(null);
					return this;
				}
				img.flush();
				// Preferred size is the pixel size times zoomLevel, truncated to int.
				Dimension preffSize = new Dimension((int) (img.getWidth() * zoomLevel), (int) (img.getHeight() * zoomLevel));
				setPreferredSize(preffSize);
				setImage(img);
			} catch (IOException e) {
				// A file that can't be read, such as one deleted, shows an empty cell. The renderer
				// runs on every paint, so no dialog is raised.
				setImage(null);
				ErrorHandler.handleSystemError(getContentPane(), e, true);
			}
			return this;
		}
	}

	/**
	 * Transfers a single path string per drag, always as a move.
	 */
	class ImageTransferHandler extends TransferHandler {
		private static final long serialVersionUID = 1L;

		public ImageTransferHandler() {

		}

		@Override
		public int getSourceActions(JComponent c) {
			// MOVE only, so a drag from this list never copies an entry.
			return TransferHandler.MOVE;
		}

		@Override
		public boolean canImport(TransferSupport support) {
			// Accepts only real drops, not pastes, and only data that offers the string flavor.
			if (!support.isDrop() || !support.isDataFlavorSupported(DataFlavor.stringFlavor)) {
				return false;
			}
			return true;
		}

		@Override
		public boolean importData(TransferSupport support) {
			JList list = (JList) support.getComponent();
			JList.DropLocation dl = (JList.DropLocation) support.getDropLocation();
			DefaultListModel model = (DefaultListModel) list.getModel();

			// A negative or out-of-range drop index appends at the end; for example, an index of
			// -1 with five entries inserts at 5.
			int index = dl.getIndex();
			int max = model.getSize();
			if (index < 0 || index > max) {
				index = max;
			}

			Transferable trans = support.getTransferable();
			String data;
			try {
				data = (String) trans.getTransferData(DataFlavor.stringFlavor);
			} catch (UnsupportedFlavorException e) {
				return false;
			} catch (IOException e) {
				return false;
			}
			// The dropped path is inserted as a new entry; the source entry is removed afterwards
			// in exportDone.
			model.add(index, data);
			return true;
		}

		protected void exportDone(JComponent source, Transferable data, int action) {
			// Only remove the dragged entry when it was actually moved
			if (action != TransferHandler.MOVE)
				return;
			JList list = (JList) source;
			DefaultListModel model = (DefaultListModel) list.getModel();
			// Removes the entry at the list's selected index.
			model.remove(list.getSelectedIndex());
			DragAndDropImageList.this.validate();
			DragAndDropImageList.this.repaint();
		}

		protected Transferable createTransferable(JComponent c) {
			JList list = (JList) c;
			// Only getSelectedValue, the first selected entry, is dragged, even when several are
			// selected.
			return new StringSelection((String) list.getSelectedValue());
		}
	}

	private void removeSelectedImages() {
		// Repeatedly removes the lowest selected entry. The list updates its selection as entries
		// are removed, so getSelectedIndex reaches -1 once every selected entry is gone.
		for (int index = list.getSelectedIndex(); index != -1; index = list.getSelectedIndex()) {
			listModel.remove(index);
		}
	}
}
