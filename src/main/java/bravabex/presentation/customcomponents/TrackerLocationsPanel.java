/*
 * Builds an editing form for an ObjectTrackerLocation: one ObjectPanel for a CIRCLE track, one per
 * object for MULTI_CIRCLE and MULTI_CIRCLE_SEQ, none for other track types, and an R field in
 * every case. Each text field writes back to the tracker when it loses focus, through
 * createFocusListener wrapping a ValueSetter. Empty fields are skipped, and a
 * NumberFormatException or RequiredFieldNotSetException from a setter is reported through
 * ErrorHandler rather than propagating.
 */
package bravabex.presentation.customcomponents;

import bravabex.exceptions.ErrorHandler;
import bravabex.exceptions.RequiredFieldNotSetException;
import bravabex.models.widgets.XYAnalysis;
import bravabex.models.widgets.helpers.ObjectTrackerLocation;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class TrackerLocationsPanel extends JPanel
{

	private static final long serialVersionUID = 1L;
	private static final int TXT_MAX_HEIGHT = 60;
	private static final int TXT_MAX_WIDTH = 100;
	
	private JTextField tf_R;
	
	private JPanel basicPanel;
	
	public TrackerLocationsPanel(final ObjectTrackerLocation tracker, final XYAnalysis.Tracks tracks) {
		
		// A GridLayout with zero rows and one column stacks its children vertically; basicPanel is
		// its only child.
		this.setLayout(new GridLayout(0,1));
		basicPanel = new JPanel();
		basicPanel.setLayout(new BoxLayout(basicPanel, BoxLayout.Y_AXIS));
		this.add(basicPanel);
		
		if (tracks.equals(XYAnalysis.Tracks.CIRCLE)) {
			
			// An index of -1 makes ObjectPanel leave out its "Object" label.
			ObjectPanel objPanel = new ObjectPanel(tracker, -1);
			basicPanel.add(objPanel);
		}
		
		
		if (tracks.equals(XYAnalysis.Tracks.MULTI_CIRCLE) || tracks.equals(XYAnalysis.Tracks.MULTI_CIRCLE_SEQ)) {
			
			int numObj = tracker.getNumObjects();
			
			for (int i = 0; i < numObj; i++) {
				
				ObjectPanel objPanel = new ObjectPanel(tracker, i);
				basicPanel.add(objPanel);
			}
		}
		
		JPanel r_panel = new JPanel();
		JLabel lblR = new JLabel("R:");
		r_panel.add(lblR);
		tf_R = new JTextField();
		r_panel.add(tf_R);
		
		// An R of 0 is shown as an empty field, and because empty fields are never written back,
		// leaving it blank keeps the tracker's R unchanged.
		if (tracker.getR() != 0) {
			tf_R.setText(tracker.getR() + "");
		}
		
		tf_R.setColumns(6);
		tf_R.setMaximumSize(new Dimension(TXT_MAX_WIDTH, TXT_MAX_HEIGHT));
		
		basicPanel.add(r_panel);
		
		//Listeners
		
		tf_R.addFocusListener(createFocusListener(tf_R, new ValueSetter(){

			public void setValue(String value)
			{
				// Double.valueOf turns "2.5" into 2.5; text such as "abc" throws
				// NumberFormatException, which the focus listener reports without calling setR.
				tracker.setR(Double.valueOf(value));
			}
			
		}));
		
	}
	
	
	public class ObjectPanel extends JPanel {

		private static final long serialVersionUID = 1L;
		
		private JTextField tf_X;
		private JTextField tf_Y;
		private JTextField tf_Hint;
		private JTextField tf_Instructions;
		
		public ObjectPanel(final ObjectTrackerLocation tracker, final int object_num) {
			
			// Object labels count from 0, so three objects show "Object 0" to "Object 2".
			if (object_num != -1) {
				
				JLabel lblObject = new JLabel("Object " + object_num);
				this.add(lblObject);
				this.add(Box.createRigidArea(new Dimension(10,0)));
			}
			
			JPanel fieldPanel = new JPanel();
			fieldPanel.setLayout(new BoxLayout(fieldPanel, BoxLayout.Y_AXIS));
			
			JPanel xyPanel = new JPanel();
			
			
			JLabel lblX = new JLabel("X:");
			xyPanel.add(lblX);
			
			tf_X = new JTextField();
			xyPanel.add(tf_X);
			
			double xval = tracker.getX(object_num);
			
			// A stored value of -1 is displayed as a blank field.
			if (xval == -1) {
				tf_X.setText("");
			}
			else {
				tf_X.setText(xval+"");
			}
			
			tf_X.setColumns(6);
			tf_X.setMaximumSize(new Dimension(TXT_MAX_WIDTH, TXT_MAX_HEIGHT));
			
			JLabel lblY = new JLabel("Y:");
			xyPanel.add(lblY);
			
			tf_Y = new JTextField();
			xyPanel.add(tf_Y);
			
			double yval = tracker.getY(object_num);
			
			if (yval == -1) {
				tf_Y.setText("");
			}
			else {
				tf_Y.setText(yval+"");
			}
			
			tf_Y.setColumns(6);
			tf_Y.setMaximumSize(new Dimension(TXT_MAX_WIDTH, TXT_MAX_HEIGHT));
			
			fieldPanel.add(xyPanel);

			
			JPanel hintPanel = new JPanel();
			JLabel lblHint = new JLabel("Hint:");
			hintPanel.add(lblHint);
			
			tf_Hint = new JTextField();
			hintPanel.add(tf_Hint);
			
			fieldPanel.add(hintPanel);
			
			tf_Hint.setText(tracker.getHint(object_num));
			tf_Hint.setColumns(15);
			tf_Hint.setMaximumSize(new Dimension(TXT_MAX_WIDTH, TXT_MAX_HEIGHT));
			
			JPanel instructionsPanel = new JPanel();
			JLabel lblInstructions = new JLabel("Instructions:");
			instructionsPanel.add(lblInstructions);
			
			tf_Instructions = new JTextField();
			instructionsPanel.add(tf_Instructions);
			
			fieldPanel.add(instructionsPanel);
			
			tf_Instructions.setText(tracker.getInstructions(object_num));
			tf_Instructions.setColumns(15);
			tf_Instructions.setMaximumSize(new Dimension(TXT_MAX_WIDTH, TXT_MAX_HEIGHT));
			
			this.add(fieldPanel);
			
			//Listeners
			tf_X.addFocusListener(createFocusListener(tf_X, new ValueSetter(){

				public void setValue(String value)
				{
					tracker.setX(object_num, Double.valueOf(value));
				}
				
			}));
			
			tf_Y.addFocusListener(createFocusListener(tf_Y, new ValueSetter(){

				public void setValue(String value)
				{
					tracker.setY(object_num, Double.valueOf(value));
				}
				
			}));

			tf_Hint.addFocusListener(createFocusListener(tf_Hint, new ValueSetter(){

				// The hint text is also stored as the tracker's help text; a
				// RequiredFieldNotSetException from either call is reported by the focus listener.
				public void setValue(String value) throws RequiredFieldNotSetException
				{
					tracker.setHint(value, object_num);
					tracker.setHelp(value);
				}
				
			}));

            tf_Instructions.addFocusListener(createFocusListener(tf_Instructions, new ValueSetter(){

                public void setValue(String value) throws RequiredFieldNotSetException
                {
                	tracker.setInstructions(value, object_num);
                }

            }));
		}	
	}
	
	/**
	 * Inside this class the name ValueSetter refers to this nested interface, which the anonymous
	 * setters implement.
	 */
	interface ValueSetter
	{
		void setValue(String value) throws RequiredFieldNotSetException, NumberFormatException;
	}

	private FocusListener createFocusListener(final JTextField field, final ValueSetter setter)
	{
		return new FocusListener() 
		{
			private void updateAction(FocusEvent e)
			{
				try
				{
					// Empty text is skipped, so clearing a field never erases a stored value;
					// otherwise the setter runs on every focus loss, even when the text has not
					// changed.
					if(field.getText() != null && !field.getText().isEmpty())
					{
						setter.setValue(field.getText());
					}
				}
				catch(RequiredFieldNotSetException | NumberFormatException e1)
				{
					// A null parent is passed, with the exception message as the only detail
					// shown.
					ErrorHandler.handleUserError(null, e1.getMessage());
				}
			}

			@Override
			public void focusGained(FocusEvent arg0) { }

			public void focusLost(FocusEvent event)
			{
				updateAction(event);
			}		
		};
	}
}
