/*
 * Publishes widget UI events to registered listeners and holds editor state that forms share: the
 * parent window, the current vignette, the page list and a slider flag. displayWidget,
 * deleteWidget, createWidget and cancelWidget each wrap their arguments in the matching event
 * subclass and pass it to fireEvent.
 */
package bravabex.presentation.widgetuievents;

import bravabex.models.Page;
import bravabex.models.Vignette;
import bravabex.models.widgets.Widget;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class WidgetUIEventSource {

	private List<WidgetUIEventListener> listeners;
	private Vignette vignette;
	private Window parent;
	private boolean slider = false;
	private Vector<Page> pageList;

	/**
	 * With this constructor the slider flag stays false; the vignette and the page list stay null
	 * until their setters are called.
	 */
	public WidgetUIEventSource(Window parent) {
		listeners = new ArrayList<WidgetUIEventListener>();
		this.parent = parent;
	}

	public WidgetUIEventSource(Window parent, boolean isSlider) {
		listeners = new ArrayList<WidgetUIEventListener>();
		this.parent = parent;
		this.setSlider(isSlider);
	}

	public synchronized void addWidgetUIEventListener(WidgetUIEventListener listener) {
		listeners.add(listener);
	}

	public synchronized void removeWidgetUIEventListener(WidgetUIEventListener listener) {
		listeners.remove(listener);
	}

	public void displayWidget(Widget w, String parentPage, int position) {
		WidgetUIEventDisplay evt = new WidgetUIEventDisplay(this, w, parentPage, position);
		fireEvent(evt);
	}

	public void deleteWidget(String parentPage, int position) {
		WidgetUIEventDelete evt = new WidgetUIEventDelete(this, parentPage, position);
		fireEvent(evt);
	}

	/**
	 * The switchView argument is copied onto the put event; YoutubeForm passes true.
	 */
	public void createWidget(Widget w, String parentPage, int position, boolean switchView) {
		WidgetUIEventPut evt = new WidgetUIEventPut(this, w, parentPage, position);
		evt.setSwitchView(switchView);
		fireEvent(evt);
	}

	/**
	 * Listeners run on the caller's thread in the order they were added, and one that throws stops
	 * delivery to the rest. A listener that adds or removes listeners during delivery makes the
	 * ArrayList iterator throw ConcurrentModificationException.
	 */
	public void fireEvent(WidgetUIEvent evt) {
		Iterator<WidgetUIEventListener> i = listeners.iterator();
		while (i.hasNext()) {
			i.next().handleWidgetUIEvent(evt);
		}
	}

	public void cancelWidget(String parentPage, int position) {
		WidgetUIEventCancel evt = new WidgetUIEventCancel(this, parentPage, position);
		fireEvent(evt);
	}

	public Vignette getVignette() {
		return vignette;
	}

	public void setVignette(Vignette vignette) {
		this.vignette = vignette;
	}

	public Window getParent() {
		return parent;
	}

	public Vector<Page> getPageList() {
		return pageList;
	}

	public void setPageList(Vector<Page> pageList) {
		this.pageList = pageList;
	}

	public boolean isSlider() {
		return slider;
	}

	public void setSlider(boolean slider) {
		this.slider = slider;
	}

}
