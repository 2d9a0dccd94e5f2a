/*
 * Shows one widget slot of a page in the editor as a preview tile, and lets the user fill, move,
 * replace, open and delete the widget in that slot. A palette label dropped or pasted on the tile
 * creates a fresh model through WidgetModelFactory. A dropped widget is stored at this tile's
 * position and drawn by configurePreview, which picks a per-type renderer that shows either a
 * stock placeholder icon or a short summary of the widget's settings. Dragging a tile removes its
 * widget from the page when the drag starts, and dragDropEnd puts it back if no target accepts it.
 * Selection is shared through the parent view's active and previous fields, and each model change
 * goes through eventGen with this tile's pageID and position.
 */
package bravabex.presentation.views;

import bravabex.bll.WidgetFormFactory;
import bravabex.bll.WidgetModelFactory;
import bravabex.models.Page;
import bravabex.models.widgets.Analysis;
import bravabex.models.widgets.Answer;
import bravabex.models.widgets.BarGraph;
import bravabex.models.widgets.Certificate;
import bravabex.models.widgets.DataTable;
import bravabex.models.widgets.DisplacementAnalysis;
import bravabex.models.widgets.DragAndDrop;
import bravabex.models.widgets.DropDownBranch;
import bravabex.models.widgets.EnhancedText;
import bravabex.models.widgets.FramePlayer;
import bravabex.models.widgets.Graph;
import bravabex.models.widgets.Image;
import bravabex.models.widgets.Login;
import bravabex.models.widgets.Question;
import bravabex.models.widgets.SliderBranch;
import bravabex.models.widgets.Table;
import bravabex.models.widgets.Text;
import bravabex.models.widgets.TextBranch;
import bravabex.models.widgets.Video;
import bravabex.models.widgets.Vimeo;
import bravabex.models.widgets.Widget;
import bravabex.models.widgets.XYAnalysis;
import bravabex.models.widgets.Youtube;
import bravabex.models.widgets.helpers.LoginField;
import bravabex.presentation.customcomponents.DoubleClickListener;
import bravabex.presentation.customcomponents.ImagePanel;
import bravabex.presentation.customcomponents.VideoPreviewPanel;
import bravabex.presentation.customcomponents.WidgetPopupMenu;
import bravabex.presentation.widgets.WidgetForm;
import bravabex.presentation.widgetuievents.WidgetUIEventCancel;
import bravabex.presentation.widgetuievents.WidgetUIEventDisplay;
import bravabex.presentation.widgetuievents.WidgetUIEventReplace;
import bravabex.presentation.widgetuievents.WidgetUIEventSource;
import bravabex.vidconvert.ThumbnailCreatedListener;
import bravabex.vidconvert.VideoConverterHelper;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Label;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.border.BevelBorder;

import org.apache.commons.lang3.StringUtils;

/**
 * Acts as its own drag source listener, drag gesture listener and popup-menu action listener, so
 * the drag and menu callbacks below all arrive on this object.
 */
public class PreviewWidgetPanel extends JPanel implements ActionListener, DragSourceListener, DragGestureListener {
	private static final long serialVersionUID = 1L;

	/**
	 * Parent component for the replacement confirmation dialog.
	 */
	private JPanel frame;
	private PageView parent;
	/**
	 * Slot index on the page. It is used as the widget position for the create, delete and replace
	 * events, and compared with getWidgetPosition to find this tile's widget in the page's list.
	 */
	public int position;

	/**
	 * Widget type key of the current content, such as "question" or "video". It is set by setLabel
	 * and by each configure method, and stays null until one of them runs; while it is null,
	 * openWidgetView does nothing.
	 */
	private String type;
	public String pageID;

	/**
	 * Model access and event channel; createWidget, deleteWidget and getVignette all go through
	 * it.
	 */
	public WidgetUIEventSource eventGen;
	private WidgetPopupMenu menu;
	private DragSource source;
	/**
	 * Widget removed from the page when its drag started. It is kept only until dragDropEnd, so
	 * that it can be restored after a failed drop.
	 */
	private Widget dragged;

	/**
	 * Installs the transfer handler, the cut/copy/paste actions, the drag recognizer and the click
	 * listener. The preview content stays empty until setLabel or configurePreview fills it.
	 */
	public PreviewWidgetPanel(PageView parent, int position, JPanel panel, String pageID,
			WidgetUIEventSource eventGen) {

		this.parent = parent;
		this.position = position;
		frame = panel;
		this.eventGen = eventGen;
		this.pageID = pageID;

		// The popup menu reports its item clicks back to this tile through actionPerformed.
		this.menu = new WidgetPopupMenu(this);

		// Drops and pastes on this tile go through PanelTransferHandler, which also builds what
		// this tile exports.
		this.setTransferHandler(new PanelTransferHandler());
		setMappings(this);

		// drag source stuff
		source = new DragSource();
		// Mouse drags on this tile are reported to dragGestureRecognized, which decides what is
		// dragged.
		source.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY, this);
		new TransferActionListener();

