/*
 * Shows conversion progress for a video file and unblocks the parent window when the work ends.
 * The ConversionListener callbacks drive it: onProgress moves the MP4 bar, onFinish enables OK,
 * and onError warns the user and closes the dialog. While conversion runs, a transparent glass
 * pane on the caller's root pane takes the parent's mouse input. That pane is hidden on MP4
 * finish, on error, or when this window is closed.
 */
package bravabex.presentation.dialogs;

import bravabex.presentation.widgets.VideoForm;
import bravabex.vidconvert.ConversionListener;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRootPane;
import javax.swing.border.EmptyBorder;

public class VideoConversionProgressDialog extends JDialog implements
		ConversionListener
{
	private final JPanel contentPanel = new JPanel();
	private JButton okButton;
	private JProgressBar mp4ProgressBar;
	private JLabel lblMpConversion;
	/**
	 * Set only by onFinish with the MP4 flag and never reset, so OK stays enabled afterwards.
	 */
	private boolean mp4Finished;
	private JPanel glass;
	/**
	 * Keeps the warning to one popup per dialog even if onError fires several times.
	 */
	private boolean dialogShown;
	private VideoForm vForm;

	/**
	 * Create the dialog.
	 */
	public VideoConversionProgressDialog(JRootPane rootPane, VideoForm vForm)
	{
		// The glass pane becomes visible here, so the parent is blocked from construction on, not
		// from when the dialog is shown.
		glass = buildGlassPane(rootPane);
		this.vForm = vForm;
		mp4Finished = false;
		dialogShown = false;

		setBounds(100, 100, 450, 140);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		GridBagLayout gbl_contentPanel = new GridBagLayout();
		gbl_contentPanel.columnWidths = new int[] { 76, 146, 146, 0 };
		gbl_contentPanel.rowHeights = new int[] { 20, 0, 0 };
		gbl_contentPanel.columnWeights = new double[] { 0.0, 0.0, 0.0,
				Double.MIN_VALUE };
		gbl_contentPanel.rowWeights = new double[] { 0.0, 0.0,
				Double.MIN_VALUE };
		contentPanel.setLayout(gbl_contentPanel);

		lblMpConversion = new JLabel("MP4 Conversion");
		GridBagConstraints gbc_lblMpConversion = new GridBagConstraints();
		gbc_lblMpConversion.insets = new Insets(0, 0, 5, 5);
		gbc_lblMpConversion.gridx = 1;
		gbc_lblMpConversion.gridy = 0;
		contentPanel.add(lblMpConversion, gbc_lblMpConversion);

		mp4ProgressBar = new JProgressBar();
		GridBagConstraints gbc_mp4ProgressBar = new GridBagConstraints();
		gbc_mp4ProgressBar.anchor = GridBagConstraints.NORTHWEST;
		gbc_mp4ProgressBar.insets = new Insets(0, 0, 5, 0);
		gbc_mp4ProgressBar.gridx = 2;
		gbc_mp4ProgressBar.gridy = 0;
		contentPanel.add(mp4ProgressBar, gbc_mp4ProgressBar);

		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new FlowLayout(FlowLayout.CENTER));
		getContentPane().add(buttonPane, BorderLayout.SOUTH);

		okButton = new JButton("OK");
		okButton.setActionCommand("OK");
		// Disabled until onFinish reports the MP4 pass, so OK cannot dismiss the dialog before
		// conversion ends.
		okButton.setEnabled(false);
		okButton.addActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent e)
			{
				closeDialog();
			}
		});

		buttonPane.add(okButton);
		getRootPane().setDefaultButton(okButton);

		WindowListener exitListener = new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				// Release the blocked parent window when this dialog is closed
				glass.setVisible(false);
			}
		};
		addWindowListener(exitListener);
	}

	private JPanel buildGlassPane(JRootPane rootPane)
	{
		JPanel glassPane = new JPanel();
		glassPane.setOpaque(false);
		// Replaces whatever glass pane the parent root pane had before.
		rootPane.setGlassPane(glassPane);
		glassPane.setVisible(true);

		// With a mouse listener attached, the visible glass pane receives mouse events in place of
		// the components under it, and each event is also consumed.
		glassPane.addMouseListener(new MouseListener()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				e.consume();
			}
			
			@Override
			public void mouseEntered(MouseEvent e)
			{
				e.consume();
			}
			
			@Override
			public void mouseExited(MouseEvent e)
			{
				e.consume();
			}

			@Override
			public void mousePressed(MouseEvent e)
			{
				e.consume();
			}
			
			@Override
			public void mouseReleased(MouseEvent e)
			{
				e.consume();
			}
		});
		return glassPane;
	}

	protected void closeDialog()
	{
		// Only hides the dialog; releasing the glass pane is left to onFinish, onError and the
		// close listener.
		setVisible(false);
	}

	@Override
	public void onProgress(File fileConverting, Integer current, Integer max,
			boolean mp4)
	{

		// Non-MP4 progress is ignored. For example, current 30 with max 120 fills a quarter of the
		// bar.
		if(mp4)
		{
			mp4ProgressBar.setMaximum(max);
			mp4ProgressBar.setMinimum(0);
			mp4ProgressBar.setValue(current);
		}

	}

	@Override
	public void onError(File fileConverting, Exception e)
	{
		System.err.println("Error converting Video file");
		// The form is nullified on every error, even when the warning is not shown again.
		vForm.nullify();
		if(!dialogShown)
		{
			dialogShown = true;
			JOptionPane
					.showMessageDialog(
							null,
							"The selected file could not be recognized as a video type.",
							null, JOptionPane.WARNING_MESSAGE);
		}
		// The error path releases the parent and hides the dialog at once, without waiting for OK.
		glass.setVisible(false);
		closeDialog();
		e.printStackTrace();

	}

	@Override
	public void onFinish(File fileConverting, Boolean success, boolean mp4)
	{

		// The success flag is not checked, so a failed MP4 finish still enables OK and unblocks
		// the parent.
		if(mp4)
		{
			mp4Finished = true;
		}
		if(mp4Finished)
		{
			okButton.setEnabled(true);
			glass.setVisible(false);
		}
	}
}
