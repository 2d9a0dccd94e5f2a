package bravabex.filesystem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Abstracts the operation of working with folders and files in an overall vignette
 * folder structure. This class lets you create, read, and modify folders and files
 * within a Vignette folder structure.
 * 
 */
public class FileSystemStructure {

	/**
	 * Every path is built from this root. A relative root resolves against the working directory.
	 */
	private final File root;
       
    /**
     * The FileType enumeration represents the different names and locations of the
     * special folders in a vignette folder structure.  
     */
    public enum FileType
    {
    	/**
    	 * Directories are relative to the root. Entries marked as belonging are the ones
    	 * tryCreateFolders creates.
    	 */
    	Vignette		("v"),
    	Widget			("v" + File.separator + "widget"),
    	Resource		("v" + File.separator + "resources"),
    	Page			("v" + File.separator + "page"),
    	/**
    	 * An empty directory places these types directly in the root. Because Framework belongs,
    	 * the root itself is part of the creation list.
    	 */
    	Framework		(""),
    	ProjectFile		(""),
    	Video			("v" + File.separator + "resources" + File.separator + "Video"),
    	Image 			("v" + File.separator + "resources" + File.separator + "Image"),
    	FrameImage  	("v" + File.separator + "resources" + File.separator + "ImageFolder"),
    	Question		("v" + File.separator + "resources" + File.separator + "Question"),
    	AnalysisRes		("v" + File.separator + "resources" + File.separator + "Analysis"),
    	/**
    	 * These are never created, since belongs is false. They name locations inside a vignette
    	 * being imported.
    	 */
    	ImportVignette	("", false),		// The root of the file (if it is a .vg file)
    	ImportPage		("page", false),	// For use with verifying a vignette's page
    	ImportWidget	("widget", false),  // For use with verifying a vignette's widget
    	Text			("v" + File.separator + "resources" + File.separator + "Text"),
    	Version			(""); //Master release version file.
    	
    	private final String directory;
    	private final boolean belongs;
    	
    	FileType(String directory) {
    		this(directory, true);
    	}
    	
    	FileType(String directory, boolean belongs) {
    		this.directory = directory;
    		this.belongs = belongs;
    	}
    	
    	public String getDirectory() { return this.directory; }
    	
        /**
         * Locates all of the directories that should be created on the filesystem and returns them.
         */
        public static List<FileType> getDirectoriesToCreate() {
        	// The list follows declaration order. mkdirs creates missing parents, so that order
        	// does not matter for creation.
        	List<FileType> result = new ArrayList<FileType>();
        	
        	for (FileType ft : values()) {
        		if (ft.belongs) {
        			result.add(ft);
        		}
        	}
        	
        	return result;
        }
    }
    
    
    /**
     * Constructor accepts the root folder of the vignette folder structure.
     * @param root the root directory of the vignette folder structure.
     */
    public FileSystemStructure(String root)
    {
        this.root = new File(root);
    }
    
    /**
     * Returns the root folder's absolute path. 
     * @return the root folder's absolute path.
     */
    public String getDirectory() {
    	
    	
    	return root.getAbsolutePath();
    	
    }
    
    /**
     * Creates the appropriate folders for a file system structure.
     * 
     * @param overwrite boolean that indicates whether or not we want to overwrite
     * currently existing folders structures.
     * 
     * @throws IOException If there is an error writing to the filesystem (e.g., if the root index path
     * points outside of the filesystem).
     * @throws VignetteExistsException Indicates that the vignette being saved already exists and
     * overwrite is not set.
     */
    public void createFolders(boolean overwrite) throws IOException, VignetteExistsException {
    	// An existing but empty root is accepted. A root with any content throws unless overwrite
    	// is true.
    	if (root.exists() && root.isDirectory() && root.list().length > 0 && overwrite == false) {
    		throw new VignetteExistsException("Folder, \"" + root.getAbsolutePath() + "\", already exists");
    	}
    	
    	for (FileType type : FileType.getDirectoriesToCreate()) {    		
    		File subdir = new File(root.getPath() + File.separator + type.getDirectory());
    		if (subdir.exists() && subdir.isDirectory() && subdir.list().length > 0 && overwrite == false) {
        		throw new VignetteExistsException("Folder, \"" + subdir.getAbsolutePath() + "\", already exists");
        	}
    	}
    	
    	// With overwrite true, existing files are left in place; only missing folders are added.
    	tryCreateFolders();
    }
	
