/*
 * Limits a Swing file chooser to files whose extension FileUtils accepts as video, while still
 * listing every directory.
 */
package bravabex.presentation.customcomponents;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class VideoFileFilter extends FileFilter 
{
	@Override
	public String getDescription() 
	{
		return "Video Files";
	}

	@Override
	public boolean accept(File f) 
	{
		//Accept directories also, since directories may have videos
		if (f.isDirectory()) 
		{
			return true;
		}
		
		return FileUtils.isVideoExtension(FileUtils.getExtension(f)); 
	}
}
