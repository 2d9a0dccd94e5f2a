/*
 * Provides a palette label that can be dragged to copy a widget type; the label is its own
 * Transferable, drag-gesture listener and drag-source listener. A recognized gesture starts a copy
 * drag carrying a new WidgetTypeLabel with the same icon and type, and the Swing TransferHandler
 * path builds the same kind of copy. Receivers get the label back as the transfer data and can
 * read getWidgetType from it.
 */
package bravabex.presentation.views;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.io.IOException;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.TransferHandler;

public class WidgetTypeLabel extends JLabel implements Transferable, DragGestureListener, DragSourceListener {
	private static final long serialVersionUID = 1L;
	private TransferHandler transferHandler;
	private DragSource source;
	private Icon icon;
	private String widgetType;

	public WidgetTypeLabel(Icon icon, String widgetType) {
		super(icon);
		this.icon = icon;
		this.widgetType = widgetType;
		setHorizontalAlignment(SwingConstants.LEFT);
		transferHandler = new LabelPropertyTransferHandler();
		setTransferHandler(transferHandler);
		source = new DragSource();
		// This label is registered as the gesture listener for copy drags, so each recognized
		// gesture calls dragGestureRecognized.
		source.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY, this);
	}

	public Icon getIcon() {
		return icon;
	}

	public String getWidgetType() {
		return widgetType;
	}

	public DataFlavor[] getTransferDataFlavors() {
		// A new flavor is built on every call; DataFlavor equality compares MIME type and
		// representation class, so this still matches the flavor checked in isDataFlavorSupported.
		return new DataFlavor[] { new DataFlavor(WidgetTypeLabel.class, "LabelProperty") };
	}

	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return (new DataFlavor(WidgetTypeLabel.class, "LabelProperty")).equals(flavor);
	}

	/**
	 * The label itself is returned for any requested flavor.
	 */
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
		return this;
	}

	public void dragGestureRecognized(DragGestureEvent dge) {
		// The drag carries a new label holding this label's icon and type, and this label listens
		// for the drag-source events.
		source.startDrag(dge, DragSource.DefaultCopyDrop, new WidgetTypeLabel(icon, widgetType), this);
	}

	public void dragEnter(DragSourceDragEvent dsde) {

	}

	public void dragOver(DragSourceDragEvent dsde) {

	}

	public void dropActionChanged(DragSourceDragEvent dsde) {

	}

	public void dragDropEnd(DragSourceDropEvent dsde) {
		// Repainting once the drop ends redraws the source label after the drag feedback.
		repaint();
	}

	public void dragExit(DragSourceEvent dse) {

	}

	class LabelPropertyTransferHandler extends TransferHandler {
		private static final long serialVersionUID = 1L;

		public Transferable createTransferable(JComponent c) {
			// Every export creates a new label with the enclosing label's icon and widget type.
			WidgetTypeLabel transferable = new WidgetTypeLabel(icon, widgetType);
			return transferable;
		}
	}
}