    /**
     * Creates the appropriate folders for a file system structure.
     * 
     * @throws IOException If there is an error writing to the filesystem (e.g., if the root index path
     * points outside of the filesystem).
     */
    public void tryCreateFolders() throws IOException {
    	// mkdirs results are not checked, so a folder that cannot be created surfaces only when a
    	// file is later written into it.
    	File outerdir = new File(root.getPath());
    	if (!outerdir.exists())
    		outerdir.mkdirs();
    	
    	// Create folders if they don't already exist.
    	for (FileType type : FileType.getDirectoriesToCreate()) {
    		File subdir = new File(root.getPath() + File.separator + type.getDirectory());
    		subdir.mkdirs();
    	}
    }
    
    /**
     * Places a file corresponding to the given type with the given name and inserts the given content.
     * This method will fail if the file already exists and overwrite is not set.
     * 
     * @param type The type of file to put on the file system.
     * @param name The name of the file to put.
     * @param contents The contents of the file to put.
     * @param overwrite boolean that indicates whether or not we want to overwrite a currently existing file.
     * @throws IOException If there is an error writing to the filesystem (e.g., the folder structure is invalid or incomplete).
     * @throws VignetteExistsException Indicates that the file already exists and overwrite is not set.
     */
    public String putFile(FileType type, String name, String contents, boolean overwrite) throws VignetteExistsException, IOException
    {
    	// The type's folder must already exist; createNewFile does not make parent folders and
    	// throws IOException when one is missing.
    	String dest = root + File.separator + type.getDirectory() + File.separator + name;
    	
    	File file = new File(dest);
    	if (file.exists() && overwrite == false) {
    		throw new VignetteExistsException("The file, \"" + name + "\", already exists.");
    	}
    	
    	// When the file already exists, createNewFile returns false and writeStringAsFile then
    	// replaces its contents.
    	file.createNewFile();
    	writeStringAsFile(file, contents);
    	
    	return dest;
    }
    
    /**
     * Copies a source file into the given location under the root, with the given destination name.
     * 
     * @param location The folder, relative to the root, where the file will be saved
     * @param name The name of the destination file
     * @param source the source file
     * @param overwrite boolean that indicates whether or not we want to overwrite a currently existing file.
     * @throws IOException If there is an error writing to the filesystem (e.g., the folder structure is invalid or incomplete).
     * @throws VignetteExistsException Indicates that the file already exists and overwrite is not set.
     */
    public String copyFile(String location, String name, File source, boolean overwrite) throws VignetteExistsException, IOException {
    	//Set up all the path names
    	String destLoc = root + File.separator + location;
    	String dest =  destLoc + File.separator + name;
    	// Unlike the FileType overload, this one creates the destination folder first.
    	File destFile = new File(dest);
    	File destFileLoc = new File(destLoc);
    	
    	//If the folder for the copy doesn't exist, create it
    	destFileLoc.mkdirs();
    	
    	/* In the case, we are trying to copy the same file type -- don't use FileInput/OutputStream
    	 * on the same file. JVM fails if you try to read and write from the same file. 
    	 */
    	if (source.equals(destFile)){ 
    		// File.equals compares path strings, so the same file spelled once relative and once
    		// absolute is not caught here. A matching path returns without checking overwrite.
    		return dest;
    	}
    	else {
    		FileInputStream is = new FileInputStream(source);
    		try {
    			return copyFile(location, name, is, overwrite);
    		} finally {
    			is.close();
    		}
    	}
    }
    
