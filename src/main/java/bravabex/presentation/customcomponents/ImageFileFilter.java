/*
 * Accepts directories, and files whose extension FileUtils.isImageExtension accepts, under the
 * description "Image Files".
 */
package bravabex.presentation.customcomponents;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class ImageFileFilter extends FileFilter 
{
	@Override
	public String getDescription() 
	{
		return "Image Files";
	}

	@Override
	public boolean accept(File f) 
	{
		//Accept directories also, since directories may have images
		if (f.isDirectory()) 
		{
			return true;
		}
		
		return FileUtils.isImageExtension(FileUtils.getExtension(f)); 
	}
}