		addMouseListener(new PageViewListener());
	}

	/**
	 * Asks the listeners on the parent view's event source to open the editor for this slot. The
	 * page ID comes from the parent view, not from this tile's pageID field.
	 */
	private void openWidgetView() {
		System.out.println("type: " + type);
		if (type != null) {
			parent.getSource().fireEvent(new WidgetUIEventDisplay(this, type, parent.getPageID(), this.position));
		}
	}

	/**
	 * Handles drops and clipboard transfers onto this tile (a palette label or a whole widget),
	 * and exports this tile's widget for copy or move.
	 */
	class PanelTransferHandler extends TransferHandler {
		private DataFlavor labelFlavor = new DataFlavor(WidgetTypeLabel.class, "LabelProperty");
		private DataFlavor widgetFlavor = new DataFlavor(Widget.class, "Widget");
		private DataFlavor panelFlavor = new DataFlavor(PreviewWidgetPanel.class, "Panel");

		private static final long serialVersionUID = 1L;

		public PanelTransferHandler() {
			super();
		}

		/**
		 * Every branch returns true, so any transfer is handed to importData, which then decides
		 * by the first flavor.
		 */
		@Override
		public boolean canImport(TransferSupport info) {
			if (hasWidgetFlavor(info.getDataFlavors())) {
				return true;
			} else if (hasLabelFlavor(info.getDataFlavors())) {
				return true;
			} else {
				return true;
			}
		}

		/**
		 * Only the first offered flavor is examined, so at most one of the label and widget
		 * branches runs. Any exception on the way is printed and reported as a failed import.
		 */
		@Override
		public boolean importData(TransferSupport info) {
			try {
				if (hasLabelFlavor(info.getDataFlavors())) {
					// Clears the highlight of the selected tile before the new content is drawn.
					if (parent.active != null) {
						parent.active.setBorder(BorderFactory.createEmptyBorder());
						parent.active.setFocusable(false);
					}
					// dragged label to preview panel
					WidgetTypeLabel label = (WidgetTypeLabel) info.getTransferable()
						.getTransferData(new DataFlavor(WidgetTypeLabel.class, "LabelProperty"));

					// With an empty tile (type still null), the label is applied at once without a
					// prompt.
					if (label != null && type != null) {
						// if the panel already has a label, then prompt the user
						// for confirmation
						// before replacing the label
						String confirmMessage = "Replace the current widget?";
						String confirmTitle = "Confirm Widget Replacement";
						// Closing the dialog without pressing a button returns a value that
						// matches neither branch below, so no event fires and the tile keeps its
						// content.
						int response = JOptionPane.showConfirmDialog(frame, confirmMessage, confirmTitle,
							JOptionPane.OK_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE);

						// if the replacement is confirmed, notify listeners and set the label in the panel
						if (response == JOptionPane.OK_OPTION) {
							eventGen.fireEvent(new WidgetUIEventReplace(eventGen, pageID, position));

							setLabel(label);
						} else if (JOptionPane.CANCEL_OPTION == response) {
							eventGen.fireEvent(new WidgetUIEventCancel(eventGen, pageID, position));
						}
					} else {
						setLabel(label);
					}
				}

				// A dropped or pasted widget is moved into this slot: its position is overwritten
				// with this tile's, it is stored on the page, the page view is rebuilt, and the
				// tile redraws from the widget itself.
				if (hasWidgetFlavor(info.getDataFlavors())) {
					if (info.isDrop()) {
						Widget w = (Widget) info.getTransferable()
							.getTransferData(new DataFlavor(Widget.class, "Widget"));

						// The position must be set before createWidget so that the stored model
						// and this tile agree on the slot; for example, a widget dragged from slot
						// 3 onto slot 1 is stored at 1.
						w.setWidgetPoistion(position);

						eventGen.createWidget(w, pageID, position, false);
						parent.updatePageView(eventGen.getVignette().getPage(pageID));
						configurePreview(w);
					} else {
						// A paste, as opposed to a drop, also clears the highlight of the selected
						// tile, as the label branch does; the remaining steps match the drop path.
						parent.active.setBorder(BorderFactory.createEmptyBorder());
						parent.active.setFocusable(false);
						Widget w = (Widget) info.getTransferable()
							.getTransferData(new DataFlavor(Widget.class, "Widget"));

						w.setWidgetPoistion(position);

						eventGen.createWidget(w, pageID, position, false);
						parent.updatePageView(eventGen.getVignette().getPage(pageID));
						configurePreview(w);
					}
				}
				validate();
				repaint();
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

		/**
		 * Allows both copy and move, so exportDone may receive MOVE and then remove the widget
		 * from this slot.
		 */
		@Override
		public int getSourceActions(JComponent c) {
			return COPY_OR_MOVE;
		}

		@Override
		protected void exportDone(JComponent c, Transferable data, int action) {
			// Only a MOVE deletes the widget at this position from the source page, so COPY and
			// NONE leave it.
			if (action == MOVE) {
				// Deletes by matching the widget's position against this slot rather than by list
				// index, since list indexes need not equal slot numbers.
				ArrayList<Widget> widgets = (ArrayList<Widget>) eventGen.getVignette().getPage(pageID).getWidgets();
				for (int i = 0; i < widgets.size(); i++) {
					if (widgets.get(i).getWidgetPosition() == position) {
						eventGen.deleteWidget(pageID, widgets.get(i).getWidgetPosition());
					}
				}
			}
		}

		@Override
		protected Transferable createTransferable(JComponent c) {
			if (c instanceof PreviewWidgetPanel) {
				PreviewWidgetPanel preview = (PreviewWidgetPanel) c;
				// The page's widget list leaves empty slots out, so the widget is looked up by its
				// slot. An empty slot yields no transferable at all.
				return preview.eventGen.getVignette().getPage(preview.pageID).getPageType().getWidget(preview.position);
			}
			return null;
		}

		/**
		 * Compares only the first flavor, so a transfer that lists the widget flavor second is not
		 * recognised here.
		 */
		private boolean hasWidgetFlavor(DataFlavor[] flavors) {
			if (widgetFlavor.equals(flavors[0])) {
				return true;
			}
			return false;
		}

		/**
		 * The same first-flavor-only test, for palette labels.
		 */
		private boolean hasLabelFlavor(DataFlavor[] flavors) {
			if (labelFlavor.equals(flavors[0])) {
				return true;
			}
			return false;
		}
	}

	/**
	 * Turns the tile into a new, default widget of the label's type. The model is created at this
	 * position and stored, then the tile shows only the label's icon, centered.
	 */
	public void setLabel(WidgetTypeLabel label) {
		type = label.getWidgetType();
		eventGen.createWidget(WidgetModelFactory.createWidgetModel(type, position), pageID, position, false);
		this.removeAll();
		this.setLayout(new FlowLayout(FlowLayout.CENTER));
		this.add(new JLabel(label.getIcon()));
		validate();
		repaint();
	}

	/**
	 * The first matching instanceof branch wins, so a widget that is an instance of several of
	 * these classes gets the earliest renderer; moving a branch changes which preview such a
	 * widget receives. Types with no branch fall back to the form from WidgetFormFactory, which is
	 * restored from the widget and sized to the tile's current size. A null widget or a null form
	 * only revalidates the tile.
	 */
	public void configurePreview(Widget w) throws IOException {
		if (w != null) {
			if (w instanceof Question) {
				configureQuestion(w);
			} else if (w instanceof SliderBranch) {
				configureSliderBranch(w);
			} else if (w instanceof Image) {
				configureImage(w);
			} else if (w instanceof Text) {
				configureText(w);
			} else if (w instanceof Video) {
				configureVideo(w);
			} else if (w instanceof Table) {
				configureTable(w);
			} else if (w instanceof XYAnalysis) {
				configureAnalysis(w);
			} else if (w instanceof Graph) {
				configureGraph(w);
			} else if (w instanceof Answer) {
				configureAnswer(w);
			} else if (w instanceof FramePlayer) {
				configureFramePlayer(w);
			} else if (w instanceof Login) {
				configureLogin(w);
			} else if (w instanceof Certificate) {
				configureCertificate(w);
			} else if (w instanceof DisplacementAnalysis) {
				configureDisplacementAnalysis(w);
			} else if (w instanceof DataTable) {
				configureDataTable(w);
			} else if (w instanceof BarGraph) {
				configureBarGraph(w);
			} else if (w instanceof EnhancedText) {
				configureEnhancedText(w);
			}
			else if(w instanceof DropDownBranch){
				configureDropDownBranch(w);			
			}
			else if(w instanceof Vimeo){
				configureVimeo(w);			
			}
			else if(w instanceof TextBranch){
				configureTextBranch(w);
			}
			else if(w instanceof DragAndDrop){
				configureDragAndDrop(w);
			}
			else if(w instanceof Youtube){
				configureYoutube(w);
			}
			else {
				WidgetForm form = WidgetFormFactory.creatWidgetForm(w);
				if (form != null) {
					form.restoreState(w);
					this.add(form.getWidgetPreview(this.getSize()));
					validate();
					repaint();
				}
			}
		}
		validate();
		repaint();
	}

	/**
	 * A placeholder shows the stock icon; otherwise the tile lists a title line and the
	 * instructions, stacked vertically.
	 */
	private void configureDisplacementAnalysis(Widget w) {
		DisplacementAnalysis a = (DisplacementAnalysis) w;
		type = "displacement-analysis";
		if (a.getPlaceHolder()) {
			try {
				this.add(new JLabel(
					new ImageIcon(ImageIO.read(getClass().getResource("/resources/displacement_analysis.png")))));
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			JPanel panel = new JPanel();
			panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
			panel.add(new Label("Displacement Analysis Widget"));
			panel.add(new Label(((DisplacementAnalysis) w).getInstructions()));

			this.removeAll();
			this.add(panel);
		}
		validate();
		repaint();
	}

	/**
	 * Once the widget is no longer a placeholder, shows the certificate content as a single label.
	 */
	private void configureCertificate(Widget w) {
		Certificate c = (Certificate) w;
		type = "certificate";

		this.removeAll();

		if (c.getPlaceHolder()) {
			try {
				this.add(new JLabel(
					new ImageIcon(ImageIO.read(getClass().getResource("/resources/certificate.png")))));
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			JPanel panel = new JPanel();
			Label lblContent = new Label(c.getContent());
			panel.add(lblContent);

			this.removeAll();
			this.add(panel);
		}

	}

	/**
	 * Shows the intro text and, unless custom formatting is on, one label per login field in list
	 * order. With custom formatting, only the intro appears.
	 */
	private void configureLogin(Widget w) {
		Login l = (Login) w;
		type = "login";

		this.removeAll();
		if (l.getPlaceHolder()) {
			try {
				this.add(new JLabel(new ImageIcon(ImageIO.read(getClass().getResource("/resources/login.png")))));
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			JPanel mainPanel = new JPanel();
			BoxLayout layout = new BoxLayout(mainPanel, BoxLayout.Y_AXIS);
			mainPanel.setLayout(layout);

			JLabel lblInstructions = new JLabel(l.getLoginIntro());
			mainPanel.add(lblInstructions);

			if (!l.getCustomFormatting()) {
				for (LoginField field : l.getFields()) {
					JLabel lblField = new JLabel(field.getLabel());
					mainPanel.add(lblField);
				}
			}
			this.add(mainPanel, BorderLayout.CENTER);
		}
		validate();
		repaint();
	}

	/**
	 * A slider that is not a placeholder shows its instructions on one line after a fixed prefix.
	 */
	private void configureSliderBranch(Widget w) {
		SliderBranch sliderB = (SliderBranch) w;
		type = "slider-branch";
		this.removeAll();
		if (sliderB.getPlaceHolder()) {

			try {
				this.add(new JLabel(new ImageIcon(
					ImageIO.read(getClass().getResource("/resources/sliderwidget_image.png")))));
			} catch (IOException e) {
				e.printStackTrace();
			}

		} else {
			JPanel panel = new JPanel();
			panel.add(new Label("Slider Branch: " + ((SliderBranch) w).getInstructions()));

			this.removeAll();
			this.add(panel);
		}
		validate();
		repaint();
	}

	/**
	 * A filled frame player shows a title at the top and, in the center, the image for the first
	 * frame. The map is searched for an entry whose value equals the first frame, and that entry's
	 * key is read as the image file path. The loop stops only after a successful read, so an
	 * unreadable file lets a later matching entry be tried. The call getFrames().get(0) requires
	 * at least one frame.
	 */
	private void configureFramePlayer(Widget w) {
		FramePlayer fp = (FramePlayer) w;
		type = "frame-player";
		this.removeAll();
		if (!fp.getPlaceHolder()) {
			this.setLayout(new BorderLayout());
			JPanel panel = new JPanel();
			panel.add(new Label("Frame Player"));
			this.add(panel, BorderLayout.NORTH);

			for (Map.Entry<String, String> entry : fp.getFNFPMAP().entrySet()) {
				if (entry.getValue().equals(fp.getFrames().get(0))) {
					try {
						java.awt.Image img = ImageIO.read(new File(entry.getKey()));
						ImagePanel ip = new ImagePanel();
						ip.setImage(img);
						this.add(ip, BorderLayout.CENTER);
						break;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			try {
				this.add(new JLabel(
					new ImageIcon(ImageIO.read(getClass().getResource("/resources/frameplayer.png")))));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		validate();
		repaint();
	}

	/**
	 * Resolves the question text through the export link. Every Question on every page whose
	 * exportsTo equals this answer's importsFrom is checked, and the last match in page and widget
	 * order supplies the text. With importsFrom null, or no match, the label ends with an empty
	 * question, for example "Answer Widget: ".
	 */
	private void configureAnswer(Widget w) {
		Answer a = (Answer) w;
		type = "answer";

		this.removeAll();
		if (a.getPlaceHolder()) {
			try {
				this.add(new JLabel(new ImageIcon(ImageIO.read(getClass().getResource("/resources/answer.png")))));
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			JPanel panel = new JPanel();

			String importsFrom = a.getImportsFrom();
			String question = "";
			if (importsFrom != null) {
				for (Page page : this.eventGen.getVignette().getPages()) {
					for (Widget widget : page.getWidgets()) {
						if (widget instanceof Question) {
							if (importsFrom.equals(((Question) widget).getExportsTo())) {
								question = ((Question) widget).getQuestion();
							}
						}
					}
				}
			}
			panel.add(new Label("Answer Widget: " + question));
			this.add(panel);
		}

		validate();
		repaint();
	}

	/**
	 * Lists the axis labels, ranges and tick counts, one per line. The min and max values go
	 * through Double.toString, so a minimum of 0 shows as "0.0".
	 */
	private void configureGraph(Widget w) {
		Graph g = (Graph) w;
		type = "graph";

		this.removeAll();
		if (g.getPlaceHolder()) {
			try {
				this.add(new JLabel(new ImageIcon(ImageIO.read(getClass().getResource("/resources/graph.png")))));
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			JPanel preview = new JPanel();
			preview.setLayout(new BoxLayout(preview, BoxLayout.Y_AXIS));
			preview.add(new JLabel("GRAPH"));
			preview.add(new JLabel("X-Axis: " + g.getxLabel()));
			preview.add(new JLabel("X-Min: " + Double.toString(g.getxMin())));
			preview.add(new JLabel("X-Max: " + Double.toString(g.getxMax())));
			preview.add(new JLabel("# of Intervials: " + g.getxTicks()));
			preview.add(new JLabel("Y-Axis: " + g.getyLabel()));
			preview.add(new JLabel("Y-Min: " + Double.toString(g.getyMin())));
			preview.add(new JLabel("Y-Max: " + Double.toString(g.getyMax())));
			preview.add(new JLabel("# of Intervials: " + g.getyTicks()));

			this.add(preview);
		}
		validate();
		repaint();
	}

	/**
	 * The tile switches to a BorderLayout with the title at the top and a loading label at the
	 * bottom; the thumbnail goes in the center once the helper reports it. If setting up the
	 * conversion throws, for instance when the widget has no mp4, the tile shows the source file
	 * path instead, provided an mp4 exists.
	 */
	private void configureVideo(Widget w) throws IOException {
		Video v = (Video) w;
		type = "video";
		this.removeAll();
		if (v.getPlaceHolder()) {
			try {
				this.add(new JLabel(new ImageIcon(ImageIO.read(getClass().getResource("/resources/video.png")))));
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			this.removeAll();
			this.setLayout(new BorderLayout());
			JPanel panel = new JPanel();
			panel.add(new JLabel("Video Widget"));
			this.add(panel, BorderLayout.NORTH);
			try {
				VideoConverterHelper helper = new VideoConverterHelper();
				JLabel loading = new JLabel("Loading preview...");
				this.add(loading, BorderLayout.SOUTH);
				// The thumbnail arrives through a callback, so the Swing update is posted to the
				// event thread. The "Loading preview..." label stays up until it is hidden there,
				// and a failure changes its text.
				helper.convertToThumbnail(new File(v.getMp4().getSourceFilePath()), new ThumbnailCreatedListener() {
					@Override
					public void onThumbnailCreated(File inputFile, java.awt.Image thumbnail) {
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								VideoPreviewPanel ip = new VideoPreviewPanel();
								ip.setImage(thumbnail);
								loading.setVisible(false);
								PreviewWidgetPanel.this.add(ip, BorderLayout.CENTER);
								PreviewWidgetPanel.this.revalidate();
								PreviewWidgetPanel.this.repaint();
							}
						});

					}

					@Override
					public void onThumbnailFailure(Exception e) {
						e.printStackTrace();
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								loading.setText("Preview unavailable");
							}
						});
					}
				});

			} catch (Exception e) {
				if (v.getMp4() != null) {
					this.add(new JLabel(v.getMp4().getSourceFilePath()));
				}
			}
		}
		validate();
		repaint();
	}

	/**
	 * The same listener goes on the question label, each answer label and the preview panel, so a
	 * double click on any of them opens the editor for this slot. Answers are numbered from 1, so
	 * answers ["Yes", "No"] show as "1: Yes" and "2: No".
	 */
	private void configureQuestion(Widget w) {
		MouseListener listener = new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					openWidgetView();
				}
			}
		};
		Question q = (Question) w;
		type = "question";

		this.removeAll();
		if (!q.getPlaceHolder()) {
			JPanel preview = new JPanel();
			BoxLayout layout = new BoxLayout(preview, BoxLayout.Y_AXIS);
			preview.setLayout(layout);
			JLabel questionLabel = new JLabel("Question Widget: " + q.getQuestion());
			questionLabel.addMouseListener(listener);
			preview.add(questionLabel);
			for (int i = 0; i < q.getAnswers().size(); i++) {
				int answerCount = i + 1;
				String answer = q.getAnswers().get(i);
				JLabel ansLabel = new JLabel(answerCount + ": " + answer);
				ansLabel.addMouseListener(listener);
				preview.add(ansLabel);
			}
			preview.addMouseListener(listener);
			this.add(preview);
		} else {
			try {
				this.add(new JLabel(
					new ImageIcon(ImageIO.read(getClass().getResource("/resources/question.png")))));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		validate();
		repaint();
	}

	/**
	 * Uses the same layout and double-click handling as the question preview, but the question
	 * line has no prefix.
	 */
	private void configureDropDownBranch(Widget w) {
		MouseListener listener = new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					openWidgetView();
				}
			}
		};
		DropDownBranch q = (DropDownBranch) w;
		type = "dropdown-branch";

		this.removeAll();
		if (!q.getPlaceHolder()) {
			JPanel preview = new JPanel();
			BoxLayout layout = new BoxLayout(preview, BoxLayout.Y_AXIS);
			preview.setLayout(layout);
			JLabel questionLabel = new JLabel(q.getQuestion());
			questionLabel.addMouseListener(listener);
			preview.add(questionLabel);
			for (int i = 0; i < q.getAnswers().size(); i++) {
				int answerCount = i + 1;
				String answer = q.getAnswers().get(i);
				JLabel ansLabel = new JLabel(answerCount + ": " + answer);
				ansLabel.addMouseListener(listener);
				preview.add(ansLabel);
			}
			preview.addMouseListener(listener);
			this.add(preview);
		} else {
			try {
				this.add(new JLabel(
					new ImageIcon(ImageIO.read(getClass().getResource("/resources/DropDownBranch.png")))));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		validate();
		repaint();
	}

	/**
	 * Shows at most the first 47 characters of the content, followed by "..." whatever the length.
	 * StringUtils.substring also accepts content shorter than 47 characters, so "Hello" shows as
	 * "Text Widget: Hello...".
	 */
	private void configureText(Widget w) {
		Text t = (Text) w;
		type = "text";

		this.removeAll();

		if (t.getPlaceHolder()) {
			try {
				this.add(new JLabel(new ImageIcon(ImageIO.read(getClass().getResource("/resources/text.png")))));
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			JPanel panel = new JPanel();
			Label lblContent = new Label("Text Widget: " + StringUtils.substring(t.getContent(), 0, 47) + "...");
			panel.add(lblContent);

			this.removeAll();
			this.add(panel);
		}
		validate();
		repaint();
	}

	/**
	 * A filled image widget shows its file name on top and, in the center, the image read from the
	 * path in getImageURL.
	 */
	private void configureImage(Widget w) {
		Image i = (Image) w;
		type = "image";
		if (i.getPlaceHolder()) {
			try {
				this.add(
					new JLabel(new ImageIcon(ImageIO.read(getClass().getResource("/resources/image.png")))));
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			File file = new File(i.getImageURL());
			JPanel panel = new JPanel();
			panel.add(new Label("Image Widget: " + file.getName()));
			this.setLayout(new BorderLayout());

			java.awt.Image img = null;
			try {
				img = ImageIO.read(file);
			} catch (Exception e) {
				// an unreadable image leaves the preview empty
			}

			ImagePanel ip = new ImagePanel();
			ip.setImage(img);

			this.removeAll();
			this.add(panel, BorderLayout.NORTH);
			this.add(ip, BorderLayout.CENTER);
		}
		validate();
		repaint();
	}

	/**
	 * Shows the table title after a fixed prefix.
	 */
	private void configureTable(Widget w) {
		Table t = (Table) w;
		type = "table";
		if (t.getPlaceHolder()) {
			try {
				this.add(new JLabel(new ImageIcon(ImageIO.read(getClass().getResource("/resources/table.png")))));
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			JPanel panel = new JPanel();
			panel.add(new Label("Table Widget: " + ((Table) w).getTitle()));
			this.removeAll();
			this.add(panel);
		}
		validate();
		repaint();
	}

	/**
	 * The axis labels come from the series map under the keys "xlabel" and "ylabel"; a missing key
	 * prints as "null".
	 */
	private void configureBarGraph(Widget w) {
		BarGraph t = (BarGraph) w;
		type = "bar-graph";
		if (t.getPlaceHolder()) {
			try {
				this.add(
					new JLabel(new ImageIcon(ImageIO.read(getClass().getResource("/resources/bargraph.png")))));
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			JPanel panel = new JPanel();
			panel.add(new Label("BarGraph Widget :"));
			panel.add(new JLabel("X-Label: " + ((BarGraph) w).getSeries().get("xlabel")));
			panel.add(new JLabel("Y-Label: " + ((BarGraph) w).getSeries().get("ylabel")));
			this.removeAll();
			this.add(panel);
		}
		validate();
		repaint();
	}

	/**
	 * Shows the data table's title after a fixed prefix.
	 */
	private void configureDataTable(Widget w) {
		DataTable t = (DataTable) w;
		type = "tabledata";
		if (t.getPlaceHolder()) {
			try {
				this.add(new JLabel(
					new ImageIcon(ImageIO.read(getClass().getResource("/resources/tabledata.png")))));
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			JPanel panel = new JPanel();
			panel.add(new Label("Data-Table Widget: " + ((DataTable) w).getTitle()));
			this.removeAll();
			this.add(panel);
		}
		validate();
		repaint();
	}

	/**
	 * The summary line shows the widget's exportsTo value.
	 */
	private void configureEnhancedText(Widget w) {
		EnhancedText t = (EnhancedText) w;
		type = "enchanced-text";
		if (t.getPlaceHolder()) {
			try {
				this.add(new JLabel(
					new ImageIcon(ImageIO.read(getClass().getResource("/resources/enhancedtext.png")))));
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			JPanel panel = new JPanel();
			panel.add(new Label("EnhancedText Widget: " + ((EnhancedText) w).getExportsTo()));
			this.removeAll();
			this.add(panel);
		}
		validate();
		repaint();
	}

	/**
	 * Reached through the XYAnalysis branch of configurePreview, but reads the template name
	 * through the Analysis type.
	 */
	private void configureAnalysis(Widget w) {
		XYAnalysis a = (XYAnalysis) w;
		type = "analysis";
		if (a.getPlaceHolder()) {
			try {
				this.add(new JLabel(
					new ImageIcon(ImageIO.read(getClass().getResource("/resources/analysis.png")))));
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			JPanel panel = new JPanel();
			panel.add(new Label("Analysis Widget: " + ((Analysis) w).getTemplateName()));
			this.removeAll();
			this.add(panel);
		}
		validate();
		repaint();
	}
	
	/**
	 * Shows the Vimeo URL after a fixed prefix.
	 */
	private void configureVimeo(Widget w) {
		Vimeo v = (Vimeo) w;
		type = "vimeo";
		if(v.getPlaceHolder()){
			try {
				this.add(new JLabel(new ImageIcon(ImageIO.read(getClass().getResource("/resources/vimeo.png")))));
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			JPanel panel = new JPanel();
			panel.add(new Label("Vimeo Widget: \n" + ((Vimeo) w).getVimeoURL()));
			this.removeAll();
			this.add(panel);
		}
		validate();
		repaint();
	}
	
	/**
	 * Shows the branch question after a fixed prefix.
	 */
	private void configureTextBranch(Widget w) {
		TextBranch tb = (TextBranch) w;
		type = "text-branch";
		if(tb.getPlaceHolder()){
			try {
				this.add(new JLabel(new ImageIcon(ImageIO.read(getClass().getResource("/resources/textbranch.png")))));
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			JPanel panel = new JPanel();
			panel.add(new Label("Text Branch Widget: \n" + tb.getQuestion()));
			this.removeAll();
			this.add(panel);
		}
		validate();
		repaint();
	}
	
	/**
	 * Shows the template name after a fixed prefix.
	 */
	private void configureDragAndDrop(Widget w) {
		DragAndDrop dd = (DragAndDrop) w;
		type = "drag-and-drop";
		if(dd.getPlaceHolder()){
			try {
				this.add(new JLabel(new ImageIcon(ImageIO.read(getClass().getResource("/resources/draganddrop.png")))));
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			JPanel panel = new JPanel();
			panel.add(new Label("Drag And Drop Widget: \n" + dd.getTemplateName()));
			this.removeAll();
			this.add(panel);
		}
		validate();
		repaint();
	}
	
	/**
	 * Shows the YouTube URL after a fixed prefix.
	 */
	private void configureYoutube(Widget w) {
		Youtube v = (Youtube) w;
		type = "youtube";
		if(v.getPlaceHolder()){
			try {
				this.add(new JLabel(new ImageIcon(ImageIO.read(getClass().getResource("/resources/youtube.png")))));
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			JPanel panel = new JPanel();
			panel.add(new Label("Youtube Widget: \n" + ((Youtube) w).getYoutubeURL()));
			this.removeAll();
			this.add(panel);
		}
		validate();
		repaint();
	}
	
	/**
	 * The default options dialog returns 0 for its Yes button, so only Yes deletes; No, Cancel and
	 * closing the dialog all keep the widget.
	 */
	private void promptDelete() {
		String confirmationMessage = "Are you sure you want to delete?";

		if (JOptionPane.showConfirmDialog(PreviewWidgetPanel.this, confirmationMessage) == 0) {
			eventGen.deleteWidget(pageID, position);
		}
	}

	/**
	 * Only the "Delete" item is handled. The source is cast to JMenuItem, so this listener expects
	 * events from menu items only.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		String menuText = ((JMenuItem) e.getSource()).getText();
		if (menuText.equals("Delete")) {
			promptDelete();
		}
	}

	/**
	 * Turns clicks on the tile into selection, the popup menu, and opening the editor.
	 */
	class PageViewListener extends DoubleClickListener {
		boolean click = false;

		/**
		 * Moves the raised-bevel highlight to the clicked tile and gives it keyboard focus, so the
		 * cut, copy and paste keys reach it. previous records the tile that was active, or the
		 * clicked tile itself when nothing was active. Clicking the tile that is already active
		 * changes nothing.
		 */
		private void selectPanel(MouseEvent e) {
			if (parent.active != e.getSource()) {
				if (parent.active != null) {
					parent.previous = parent.active;
					parent.active.setBorder(BorderFactory.createEmptyBorder());
					parent.active.setFocusable(false);
				} else {
					parent.previous = (PreviewWidgetPanel) e.getSource();
				}
				((JPanel) e.getSource()).setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
				parent.active = (PreviewWidgetPanel) e.getSource();
				parent.active.setFocusable(true);
				parent.active.requestFocusInWindow();
			}
		}

		@Override
		public void singleClick(MouseEvent e) {
			if (SwingUtilities.isRightMouseButton(e)) {
				selectPanel(e);
				menu.triggerPopup(e.getComponent(), e.getX(), e.getY());
			}
			if (SwingUtilities.isLeftMouseButton(e)) {
				selectPanel(e);
			}
		}

		@Override
		public void doubleClick(MouseEvent e) {
			openWidgetView();
		}

		/**
		 * Press, release, enter and exit events are ignored; only the single and double click
		 * callbacks act.
		 */
		@Override
		public void mouseEntered(MouseEvent e) {
		}

		@Override
		public void mouseExited(MouseEvent e) {
		}

		@Override
		public void mousePressed(MouseEvent e) {
		}

		@Override
		public void mouseReleased(MouseEvent e) {
		}
	}

	@Override
	public void dragDropEnd(DragSourceDropEvent dsde) {
		// A filled widget was taken off the page when its drag started, so it goes back to this
		// slot when no target accepted it.
		Widget w = dragged;
		// Cleared before the restore, so a second end notification cannot restore the widget
		// twice.
		dragged = null;
		if (w != null && !dsde.getDropSuccess()) {
			try {
				w.setWidgetPoistion(position);
				eventGen.createWidget(w, pageID, position, false);
				parent.updatePageView(eventGen.getVignette().getPage(pageID));
				configurePreview(w);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The remaining drag feedback callbacks do nothing; only dragDropEnd acts.
	 */
	@Override
	public void dragEnter(DragSourceDragEvent dsde) {
	}

	@Override
	public void dragExit(DragSourceEvent dse) {
	}

	@Override
	public void dragOver(DragSourceDragEvent dsde) {
	}

	@Override
	public void dropActionChanged(DragSourceDragEvent dsde) {
	}

	/**
	 * Highlights this tile the same way selectPanel does, then looks for the widget at this
	 * position and starts the drag. A filled widget is dragged as itself, remembered in dragged,
	 * and deleted from the page. A placeholder is dragged as a palette label of the same type and
	 * deleted, so a drop elsewhere recreates it as a fresh widget. When no widget sits at this
	 * position no drag starts, and any exception, such as a missing icon resource, is printed.
	 */
	@Override
	public void dragGestureRecognized(DragGestureEvent dge) {
		try {
			if (parent.active != null) {
				parent.previous = parent.active;
				parent.active.setBorder(BorderFactory.createEmptyBorder());
				parent.active.setFocusable(false);
			} else {
				parent.previous = (PreviewWidgetPanel) dge.getComponent();
			}
			((PreviewWidgetPanel) dge.getComponent()).setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
			parent.active = (PreviewWidgetPanel) dge.getComponent();
			parent.active.setFocusable(true);
			parent.active.requestFocusInWindow();

			List<Widget> widgets = null;
			// In slider mode, the page is found in eventGen's page list by comparing each page's
			// title with pageID, not through the vignette.
			if (eventGen.isSlider()) {
				Page p = null;
				for (Page page : eventGen.getPageList()) {
					if (page.getTitle().equals(pageID)) {
						p = page;
						break;
					}
				}
				widgets = p.getWidgets();
			} else {
				widgets = eventGen.getVignette().getPage(pageID).getWidgets();
			}
			for (int i = 0; i < widgets.size(); i++) {
				if (widgets.get(i).getWidgetPosition() == position && !widgets.get(i).getPlaceHolder()) {
					System.out.println("DRAG - WIDGET FOUND AT " + widgets.get(i).getWidgetPosition());
					Widget w = widgets.get(i);
					System.out.println("DRAG - WIDGET FOUND AT " + w.getWidgetPosition());
					// startDrag takes the widget as the Transferable, so its flavors decide which
					// import branch the target takes.
					source.startDrag(dge, DragSource.DefaultMoveDrop, w, this);
					dragged = w;
					eventGen.deleteWidget(pageID, widgets.get(i).getWidgetPosition());
				} else if (widgets.get(i).getWidgetPosition() == position) {
					if (widgets.get(i).getPlaceHolder()) {
						Widget w = widgets.get(i);
						WidgetTypeLabel widgetLabel = null;
						// The keys match the type values set by the configure methods, so a
						// dropped label rebuilds the same kind of widget through setLabel. The
						// first matching instanceof wins, so reordering these tests can change the
						// key a widget gets.
						if (w instanceof Question) {
							widgetLabel = new WidgetTypeLabel(
								new ImageIcon(
									ImageIO.read(getClass().getResource("/resources/question.png"))),
								"question");

						} else if (w instanceof Image) {
							widgetLabel = new WidgetTypeLabel(
								new ImageIcon(ImageIO.read(getClass().getResource("/resources/image.png"))),
								"image");

						} else if (w instanceof Text) {
							widgetLabel = new WidgetTypeLabel(
								new ImageIcon(ImageIO.read(getClass().getResource("/resources/text.png"))),
								"text");
						} else if (w instanceof Video) {
							widgetLabel = new WidgetTypeLabel(
								new ImageIcon(ImageIO.read(getClass().getResource("/resources/video.png"))),
								"video");
						} else if (w instanceof Table) {
							widgetLabel = new WidgetTypeLabel(
								new ImageIcon(ImageIO.read(getClass().getResource("/resources/table.png"))),
								"table");
						} else if (w instanceof DisplacementAnalysis) {
							widgetLabel = new WidgetTypeLabel(new ImageIcon(ImageIO
								.read(getClass().getResource("/resources/displacement_analysis.png"))),
								"displacement-analysis");
						} else if (w instanceof Analysis) {
							widgetLabel = new WidgetTypeLabel(
								new ImageIcon(ImageIO.read(getClass().getResource("/resources/analysis.png"))),
								"analysis");
						} else if (w instanceof Graph) {
							widgetLabel = new WidgetTypeLabel(
								new ImageIcon(ImageIO.read(getClass().getResource("/resources/graph.png"))),
								"graph");
						} else if (w instanceof Answer) {
							widgetLabel = new WidgetTypeLabel(
								new ImageIcon(ImageIO.read(getClass().getResource("/resources/answer.png"))),
								"answer");
						} else if (w instanceof FramePlayer) {
							widgetLabel = new WidgetTypeLabel(
								new ImageIcon(
									ImageIO.read(getClass().getResource("/resources/frameplayer.png"))),
								"frame-player");
						} else if (w instanceof Login) {
							widgetLabel = new WidgetTypeLabel(
								new ImageIcon(ImageIO.read(getClass().getResource("/resources/login.png"))),
								"login");
						} else if (w instanceof Certificate) {
							widgetLabel = new WidgetTypeLabel(new ImageIcon(
								ImageIO.read(getClass().getResource("/resources/certificate.png"))),
								"certificate");
						} else if (w instanceof SliderBranch) {
							widgetLabel = new WidgetTypeLabel(
								new ImageIcon(ImageIO
									.read(getClass().getResource("/resources/sliderwidget_image.png"))),
								"slider-branch");
						} else if (w instanceof DataTable) {
							widgetLabel = new WidgetTypeLabel(
								new ImageIcon(ImageIO.read(getClass().getResource("/resources/tabledata.png"))),
								"tabledata");
						} else if (w instanceof BarGraph) {
							widgetLabel = new WidgetTypeLabel(
								new ImageIcon(ImageIO.read(getClass().getResource("/resources/bargraph.png"))),
								"bar-graph");
						} else if (w instanceof EnhancedText) {
							widgetLabel = new WidgetTypeLabel(new ImageIcon(
								ImageIO.read(getClass().getResource("/resources/enhancedtext.png"))),
								"enchanced-text");
						}
						else if(w instanceof DropDownBranch) {
							widgetLabel = new WidgetTypeLabel(
								new ImageIcon(ImageIO.read(getClass().getResource("/resources/dropdownbranch.png"))),
								"dropdown-branch");
						}
						else if(w instanceof Vimeo) {
							widgetLabel = new WidgetTypeLabel(
								new ImageIcon(ImageIO.read(getClass().getResource("/resources/vimeo.png"))),
								"vimeo");
						}
						else if(w instanceof TextBranch) {
							widgetLabel = new WidgetTypeLabel(
								new ImageIcon(ImageIO.read(getClass().getResource("/resources/textbranch.png"))),
								"text-branch");
						}
						else if(w instanceof DragAndDrop) {
							widgetLabel = new WidgetTypeLabel(
								new ImageIcon(ImageIO.read(getClass().getResource("/resources/draganddrop.png"))),
								"drag-and-drop");
						}
						else if(w instanceof Youtube) {
							widgetLabel = new WidgetTypeLabel(
								new ImageIcon(ImageIO.read(getClass().getResource("/resources/youtube.png"))),
								"youtube");
						}
						source.startDrag(dge, DragSource.DefaultMoveDrop, widgetLabel, this);
						eventGen.deleteWidget(pageID, widgets.get(i).getWidgetPosition());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Registers the standard cut, copy and paste actions under their own names. These
	 * TransferHandler actions call the transfer handler of the component they act on, so key
	 * bindings to these names reach PanelTransferHandler.
	 */
	private void setMappings(PreviewWidgetPanel p) {
		ActionMap map = p.getActionMap();

		map.put(TransferHandler.getCutAction().getValue(Action.NAME), TransferHandler.getCutAction());
		map.put(TransferHandler.getCopyAction().getValue(Action.NAME), TransferHandler.getCopyAction());
		map.put(TransferHandler.getPasteAction().getValue(Action.NAME), TransferHandler.getPasteAction());
	}
}