    /**
     * Copies the contents of a source stream into the given location under the root, with the given destination name.
     * 
     * @param location The folder, relative to the root, where the file will be saved
     * @param name The name of the destination file
     * @param source stream to read the file contents from
     * @param overwrite boolean that indicates whether or not we want to overwrite a currently existing file.
     * @throws IOException If there is an error writing to the filesystem (e.g., the folder structure is invalid or incomplete).
     * @throws VignetteExistsException Indicates that the file already exists and overwrite is not set.
     */
    public String copyFile(String location, String name, InputStream source, boolean overwrite) throws VignetteExistsException, IOException {
    	//Create file path
    	String dest = root + File.separator + location + File.separator + name;
    	
    	if (new File(dest).exists() && overwrite == false) {
    		throw new VignetteExistsException("The file, \"" + name + "\", already exists.");
    	}
    	// Declared outside the try so the finally can close it, and so it stays null when opening
    	// the destination fails.
    	FileOutputStream os = null;
    	try {    		
    		//Create the file where we want to copy to
    		os = new FileOutputStream(dest);

    		//Create a buffer to read the source file into
    		byte[] buffer = new byte[4096];

    		//Read the source into the buffer and write it to the destination file
    		int read = -1;
    		// read may return fewer bytes than the buffer holds, so only read bytes are written.
    		// The source stream is left open for the caller to close. An existing destination is
    		// truncated and replaced only when overwrite is set.
    		while ((read = source.read(buffer)) != -1) { 
    			os.write(buffer, 0, read); 
    		} 
    	} finally {
    		//Close the fileoutputstream
			if (os != null) { os.close(); }
    	}
    	return dest;
    }
    
    /**
     * Copies a source file into the folder of the given type, with the given destination name.
     * 
     * @param type The type of the file to save (Folder where the file will be saved)
     * @param name The name of the destination file
     * @param source the source file
     * @param overwrite boolean that indicates whether or not we want to overwrite a currently existing file.
     * @throws IOException If there is an error writing to the filesystem (e.g., the folder structure is invalid or incomplete).
     * @throws VignetteExistsException Indicates that the file already exists and overwrite is not set.
     */
    public String copyFile(FileType type, String name, File source, boolean overwrite) throws VignetteExistsException, IOException {
    	//Set up all the path names
    	String dest = root + File.separator + type.getDirectory() + File.separator + name;
    	// The folder for type is not created here and must already exist.
    	File destFile = new File(dest);
    	
    	/* In the case, we are trying to copy the same file type -- don't use FileInput/OutputStream
    	 * on the same file. JVM fails if you try to read and write from the same file. 
    	 */
    	if (source.equals(destFile)){ 
    		// A matching path string returns without copying and without checking overwrite.
    		return dest;
    	}
    	else {
    		FileInputStream is = new FileInputStream(source);
    		try {
    			return copyFile(type, name, is, overwrite);
    		} finally {
    			is.close();
    		}
    	}
    }
    
    /**
     * Renames a file
     * @param type the type of directory the file resides in
     * @param from current filename
     * @param to new filename
     * @throws VignetteExistsException
     * @throws IOException
     */
    public void renameFile(FileType type, String from, String to) throws VignetteExistsException, IOException{
    	String path = root + File.separator + type.getDirectory() + File.separator;
    	
    	File fileToRename = new File(path + from);
    	// renameTo reports failure only through its boolean result, which is discarded. A failed
    	// rename returns normally and leaves from in place.
    	fileToRename.renameTo(new File(path + to));
    	
    }
    
    /**
     * Copies the contents of a source stream into the folder of the given type, with the given destination name.
     * 
     * @param type The type of the file to save (Folder where the file will be saved)
     * @param name The name of the destination file
     * @param source stream to read the file contents from
     * @param overwrite boolean that indicates whether or not we want to overwrite a currently existing file.
     * @throws IOException If there is an error writing to the filesystem (e.g., the folder structure is invalid or incomplete).
     * @throws VignetteExistsException Indicates that the file already exists and overwrite is not set.
     */
    public String copyFile(FileType type, String name, InputStream source, boolean overwrite) throws VignetteExistsException, IOException {
    	//Create file path
    	String dest = root + File.separator + type.getDirectory() + File.separator + name;
    	if (new File(dest).exists() && overwrite == false) {
    		throw new VignetteExistsException("The file, \"" + name + "\", already exists.");
    	}
    	
    	FileOutputStream os = null;
    	try {    		
    		//Create the file where we want to copy to
    		os = new FileOutputStream(dest);

    		//Create a buffer to read the source file into
    		byte[] buffer = new byte[4096];

    		//Read the source into the buffer and write it to the destination file
    		int read = -1;
    		// Only read bytes are written, and the source stream stays open. An existing file is
    		// replaced only when overwrite is set.
    		while ((read = source.read(buffer)) != -1) { 
    			os.write(buffer, 0, read); 
    		} 
    	} finally {
    		//Close the fileoutputstream
			if (os != null) { os.close(); }
    	}
    	return dest;
    }
    
