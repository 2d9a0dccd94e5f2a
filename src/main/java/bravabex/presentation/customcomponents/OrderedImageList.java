/*
 * A modal dialog for building an ordered list of image file paths, either by picking image files
 * or by extracting frames from one video, then reordering them by drag and drop and removing them
 * from a popup menu. Two lists hold the state. The list model is the working copy shown on screen,
 * and filePaths is the saved snapshot that Save copies into and that getFilePaths returns. Showing
 * the dialog reloads the working copy from a non-empty snapshot, and closing the window compares
 * the two to decide whether to prompt. A save with an event fires a "filePath" property change
 * carrying the frame count.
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
import java.util.Iterator;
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
import javax.swing.SwingConstants;
import javax.swing.TransferHandler;
import javax.swing.border.BevelBorder;
import javax.swing.border.SoftBevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;

/**
 * Modal dialog whose working list is edited freely and reaches callers only through saveState,
 * which copies it into filePaths.
 */
public class OrderedImageList extends JDialog {

	private static final long serialVersionUID = 1L;
	/**
	 * The starting dialog size of 800 by 600 pixels, applied in initUI.
	 */
	private static final Dimension DIALOG_DIMENSION_DEFAULT = new Dimension(
			800, 600);

	/**
	 * Scale factor for each image's preferred size in the renderer: at 0.25, a 2000x1000 frame
	 * asks for 500x250.
	 */
	private double zoomLevel;
	private JList list;
	/**
	 * Saved snapshot of the list; getFilePaths hands out this same list object.
	 */
	private ArrayList<String> filePaths;
	private JFrame parent;
	private DefaultListModel listModel;
	private JFileChooser fileChooser;
	private JTextField tf_PathToResource;
	private JTextField tf_NumOfFrames;
	private JTextField tf_FrameInterval;
	private JToggleButton tglbtnMode;
	private JPopupMenu popupMenu;
	private VideoConverterHelper helper;
	/**
	 * Frames per second, taken from the video converter or typed in Image mode; 0 means it has not
	 * been set.
	 */
	private double frameInterval;

	public OrderedImageList(JFrame parent) {
		this(parent, null);
	}

	/**
	 * The given paths are copied into a new list and passed to restoreState, which also snapshots
	 * them, so a freshly opened dialog starts with no unsaved changes.
	 */
	public OrderedImageList(JFrame parent, Collection<String> filePaths) {
		super(parent, "Video Frames", true);
		this.parent = parent;
		zoomLevel = .25d;
		initUI();

		if (filePaths != null)
			restoreState(new ArrayList<String>(filePaths));
	}

	private void initUI() {
		addWindowListeners();
		setSize(DIALOG_DIMENSION_DEFAULT);
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		setLocationRelativeTo(parent);

		listModel = new DefaultListModel();
		filePaths = new ArrayList<String>();

		// The chooser starts in the process working directory and allows several files, which only
		// Image mode uses in full.
		fileChooser = new JFileChooser(new File("."));
		fileChooser.setMultiSelectionEnabled(true);
		fileChooser.setAccessory(new ImagePreview(fileChooser, 1));

		final FileFilter imgFilter = new ImageFileFilter();

		list = new JList(listModel);
		JScrollPane listScrollPane = new JScrollPane(list);
		// With HORIZONTAL_WRAP and a visible row count of -1, cells flow left to right and wrap at
		// the viewport width; the fixed 600x400 cell size means the list does not ask the renderer
		// for cell sizes.
		list.setLayoutOrientation(JList.HORIZONTAL_WRAP);
		list.setVisibleRowCount(-1);
		list.setFixedCellWidth(600);
		list.setFixedCellHeight(400);
		list.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		// INSERT drop mode gives drops an index between items, which
		// ImageTransferHandler.importData uses as the insertion point.
		list.setTransferHandler(new ImageTransferHandler());
		list.setDropMode(DropMode.INSERT);
		list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		list.setDragEnabled(true);
		list.setCellRenderer(new ImageListRenderer());

		list.addMouseListener(new MouseAdapter() {
			// Popup triggers are checked on both press and release because platforms differ on
			// which of the two events is the trigger.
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
		JMenuItem popupItem = new JMenuItem("Remove");
		popupItem.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				OrderedImageList.this.removeSelectedImages();
			}
		});

		popupMenu.add(popupItem);

		JPanel contentPanel = new JPanel();
		contentPanel.setLayout(new BorderLayout());

