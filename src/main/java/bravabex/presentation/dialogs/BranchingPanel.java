package bravabex.presentation.dialogs;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

/**
 * The JComponent that handles creating branching within BRAVABEX. It allows
 * the creator to select a default next page as well as creating branching for
 * specific chosen answers.
 *
 */
public class BranchingPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	// All the possible pages we could go to from this point:
	private String[] neighboringPages;
	
	// All the possible answers branching can be created for:
	private List<MultiSelectBranchingForm> multiSelectFields;
	protected ObservableList<AnswerField> answers;
	
	// Panel to display the answers in a multi-select quiz 
	private JPanel multiSelectPanel; 
	
	// Selector for the default next page
	private JComboBox<?> defaultNextPageSelector;
	
	// Caches for the values in the panel to be restored in the case of cancellation
	private List<MultiSelectBranchingForm> cachedMultiSelectBranch = new ArrayList<MultiSelectBranchingForm>();
	private String cachedDefaultPage;
	
	/**
	 * The list passed in is kept by reference and grows or shrinks as forms are added or removed,
	 * so the caller's list always matches the forms on screen. The constructor also appends one
	 * empty form to it before the cache is taken.
	 */
	public BranchingPanel(String defaultNextPage, String[] neighboringPages, ObservableList<AnswerField> answers,  List<MultiSelectBranchingForm> multiSelectFields) {
		
		// Set up the neighboring pages and the possible answers.
		this.neighboringPages = neighboringPages;
		this.answers = answers;
		this.multiSelectFields = multiSelectFields;
		
		// Set up the selection box for neighboring pages
		defaultNextPageSelector = new JComboBox<>(neighboringPages);
		
		// Select whatever next page the field claims is in place.
		if(defaultNextPage == null || defaultNextPage.isEmpty())
			defaultNextPageSelector.setSelectedIndex(0);
		else
			defaultNextPageSelector.setSelectedItem(defaultNextPage);
		
		this.setLayout(new GridBagLayout());
		this.setBorder(BorderFactory.createLineBorder(Color.black));
		
		JPanel defaultPanel = new JPanel();
		GridBagConstraints gbc_default = new GridBagConstraints();
		gbc_default.anchor = GridBagConstraints.WEST;
		gbc_default.gridx = 0;
		gbc_default.gridy = 0;
		
		JLabel defaultBranch = new JLabel("Default Page: ");
		defaultPanel.add(defaultBranch);
		gbc_default.insets = new Insets(10, 10, 10, 10);
		
		defaultPanel.add(defaultNextPageSelector);
		
		this.add(defaultPanel, gbc_default);
		
		gbc_default.gridx = 0;
		gbc_default.gridy = 1;
		
		// Set up the panel to show the multi select branching options
		multiSelectPanel = new JPanel();
		// Starts at one row. Each append adds a row before adding its form, so the first form
		// leaves the layout at two rows.
		multiSelectPanel.setLayout(new GridLayout(1, 1));
		JScrollPane scroll = new JScrollPane(multiSelectPanel);
		scroll.setBorder(new EmptyBorder(5, 5, 5, 5));
		scroll.setBorder(BorderFactory.createLineBorder(Color.black));
		scroll.setPreferredSize(new Dimension(800, 200));
		
		gbc_default.anchor = GridBagConstraints.WEST;
		gbc_default.gridx = 0;
		gbc_default.gridy = 3;
		
		this.add(scroll, gbc_default);
		
		// Set up the buttons to add more or remove multi-select branching options
		JPanel addRemoveButtonsPanel = new JPanel();
		addRemoveButtonsPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		
		GridBagLayout gbl_addRemoveButtons = new GridBagLayout();
		gbl_addRemoveButtons.columnWidths = new int[] {41, 0};
		gbl_addRemoveButtons.rowHeights = new int[] {23, 23, 0};
		gbl_addRemoveButtons.columnWeights = new double[]{0.0, Double.MIN_VALUE};
		gbl_addRemoveButtons.rowWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
		addRemoveButtonsPanel.setLayout(gbl_addRemoveButtons);
		
		final JButton removeOptionButton = new JButton("-");
			
		JButton addOptionButton = new JButton("+");
		
		removeOptionButton.setMinimumSize(new Dimension(41, 23));
		removeOptionButton.setMaximumSize(new Dimension(41, 23));
		
		// Create actions for when these buttons are pressed.
		removeOptionButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent event) {
				
				removeMultiSelectOption();
				// The remove button is disabled once a removal leaves exactly one form.
				if (getMultiSelectBranchSize() == 1)
					removeOptionButton.setEnabled(false);
			}
		});
		
		addOptionButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent event) {
				
				addMultiSelectOption(neighboringPages);
				// Re-enabled as soon as more than one form exists.
				if (getMultiSelectBranchSize() > 1)
					removeOptionButton.setEnabled(true);
			}
		});
		
		addOptionButton.setAlignmentX(Component.CENTER_ALIGNMENT);
		GridBagConstraints gbc_addAnswerButton = new GridBagConstraints();
		gbc_addAnswerButton.fill = GridBagConstraints.BOTH;
		gbc_addAnswerButton.insets = new Insets(0, 0, 5, 0);
		gbc_addAnswerButton.gridx = 0;
		gbc_addAnswerButton.gridy = 0;
		addRemoveButtonsPanel.add(addOptionButton, gbc_addAnswerButton);
		
		removeOptionButton.setAlignmentX(Component.CENTER_ALIGNMENT);
		GridBagConstraints gbc_removeAnswerButton = new GridBagConstraints();
		gbc_removeAnswerButton.fill = GridBagConstraints.BOTH;
		gbc_removeAnswerButton.gridx = 0;
		gbc_removeAnswerButton.gridy = 1;
		addRemoveButtonsPanel.add(removeOptionButton, gbc_removeAnswerButton);
		
		gbc_default.anchor = GridBagConstraints.EAST;
		gbc_default.gridx = 1;
		gbc_default.gridy = 3;
		
		this.add(addRemoveButtonsPanel, gbc_default);
		
		//Create a dummy multi-select branching instance with no values, so it
		//won't be null.
		appendMultiSelectOption(null);
		
		JButton button_Cancel = new JButton("Cancel");
		button_Cancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				
				// Return to old default page
				getDefaultNextPageSelector().setSelectedItem(cachedDefaultPage);
				
				// Add or remove options until the count matches the cache
				int diff = cachedMultiSelectBranch.size() - getMultiSelectBranchSize();
				// Brings the live form count to the cached count first: a cache of 3 against 1
				// live form gives a diff of 2, so two forms are added.
				if (diff > 0){
					for (int i = 0; i < diff; i++)
						addMultiSelectOption(neighboringPages);
				}
				else if (diff < 0){
					for (int i = 0; i < (-1) * diff; i++)
						removeMultiSelectOption();
				}
				
				// Discard old multi-select values and set with cached  
				 multiSelectPanel.removeAll();
				 // Forms are re-added in list order, so displayed rows match list positions. The
				 // cached form at index i restores the live form at index i.
				 for (int i = 0; i < getMultiSelectBranchSize(); i++) {
						MultiSelectBranchingForm original = cachedMultiSelectBranch.get(i);
						MultiSelectBranchingForm replacement = getMultiSelectBranch().get(i);
						// Iterates over the checkboxes that both the cached and the live form
						// have.
						for (int j = 0; j < Math.min(original.checkboxes.size(), replacement.checkboxes.size()); j++)
							replacement.setSelected(j, original.isChecked(j));
						replacement.setSelectedPage(original.getSelectedPage());				
						multiSelectPanel.add(replacement);
				}
				
				revalidate();
				multiSelectPanel.repaint();
				
				// Dismiss dialog without saving
				getRootPane().getParent().setVisible(false);
				
			}

		});
			
		JButton button_Save = new JButton("Save");
		button_Save.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {

				// Clear the old multi-select cache and create new caches based on current
				cachedMultiSelectBranch.clear();
				// Snapshots are copies made by the copy constructor, so editing the live forms
				// afterwards leaves the cache unchanged until the next Save.
				cachedDefaultPage = getDefaultNextPageSelector().getSelectedItem().toString();
				
				for(MultiSelectBranchingForm msbf : getMultiSelectBranch()) {	
					MultiSelectBranchingForm temp = new MultiSelectBranchingForm(msbf);
					cachedMultiSelectBranch.add(temp);
				}
				
				// Keep the current panels values and dismiss dialog
				getRootPane().getParent().setVisible(false);
			}

		});
			
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(5, 5, 5, 5);
		gbc.weightx = 1;
		gbc.weighty = 1;
		
		JPanel buttonPanel = new JPanel();
		GridBagLayout btnLayout = new GridBagLayout();
		btnLayout.columnWeights = new double[]{1.0, 1.8};
		buttonPanel.setLayout(btnLayout);
		
		gbc_default.anchor = GridBagConstraints.CENTER;
		gbc_default.gridx = 0;
		gbc_default.gridy = 4;
		
		this.add(buttonPanel, gbc_default);
		
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.gridx = 1;
		gbc.gridy = 1;
		buttonPanel.add(button_Save, gbc);
		
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.gridx = 1;
		gbc.gridy = 2;
		buttonPanel.add(button_Cancel, gbc);
		
		// Set up the caches
		setCaches(multiSelectFields, defaultNextPageSelector.getSelectedItem().toString());

	}

	// Create a new multi select option
	public void appendMultiSelectOption(String[] neighboringPages) {
		// Rows grow by one per form, matching the decrement in removeMultiSelectOption.
		int rowNum = ((GridLayout) multiSelectPanel.getLayout()).getRows() + 1;

		((GridLayout) multiSelectPanel.getLayout()).setRows(rowNum);

		MultiSelectBranchingForm answer = new MultiSelectBranchingForm();
		multiSelectFields.add(answer);
		multiSelectPanel.add(answer);

	}

	// Remove the latest multi select option.
	private void removeMultiSelectOption() {
		
		// With no forms this does nothing, so the row count never drops below its starting value
		// of one.
		if (multiSelectFields.isEmpty())
			return;
		
		int rowNum = ((GridLayout) multiSelectPanel.getLayout()).getRows() - 1;
		
		// Forms are removed last-in, first-out.
		MultiSelectBranchingForm answer = multiSelectFields.get(multiSelectFields.size() - 1);
		multiSelectFields.remove(answer);
		multiSelectPanel.remove(answer);
		
		((GridLayout) multiSelectPanel.getLayout()).setRows(rowNum);
		System.out.println("Row: " + rowNum);
		
		revalidate();
		repaint();

	}
	
	// A wrapper for appendMultiSelectOption that causes the editor using the panel to redraw.
	// used if we are manually triggering the add answer button rather than modifying the answers
	// in the swing editor.
	private void addMultiSelectOption(String[] neighboringPages) {	
		appendMultiSelectOption(neighboringPages);
		// Inside a dialog the whole window is invalidated and repainted. Otherwise only this panel
		// is revalidated.
		if (this.getRootPane().getParent() instanceof JDialog)
		{
			((JDialog)this.getRootPane().getParent()).invalidate();
			((JDialog)this.getRootPane().getParent()).repaint();
		}
		else
		{
			revalidate();
			repaint();
		}
	}
	
	/**
	 * Sets the default next page.
	 * 
	 * @param defaultPage Name of the next page shown by default.
	 */
	public void setDefaultPage(String defaultPage) {
		this.defaultNextPageSelector.setSelectedItem(defaultPage);
	}
	
	/**
	 * Gets the default next page.
	 * 
	 * @return Name of the next page shown by default.
	 */
	public String getDefaultNextPage(){
		return this.defaultNextPageSelector.getSelectedItem().toString();
	}

	/**
	 * Gets the size of the Multi Select Branching Panel
	 * @return the size of the multi select panel
	 */
	private int getMultiSelectBranchSize() {
		return multiSelectFields.size();
	}

	/**
	 * Gets the current multi-select branching forms.
	 * @return The list of multi-select branching forms
	 */
	private List<MultiSelectBranchingForm> getMultiSelectBranch() {
		return multiSelectFields;
	}
	
	/**
	 * Returns the current ComboBox storing the page to branch to by default.
	 * 
	 * @return The default next page selector.
	 */
	public JComboBox<?> getDefaultNextPageSelector() {
		return defaultNextPageSelector;
	}

	/**
	 * Sets the caches for the multi-select values.
	 * 
	 * @param original original Multi-select branching panels
	 * @param defaultNextPage The default next page
	 */
	public void setCaches(List<MultiSelectBranchingForm> original, String defaultNextPage) {
		
		// Appends to the existing cache without clearing it first. Call it only on an empty cache
		// or the snapshot holds duplicates.
		for(MultiSelectBranchingForm msbf : original) {
			
			MultiSelectBranchingForm temp = new MultiSelectBranchingForm(msbf);
			cachedMultiSelectBranch.add(temp);
			
		}
		
		cachedDefaultPage = defaultNextPage;
	}
	
	/**
	 * Non-static inner class: it reads the outer panel's answers, neighboringPages and
	 * multiSelectPanel, so it can only be built through a BranchingPanel instance.
	 */
	public class MultiSelectBranchingForm extends JPanel{

		private static final long serialVersionUID = 1L;
		public ArrayList<JCheckBox> checkboxes;
		public JComboBox<?> nextPage;

		public MultiSelectBranchingForm() {

			GridBagLayout gbl = new GridBagLayout();
			setLayout(gbl);
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = new Insets(2, 5, 2, 5);
			gbc.weightx = 1;
			gbc.weighty = 1;
			gbc.gridy = 0;
			gbc.gridx = 0;

			checkboxes = new ArrayList<JCheckBox>();

			// Multi select panel should have as many checkboxes as there are
			// answers
			int numAnswers = answers.size();
			// Checkbox labels are 1-based while list indices are 0-based: with three answers, " 1
			// " to " 3 " sit at gridx 0 to 2.
			for (int i = 1; i <= numAnswers; i++) {
				JCheckBox checkbox = new JCheckBox(" " + i + " ");
				checkboxes.add(checkbox);
				this.add(checkbox, gbc);
				gbc.gridx++;
			}

			nextPage = new JComboBox<>(neighboringPages);

			// The page selector sits two columns past the last checkbox. With three answers the
			// cursor goes from 3 to 5, and the listener depends on this offset.
			gbc.gridx += 2;
			add(nextPage, gbc);

			// Further modifications to list must dynamically adjust the panels.
			answers.addListener(new ListChangeListener<AnswerField>() {

				// Each change event adds or removes exactly one checkbox, decided only by
				// comparing counts.
				public void onChanged(
						ListChangeListener.Change<? extends AnswerField> change) {

					// Removing answer
					if (checkboxes.size() > answers.size()) {
						// Always drops the highest-numbered checkbox, whichever answer was
						// removed. The selector stays put and the cursor steps back one: from 5 to
						// 4 with three answers.
						remove(checkboxes.get(checkboxes.size() - 1));
						checkboxes.remove(checkboxes.size() - 1);
						gbc.gridx -= 1;
						multiSelectPanel.revalidate();
						multiSelectPanel.repaint();
					}

					// Adding answer
					else {
						// The selector is pulled out so the new checkbox can take its slot. From
						// cursor 5 the checkbox lands at 3 and the selector returns at 6. After a
						// removal (cursor 4), the checkbox lands at 2 and the selector at 5.
						remove(nextPage);
						gbc.gridx -= 2;

						JCheckBox checkbox = new JCheckBox(" "
								+ (checkboxes.size() + 1) + " ");
						checkboxes.add(checkbox);
						add(checkbox, gbc);
						gbc.gridx += 1;
						gbc.gridx += 2;
						add(nextPage, gbc);
						multiSelectPanel.revalidate();
						multiSelectPanel.repaint();
					}
				}
			});
		}
		
		// Constructor that takes data from another Multi-Select panel and sets values
		public MultiSelectBranchingForm(MultiSelectBranchingForm msbf) {

			// A snapshot only: its checkboxes and selector are never added to this panel, and no
			// listener is registered, so it doesn't follow later answer changes.
			checkboxes = new ArrayList<JCheckBox>();

			int numAnswers = answers.size();
			for (int i = 1; i <= numAnswers; i++) {
				JCheckBox checkbox = new JCheckBox(" " + i + " ");
				// Needs the source form to have at least as many checkboxes as there are answers
				// now.
				checkbox.setSelected(msbf.isChecked(i-1));
				checkboxes.add(checkbox);
			}
			
			nextPage = new JComboBox<>(neighboringPages);

			// A non-editable JComboBox ignores an item not in its list, so an unknown page leaves
			// the first neighboring page selected.
			this.setSelectedPage(msbf.getSelectedPage()); 	
			
		}

		public boolean isChecked(int num) {
			return checkboxes.get(num).isSelected();
		}

		public void setSelected(int num, boolean selected){
			checkboxes.get(num).setSelected(selected);
		}
		
		public String getSelectedPage() {
			return nextPage.getSelectedItem().toString();
		}

		public void setSelectedPage(String page){
			nextPage.setSelectedItem(page);
		}
	}

}