    public boolean exists(FileType type, String name)
    {
    	File file = new File(root.getAbsolutePath() + File.separator + type.getDirectory() + File.separator + name);
    	return file.exists();
    }
    
    /**
     * Writes the given content to the file, replacing any existing content. 
     * 
     * @param file The file to write the string to.
     * @param contents The string contents to create the file with.  
     * @throws IOException If there is an error writing to the filesystem. 
     */
    private void writeStringAsFile(File file, String contents) throws IOException {
    	
    	FileWriter fw = null;
    	
    	try {
    		// false truncates any existing content. FileWriter encodes with the platform default
    		// charset.
    		fw = new FileWriter(file, false);
    		fw.write(contents);
    	} finally {
    		if (fw != null) { fw.close(); }
    	}
    }
    
    /**
     * Locates the file corresponding to the given type and filename and 
     * returns a string containing its contents.
     * 
     * @param type The type of file to read.
     * @param name The name of the file to read.
     * @return A string containing the contents of the specified file.
     * @throws IOException If there is an error reading from the filesystem or the file does not exist.
     */
    public String readFile(FileType type, String name) throws IOException {
    	
    	// A missing file makes the FileInputStream below throw FileNotFoundException, which is an
    	// IOException.
    	File file = new File(root.getAbsolutePath() + File.separator + type.getDirectory() + File.separator + name);
    	ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    	InputStream is = null;
    	
    	try {    		
    		//Create the file input stream.
    		is = new FileInputStream(file);

    		//Create the buffer to read into.
    		byte[] buffer = new byte[4096];
    		
    		//Read into the buffer and append it to the result.
    		int read = -1;
    		while ((read = is.read(buffer)) != -1) { 
    			bytes.write(buffer, 0, read);
    		}
    	} finally {
    		//Close the inputstream.
			if (is != null) { is.close(); }
    	}
    	// Decoded once as a whole, with the platform default charset, so a character whose bytes
    	// span two reads stays whole.
    	return new String(bytes.toByteArray());
    }
    
    /**
     * I/O errors inside are passed on to the caller. overwrite is never read.
     */
    public void unzip(FileType type, InputStream source, boolean overwrite) throws IOException {
    	byte[] buffer = new byte[1024];
        File out = new File(root + File.separator + type.getDirectory());
        	//create output directory if it does not exist
        	if(!out.exists()){
        		// mkdir creates only the last level, so the parent folders must already exist.
        		out.mkdir();
        	}

        	//get the zip file content
        	ZipInputStream zis = new ZipInputStream(source);
        	try {
        	//get the zipped file list entry
        	ZipEntry ze = zis.getNextEntry();

        	while(ze!=null){

        		String fileName = ze.getName();
        		File newFile = new File(root + File.separator + type.getDirectory() + File.separator  + fileName);

        		System.out.print(fileName);

        		//skip entries that would be extracted outside the output directory
        		if (!newFile.getCanonicalPath().startsWith(out.getCanonicalPath() + File.separator)) {
        			ze = zis.getNextEntry();
        			continue;
        		}
         
                //create all non exists folders
                //else you will hit FileNotFoundException for compressed folder
                (new File(newFile.getParent())).mkdirs();

                // File entries replace any existing file with the same name. Directory entries
                // only create folders.
                if(!ze.isDirectory())
                {
                	FileOutputStream fos = new FileOutputStream(newFile);	
                    try {
                    int len;
                    // read returns -1 at the end of the current entry, which ends the loop before
                    // the next entry is fetched.
                    while ((len = zis.read(buffer)) > 0) {
                        fos.write(buffer, 0, len);
                    }
                    } finally {
                    fos.close();
                    }
                }
                else{
                	newFile.mkdirs();
                }
                ze = zis.getNextEntry();
        	}

        	zis.closeEntry();
        	} finally {
        	zis.close();
        	}
    }
    
    /**
     * A small test method for creating the appropriate folder and file structure. 
     * 
     * @param args Command line arguments (not used).
     */
    public static void main(String[] args) throws IOException, VignetteExistsException {
        // Uses a fixed Windows path. createFolders(false) throws if that folder already has
        // content.
        FileSystemStructure fss = new FileSystemStructure("C:\\examplevig");
        fss.createFolders(false);
        fss.putFile(FileType.Vignette, "jarjar", "hello,  world", false);
    }
}