		JPanel topMenuPanel = new JPanel();
		topMenuPanel.setBorder(new SoftBevelBorder(BevelBorder.RAISED, null,
				null, null, null));
		contentPanel.add(topMenuPanel, BorderLayout.NORTH);
		GridBagLayout gbl_topMenuPanel = new GridBagLayout();
		// Only column 6 has a nonzero weight, so it takes all spare width; the trailing MIN_VALUE
		// entry belongs to the GridBagLayout array convention.
		gbl_topMenuPanel.columnWidths = new int[8];
		gbl_topMenuPanel.rowHeights = new int[] { 23, 0 };
		gbl_topMenuPanel.columnWeights = new double[] { 0.0, 0.0, 0.0, 0.0,
				0.0, 0.0, 1.0, Double.MIN_VALUE };
		gbl_topMenuPanel.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
		topMenuPanel.setLayout(gbl_topMenuPanel);

		JLabel lblFrameSelectionMode = new JLabel("Frame Selection Mode:");
		GridBagConstraints gbc_lblFrameSelectionMode = new GridBagConstraints();
		gbc_lblFrameSelectionMode.anchor = GridBagConstraints.WEST;
		gbc_lblFrameSelectionMode.fill = GridBagConstraints.VERTICAL;
		gbc_lblFrameSelectionMode.insets = new Insets(0, 5, 0, 5);
		gbc_lblFrameSelectionMode.gridx = 0;
		gbc_lblFrameSelectionMode.gridy = 0;
		topMenuPanel.add(lblFrameSelectionMode, gbc_lblFrameSelectionMode);

