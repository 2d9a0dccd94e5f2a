/*
 * Builds the page-layout editor panel: a palette list of the four page-type icons on the west, and
 * a scrollable canvas in the center. Items dragged from the palette are exported through a
 * PageTransferHandler bound to the same canvas. The view registers itself as the canvas's page UI
 * event listener and re-fires each event to its own listeners. Branch edits and vignette rebuilds
 * are forwarded straight to the canvas held in vignetteCanvasPanel.
 */
package bravabex.presentation.views;

import bravabex.bll.VignetteChangedListener;
import bravabex.models.Page;
import bravabex.models.Vignette;
import bravabex.models.VignetteBuilder;
import bravabex.presentation.canvas.Brancher;
import bravabex.presentation.canvas.VignetteCanvas;
import bravabex.presentation.pageuievents.PageUIEventListener;
import bravabex.presentation.pageuievents.PageUIEventSource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.EventObject;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.DefaultListModel;
import javax.swing.DropMode;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.TransferHandler;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;

public class VignetteView extends PageUIEventSource implements View, VignetteChangedListener, PageUIEventListener {
	private JScrollPane scrollPane;
	private JPanel panel;
	private VignetteCanvas vignetteCanvasPanel;
	
	public VignetteView() throws ClassNotFoundException {
		panel = new JPanel();
		panel.setBackground(Color.WHITE);
		
		// The palette order is plain, two, two-flip, four, which is not the order the images are
		// loaded in.
		DefaultListModel model = new DefaultListModel();
		Image singeTypeImage = null;
		Image twoTypeImage = null;
		Image twoFlipTypeImage = null;
		Image fourTypeImage = null;
		// A failed read only prints a stack trace, so construction carries on with whatever images
		// were already assigned.
		try {
			singeTypeImage = ImageIO.read(getClass().getResource("/resources/plain.png"));
			twoTypeImage = ImageIO.read(getClass().getResource("/resources/two.png"));
			twoFlipTypeImage = ImageIO.read(getClass().getResource("/resources/two-flip.png"));
			fourTypeImage = ImageIO.read(getClass().getResource("/resources/four.png"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		ImageIcon single = new ImageIcon(singeTypeImage);
		// The description names the page type, using the same four strings that VignetteViewPage
		// sets on its icons.
		single.setDescription("plain");
		ImageIcon four = new ImageIcon(fourTypeImage);
		four.setDescription("four");
		ImageIcon two = new ImageIcon(twoTypeImage);
		two.setDescription("two");
		ImageIcon two_flip = new ImageIcon(twoFlipTypeImage);
		two_flip.setDescription("two-flip");
		model.addElement(single);
		model.addElement(two);
		model.addElement(two_flip);
		model.addElement(four);
		panel.setLayout(new BorderLayout(0, 0));

		JList pageList = new JList();
		pageList.setCellRenderer(new ListCellRenderer() {
			// Each cell gets a new label with 10 pixels of padding, and isSelected and
			// cellHasFocus are ignored, so a selected cell looks the same as the others.
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				JLabel label = new JLabel((ImageIcon) value);
				label.setBorder(new EmptyBorder(10, 10, 10, 10));
				return label;
			}
		});

		vignetteCanvasPanel = new VignetteCanvas();
		// Registering here lets events raised by the canvas reach handlePageUIEvent, which passes
		// them on to this view's listeners.
		vignetteCanvasPanel.addPageUIEventListener(this);
		scrollPane = new JScrollPane(vignetteCanvasPanel);
		vignetteCanvasPanel.setBorder(new BevelBorder(1, null, null, null, null));
		pageList.setBorder(new BevelBorder(1, null, null, null, null));

		pageList.setDragEnabled(true);
		// With a single contiguous selection and USE_SELECTION drop mode, the handler receives one
		// run of palette icons and the canvas it was built with.
		pageList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		pageList.setDropMode(DropMode.USE_SELECTION);
		pageList.setTransferHandler(new PageTransferHandler(vignetteCanvasPanel));
		// A null layout means canvas children keep whatever bounds they are given instead of being
		// arranged by a layout manager.
		vignetteCanvasPanel.setLayout(null);
		pageList.setModel(model);

		panel.add(pageList, BorderLayout.WEST);
		panel.add(scrollPane, BorderLayout.CENTER);
		// Z-order 0 and 1 put both scrollbars in front of the viewport, so they paint above the
		// canvas content.
		scrollPane.setComponentZOrder(scrollPane.getVerticalScrollBar(), 0);
		scrollPane.setComponentZOrder(scrollPane.getHorizontalScrollBar(), 1);
	}

	public VignetteCanvas getCanvas(){
		return vignetteCanvasPanel;
	}
	
	public Component getPanel() {
		return panel;
	}

	@SuppressWarnings("serial")
	class DragMouseAdapter extends MouseAdapter {
		public void mousePressed(MouseEvent e) {
			JComponent c = (JComponent) e.getSource();
			TransferHandler handler = c.getTransferHandler();
			handler.exportAsDrag(c, e, TransferHandler.COPY);
		}
	}

	@Override
	public void clean() {
		vignetteCanvasPanel.removeAll();
	}

	@Override
	public void refresh() {
		vignetteCanvasPanel.repaint();
	}

	@Override
	public void onVignetteChanged(VignetteBuilder vignette) {
		clean();
		refresh();
	}

	@Override
	public void handlePageUIEvent(EventObject event) {
		fireEvent(event);
	}

	public void continueBranch(Page page) {
		vignetteCanvasPanel.continueBranch(page);
		
	}
	
	// branchData holds: [0] page id, [1] branch target ids, [2] branch index
	public void endBranch(Vector<?> branchData){
		// Each element is cast to the type the canvas expects, so a vector in any other order
		// fails with a ClassCastException.
		vignetteCanvasPanel.addBranch((Integer)branchData.get(2), (String) branchData.get(0), (String[])branchData.get(1));
	}

	public void endUnBranch(Brancher brancher) {
		vignetteCanvasPanel.removeBranch(brancher);
	}

	public void updateVignetteView(Vignette vignette){
		// Clearing first keeps components from the previous vignette from staying on the canvas
		// after the rebuild.
		vignetteCanvasPanel.clearCanvas();
		vignetteCanvasPanel.buildCanvas(vignette);
	}
}