		// Selected means Video mode. The listener swaps the chooser's filter and preview and makes
		// the frame-rate field editable only in Image mode.
		tglbtnMode = new JToggleButton("Video", true);
		tglbtnMode.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {

				if (e.getStateChange() == ItemEvent.SELECTED) {
					tglbtnMode.setText("Video");
					fileChooser.setAccessory(new ImagePreview(fileChooser, 1));
					fileChooser.removeChoosableFileFilter(imgFilter);
					fileChooser.setAcceptAllFileFilterUsed(true);
					tf_FrameInterval.setEditable(false);

				} else {
					tglbtnMode.setText("Image");
					fileChooser.setAcceptAllFileFilterUsed(false);
					fileChooser.addChoosableFileFilter(imgFilter);
					fileChooser.setFileFilter(imgFilter);
					fileChooser.setAccessory(new ImagePreview(fileChooser, 0));
					tf_FrameInterval.setEditable(true);
				}
			}
		});

		lblFrameSelectionMode.setLabelFor(tglbtnMode);
		tglbtnMode
				.setToolTipText("Video mode will extract frames from video automatically");
		// The button is already selected, so this fires no item event; the Video-mode setup comes
		// from the chooser and field settings made earlier.
		tglbtnMode.setSelected(true);
		tglbtnMode.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		GridBagConstraints gbc_tglbtnMode = new GridBagConstraints();
		gbc_tglbtnMode.anchor = GridBagConstraints.WEST;
		gbc_tglbtnMode.insets = new Insets(0, 0, 0, 5);
		gbc_tglbtnMode.gridx = 1;
		gbc_tglbtnMode.gridy = 0;
		topMenuPanel.add(tglbtnMode, gbc_tglbtnMode);

		JLabel lblFrameInterval = new JLabel("# of Frame/Sec:");
		GridBagConstraints gbc_lblFrameInterval = new GridBagConstraints();
		gbc_lblFrameInterval.fill = GridBagConstraints.HORIZONTAL;
		gbc_lblFrameInterval.insets = new Insets(0, 5, 0, 5);
		gbc_lblFrameInterval.gridx = 2;
		gbc_lblFrameInterval.gridy = 0;
		topMenuPanel.add(lblFrameInterval, gbc_lblFrameInterval);

		tf_FrameInterval = new JTextField();
		tf_FrameInterval.setHorizontalAlignment(SwingConstants.LEFT);
		tf_FrameInterval.setColumns(10);
		tf_FrameInterval.setEditable(false);
		GridBagConstraints gbc_tf_FrameInterval = new GridBagConstraints();
		gbc_tf_FrameInterval.weightx = 1.0;
		gbc_tf_FrameInterval.fill = GridBagConstraints.HORIZONTAL;
		gbc_tf_FrameInterval.insets = new Insets(0, 0, 0, 5);
		gbc_tf_FrameInterval.gridx = 3;
		gbc_tf_FrameInterval.gridy = 0;
		topMenuPanel.add(tf_FrameInterval, gbc_tf_FrameInterval);

		JButton button_AddImage = new JButton("Browse");
		GridBagConstraints gbc_button_AddImage = new GridBagConstraints();
		gbc_button_AddImage.fill = GridBagConstraints.HORIZONTAL;
		gbc_button_AddImage.insets = new Insets(0, 0, 0, 5);
		gbc_button_AddImage.gridx = 4;
		gbc_button_AddImage.gridy = 0;
		topMenuPanel.add(button_AddImage, gbc_button_AddImage);
		button_AddImage.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				displayAddImageHandler();
			}
		});

		JButton btnClearFrames = new JButton("Clear Frames");
		GridBagConstraints gbc_btnClearFrames = new GridBagConstraints();
		gbc_btnClearFrames.fill = GridBagConstraints.HORIZONTAL;
		gbc_btnClearFrames.insets = new Insets(0, 0, 0, 5);
		gbc_btnClearFrames.gridx = 5;
		gbc_btnClearFrames.gridy = 0;
		topMenuPanel.add(btnClearFrames, gbc_btnClearFrames);
		// Only the working list is cleared, not filePaths, so closing afterwards counts as a
		// change and prompts.
		btnClearFrames.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				listModel.clear();
				tf_PathToResource.setText("Path To Resource(s)");
				tf_NumOfFrames.setText("");
				UIHelper.refreshComponent(contentPanel);

			}
		});

		JPanel panel_ZoomControl = new JPanel();
		GridBagConstraints gbc_panel = new GridBagConstraints();
		gbc_panel.weightx = 1.0;
		gbc_panel.fill = GridBagConstraints.HORIZONTAL;
		gbc_panel.gridx = 6;
		gbc_panel.gridy = 0;
		panel_ZoomControl.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 5));

		contentPanel.add(listScrollPane, BorderLayout.CENTER);

		JPanel bottomPanel = new JPanel();
		GridBagLayout gbl_bottomPanel = new GridBagLayout();
		gbl_bottomPanel.columnWidths = new int[7];
		gbl_bottomPanel.rowHeights = new int[] { 23, 0 };
		gbl_bottomPanel.columnWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0,
				0.0, Double.MIN_VALUE };
		gbl_bottomPanel.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
		bottomPanel.setLayout(gbl_bottomPanel);
		contentPanel.add(bottomPanel, BorderLayout.SOUTH);

		JButton button_Cancel = new JButton("Cancel");
		button_Cancel.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				OrderedImageList.this.setVisible(false);
			}

		});

		JButton button_Save = new JButton("Save");
		button_Save.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				// In Image mode the typed rate must parse. A value of 0 keeps the stored rate and
				// rewrites the field with it: "0" with 24.0 stored shows "24.0". "12.5" stores
				// 12.5. Empty or non-numeric text raises NumberFormatException, which shows an
				// error, saves nothing and leaves the dialog open.
				if (!tglbtnMode.isSelected()) {

					try {
						if (Double
								.parseDouble(tf_FrameInterval.getText()) == 0.0)
							OrderedImageList.this
									.setFrameInterval(getFrameInterval());
						else
							OrderedImageList.this.setFrameInterval(Double
									.parseDouble(tf_FrameInterval.getText()));

						saveState(true);
						OrderedImageList.this.setVisible(false);
					} catch (NumberFormatException ex) {

						ErrorHandler
								.handleUserError(
										OrderedImageList.this.parent,
										"Frame rate must be set when importing images directly. "
												+ ex.getMessage());
					}

				} else {
					// Video mode saves without reading the field; the rate was already set from
					// the converter in onFinish.
					saveState(true);
					OrderedImageList.this.setVisible(false);
				}
			}

		});

		GridBagConstraints gbc_button_Save;

		JLabel lblPath = new JLabel("Path:");
		GridBagConstraints gbc_lblPath = new GridBagConstraints();
		gbc_lblPath.insets = new Insets(0, 5, 0, 10);
		gbc_lblPath.gridx = 0;
		gbc_lblPath.gridy = 0;
		bottomPanel.add(lblPath, gbc_lblPath);

		tf_PathToResource = new JTextField();
		lblPath.setLabelFor(tf_PathToResource);
		GridBagConstraints gbc_tf_PathToResource = new GridBagConstraints();
		gbc_tf_PathToResource.weightx = 1.0;
		gbc_tf_PathToResource.fill = GridBagConstraints.HORIZONTAL;
		gbc_tf_PathToResource.insets = new Insets(0, 0, 0, 5);
		gbc_tf_PathToResource.gridx = 1;
		gbc_tf_PathToResource.gridy = 0;
		bottomPanel.add(tf_PathToResource, gbc_tf_PathToResource);
		tf_PathToResource.setEditable(false);
		tf_PathToResource.setText("Path To Resource(s)");
		tf_PathToResource.setColumns(10);

		JLabel lblNumberOfFrames = new JLabel("Number Of Frames");
		GridBagConstraints gbc_lblNumberOfFrames = new GridBagConstraints();
		gbc_lblNumberOfFrames.anchor = GridBagConstraints.EAST;
		gbc_lblNumberOfFrames.insets = new Insets(0, 0, 0, 5);
		gbc_lblNumberOfFrames.gridx = 2;
		gbc_lblNumberOfFrames.gridy = 0;
		bottomPanel.add(lblNumberOfFrames, gbc_lblNumberOfFrames);

		tf_NumOfFrames = new JTextField();
		tf_NumOfFrames.setEditable(false);
		GridBagConstraints gbc_tf_NumOfFrames = new GridBagConstraints();
		gbc_tf_NumOfFrames.insets = new Insets(0, 0, 0, 5);
		gbc_tf_NumOfFrames.fill = GridBagConstraints.HORIZONTAL;
		gbc_tf_NumOfFrames.gridx = 3;
		gbc_tf_NumOfFrames.gridy = 0;
		bottomPanel.add(tf_NumOfFrames, gbc_tf_NumOfFrames);
		tf_NumOfFrames.setColumns(10);
		gbc_button_Save = new GridBagConstraints();
		gbc_button_Save.insets = new Insets(0, 0, 0, 5);
		gbc_button_Save.gridx = 4;
		gbc_button_Save.gridy = 0;
		bottomPanel.add(button_Save, gbc_button_Save);

		GridBagConstraints gbc_button_Cancel = new GridBagConstraints();
		gbc_button_Cancel.anchor = GridBagConstraints.NORTH;
		gbc_button_Cancel.gridx = 5;
		gbc_button_Cancel.gridy = 0;
		bottomPanel.add(button_Cancel, gbc_button_Cancel);

		setContentPane(contentPanel);
	}

	private void addWindowListeners() {

		// Closing the owning frame disposes this dialog too.
		parent.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				OrderedImageList.this.dispose();
			};
		});

		// The dialog uses DO_NOTHING_ON_CLOSE, so this handler decides what closing does. No hides
		// without saving, Yes saves with an event and then hides, and Cancel or dismissing the
		// prompt returns, leaving the dialog open.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {

				if (stateChanged()) {

					int action = JOptionPane
							.showConfirmDialog(
									OrderedImageList.this.parent,
									"You have unsaved changes. Would you like to save before exiting?",
									"Unsaved changes", JOptionPane.YES_NO_CANCEL_OPTION);

					if (action == JOptionPane.NO_OPTION)
						OrderedImageList.this.setVisible(false);
					else if (action == JOptionPane.YES_OPTION)
						saveState(true);
					else
						return;
				}
				OrderedImageList.this.setVisible(false);
			};
		});
	}

	/**
	 * Image mode appends every chosen file to the end of the working list. Video mode uses only
	 * the first chosen file and replaces the whole list with the extracted frames once conversion
	 * finishes.
	 */
	private void displayAddImageHandler() {
		final int returnVal = fileChooser.showOpenDialog(getContentPane());
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File[] selectedFile = fileChooser.getSelectedFiles();

			if (selectedFile.length > 0) {

				if (!tglbtnMode.isSelected()) {

					for (File file : selectedFile) {

						listModel.addElement(file.getAbsolutePath());
						UIHelper.refreshComponent(getContentPane());
					}
				} else {

					helper = new VideoConverterHelper();
					File videoFile = selectedFile[0];

					// Frames for a video go under a Frames folder named after the video file, so
					// choosing the same video again reuses the folder.
					final File tempDir = new File(FileUtils
							.getVignetteStudioFolder()
							+ File.separator
							+ "Frames"
							+ File.separator + videoFile.getName());

					// mkdirs returns false when the folder already exists, which is the case where
					// earlier frames must be cleared so they do not mix with the new ones.
					boolean createdDir = tempDir.mkdirs();

					// Reusing an existing frames folder: clear out old frames first
					if (!createdDir) {
						File[] files = tempDir.listFiles();
						if (files != null) {

							System.out.println("Deleting " + files.length
									+ " files in " + tempDir.getPath());

							for (File f : files)
								f.delete();
						}
					}

					helper.addConversionListener(new ConversionListener() {

						@Override
						public void onProgress(File fileConverting,
								Integer current, Integer max, boolean mp4) {

							tf_PathToResource.setText("Creating Frames");
							OrderedImageList.this.validate();
							OrderedImageList.this.repaint();
						}

						@Override
						public void onFinish(File fileConverting,
								Boolean success, boolean mp4) {

							// listFiles returns null when the folder is missing or unreadable,
							// which is reported as a failed conversion.
							File[] images = tempDir.listFiles();

							if (images == null) {
								ErrorHandler.handleSystemError(
										OrderedImageList.this.parent,
										new Exception("Unable to convert video"));
								return;
							}
							// File sorts compare pathnames lexicographically, so frames appear in
							// their file-name order.
							Arrays.sort(images);

							listModel.clear();
							for (File file : images) {

								listModel.addElement(file.getAbsolutePath());
								UIHelper.refreshComponent(getContentPane());
							}

							// The converter's frame rate becomes the dialog's rate, and the field
							// shows it even though the field stays read-only in Video mode.
							setFrameInterval(helper.getFramerate());

							tf_PathToResource.setText(fileChooser
									.getCurrentDirectory().getAbsolutePath());
							tf_NumOfFrames.setText(String.valueOf(listModel
									.size()));

							tempDir.delete();

						}

						@Override
						public void onError(File fileConverting, Exception e) {
							tempDir.delete();
							ErrorHandler.handleSystemError(null, e);
						}
					});

					try {
						// Frames are written into tempDir with the "Image_" prefix; results arrive
						// through the listener above.
						helper.convertToImageSequence(videoFile, tempDir,
								"Image_");
					} catch (IOException e) {
						ErrorHandler.handleSystemError(
								OrderedImageList.this.parent, e);
					}
				}
			}
		}
	}

	/**
	 * Copies the working list into the snapshot. The event's old value is null, so
	 * PropertyChangeSupport fires it on every call, even when the count is unchanged.
	 */
	private void saveState(boolean fireEvent) {
		filePaths.clear();
		Enumeration<?> itr = listModel.elements();
		while (itr.hasMoreElements()) {

			filePaths.add((String) itr.nextElement());
		}

		if (fireEvent)
			firePropertyChange("filePath", null, filePaths.size());
	}

	/**
	 * A null state is ignored. Otherwise it replaces the working list and snapshots it without an
	 * event, so no listener sees a save.
	 */
	public void restoreState(List<String> state) {
		if (state == null)
			return;

		listModel.clear();
		Iterator<String> itr = state.iterator();
		while (itr.hasNext()) {

			listModel.addElement(itr.next());
		}

		tf_NumOfFrames.setText(String.valueOf(listModel.size()));
		saveState(false);
	}

	/**
	 * Order counts: a snapshot of [a, b] against a working list of [b, a] differs at index 0 and
	 * returns true. When nothing changed, the frame-count field is refreshed as a side step.
	 */
	private boolean stateChanged() {
		if (filePaths.size() != listModel.getSize())
			return true;

		for (int i = 0; i < filePaths.size(); i++) {
			if (!filePaths.get(i).equals(listModel.get(i)))
				return true;
		}

		tf_NumOfFrames.setText(String.valueOf(listModel.size()));
		return false;
	}

	@Override
	public void setVisible(boolean b) {
		// Showing the dialog discards unsaved edits by reloading the snapshot, which is why Cancel
		// only hides. When the snapshot is empty, the working list is left as it is.
		if (b && !filePaths.isEmpty()) {

			listModel.removeAllElements();
			for (String path : filePaths) {
				listModel.addElement(path);
			}
		}

		super.setVisible(b);
	}

	public ArrayList<String> getFilePaths() {
		return filePaths;
	}

	public void setFrameInterval(double frameInterval) {
		this.frameInterval = frameInterval;

		tf_FrameInterval.setText(String.valueOf(frameInterval));
	}

	/**
	 * Returns 0 when no rate was set, after logging it to standard output.
	 */
	public double getFrameInterval() {
		if (frameInterval == 0)
			System.out.println("Frame interval is 0");

		return frameInterval;
	}

	private void removeSelectedImages() {
		// getSelectedIndex gives the lowest selected index. Each removal shifts later items down,
		// and the selection model follows them. With {1, 3} selected, item 1 goes first, the old
		// item 3 becomes selected index 2 and goes next, and the loop ends at -1.
		int selectedIndex = list.getSelectedIndex();

		while (selectedIndex != -1) {

			listModel.remove(selectedIndex);
			selectedIndex = list.getSelectedIndex();
		}
		tf_NumOfFrames.setText(String.valueOf(listModel.size()));
	}

	/* Renders each list entry as an image panel titled with its file name */
	class ImageListRenderer extends ImagePanel implements ListCellRenderer {

		private static final long serialVersionUID = 1L;

		/**
		 * A single renderer instance paints every cell, so each call resets the border, colours,
		 * size and image for the current value.
		 */
		public ImageListRenderer() {
			setOpaque(true);
		}

		@Override
		public Component getListCellRendererComponent(JList list, Object o,
				int index, boolean isSelected, boolean cellHasFocus) {

			Dimension preffSize;
			String value = (String) o;

			setBorder(new TitledBorder(null, UIHelper
					.getFileNameFromPath(value)));

			if (isSelected) {

				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
			} else {

				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}

			try {

				// The image file is read from disk on every render call. ImageIO.read returns null
				// when no reader handles the file, which leaves the cell without an image.
				BufferedImage img = ImageIO.read(new File(value));
				if (img == null) {
					setImage(null);
					return this;
				}
				img.flush();
				preffSize = new Dimension((int) ((double) img.getWidth() * zoomLevel),
						(int) ((double) img.getHeight() * zoomLevel));
				
				setPreferredSize(preffSize);
				setImage(img);

			} catch (IOException e) {
				// A file that can't be read, such as one deleted, shows an empty cell. The renderer
				// runs on every paint, so no dialog is raised.
				setImage(null);
				ErrorHandler.handleSystemError(
						OrderedImageList.this.getContentPane(), e, true);
			}
			return this;
		}

	}

	/**
	 * Moves single paths within the list as plain strings.
	 */
	class ImageTransferHandler extends TransferHandler {
		private static final long serialVersionUID = 1L;

		@Override
		public int getSourceActions(JComponent c) {
			// Only MOVE is offered, so a finished drag always goes through the removal branch in
			// exportDone.
			return TransferHandler.MOVE;
		}

		@Override
		public boolean canImport(TransferHandler.TransferSupport support) {

			// Paste and other non-drop imports are refused; only string drops are accepted.
			if (!support.isDrop())
				return false;

			if (!support.isDataFlavorSupported(DataFlavor.stringFlavor))
				return false;

			return true;
		}

		@Override
		public boolean importData(TransferHandler.TransferSupport support) {

			JList list = (JList) support.getComponent();
			JList.DropLocation dl = (JList.DropLocation) support
					.getDropLocation();
			DefaultListModel model = (DefaultListModel) list.getModel();
			int index = dl.getIndex();
			int max = model.getSize();
			// A drop index outside 0..size is clamped to the end, so the path is appended.
			if (index < 0 || index > max)
				index = max;

			Transferable trans = support.getTransferable();
			String data;
			try {
				data = (String) trans.getTransferData(DataFlavor.stringFlavor);
			} catch (UnsupportedFlavorException e) {
				return false;
			} catch (IOException e) {
				return false;
			}

			model.add(index, data);
			return true;
		}

		@Override
		protected void exportDone(JComponent source, Transferable data,
				int action) {
			JList list = (JList) source;
			DefaultListModel model = (DefaultListModel) list.getModel();
			// After a move, the entry at the list's current selected index is removed, and the
			// dialog is laid out and repainted.
			if (action == TransferHandler.MOVE)
				model.remove(list.getSelectedIndex());

			OrderedImageList.this.validate();
			OrderedImageList.this.repaint();
		}

		@Override
		protected Transferable createTransferable(JComponent c) {
			JList list = (JList) c;
			// Only the first selected value is exported, so a drag carries one path even when
			// several items are selected.
			return new StringSelection((String) list.getSelectedValue());
		}
	}
}
