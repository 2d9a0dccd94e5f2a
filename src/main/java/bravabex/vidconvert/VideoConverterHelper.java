/*
 * Builds ffmpeg command lines for three jobs: converting a video to MP4 in one or two passes,
 * splitting it into numbered JPEG frames, or grabbing a single PNG thumbnail. Each job runs on a
 * new thread inside an FfmpegMonitor, which reports back through ConversionListener callbacks.
 * Every command begins with the path from getFfmpegExecutable, which picks a per-OS binary under
 * the studio folder, then tries a classpath resource, and otherwise extracts the resources/ffmpeg/
 * entries from the running jar. The listener list is copied before it is handed to a monitor, so
 * adding or removing listeners later does not change a job already started.
 */
package bravabex.vidconvert;

import bravabex.presentation.customcomponents.FileUtils;
import bravabex.util.OsDetection;

import java.awt.Image;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.CodeSource;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;

public class VideoConverterHelper {
	public enum Mode {
		OnePass,
		TwoPass
	}
	
	/**
	 * Second-pass arguments: H.264 video at 350k, scaled to 800x450, with AAC audio at 44100 Hz;
	 * convert appends the output path after -y.
	 */
	private static final String[] ARGS_MP4_PASS_2 = new String[] {
		"-strict",
		"experimental",
		"-vcodec",
		"libx264",
		"-b:v",
		"350k",
		"-qmax",
		"51",
		"-threads",
		"0",
		"-s",
		"800x450",
		"-pass",
		"2",
		"-metadata",
		"title=\"helloworld\"",
		"-acodec",
		"aac",
		"-ar",
		"44100",
		"-y"
	};
	
	/**
	 * First-pass arguments: the same video settings, with -an to drop audio, writing tmp.mp4
	 * relative to the working directory that convert sets.
	 */
	private static final String[] ARGS_MP4_PASS_1 = new String[] {
		"-strict",
		"experimental",
		"-vcodec",
		"libx264",
		"-b:v",
		"350k",
		"-qmax",
		"51",
		"-threads",
		"0",
		"-s",
		"800x450",
		"-pass",
		"1",
		"-an",
		"-f",
		"mp4",
		"-y",
		"tmp.mp4"
	};
	
	private static final String[] ARGS_IMGSEQ = new String[] {
		"-y"
	};
	
	/**
	 * The thumbnail filter picks a representative frame and scales it to 640x360, and -frames:v 1
	 * writes one image; the quotes are part of the argument and this array is used only on
	 * Windows.
	 */
	private static final String[] ARGS_THUMB = new String[] {
		"-vf",
		"\"thumbnail,scale=640:360\"",
		"-frames:v",
		"1"
	};
	
	/**
	 * Same as ARGS_THUMB, except the filter string is passed without surrounding quotes; used
	 * everywhere but on Windows.
	 */
	private static final String[] ARGS_THUMB_MAC = new String[] {
		"-vf",
		"thumbnail,scale=640:360",
		"-frames:v",
		"1"
	};
	
	/**
	 * The plain paths are resolved under the studio folder; the ECLIPSE_ variants are classpath
	 * resource names looked up with getResource.
	 */
	private static final String FFMPEG_WINDOWS = "resources\\ffmpeg\\windows\\ffmpeg.exe";
	private static final String ECLIPSE_FFMPEG_WINDOWS = "/resources/ffmpeg/windows/ffmpeg.exe";
	private static final String FFMPEG_LINUX = "resources/ffmpeg/linux/ffmpeg";
	private static final String ECLIPSE_FFMPEG_LINUX = "/resources/ffmpeg/linux/ffmpeg";
	private static final String FFMPEG_MAC = "resources/ffmpeg/mac/ffmpeg";
	private static final String ECLIPSE_FFMPEG_MAC = "/resources/ffmpeg/mac/ffmpeg";
	/**
	 * Maps a video's absolute path to the PNG made for it; it is static, so every instance shares
	 * it, and concurrent, since monitor threads write to it.
	 */
	private static final Map<String, String> THUMB_FILE_CACHE = new ConcurrentHashMap<>();
	
	private List<ConversionListener> listeners = new ArrayList<>();
	/**
	 * Only convertToImageSequence assigns this, and getFramerate reads it.
	 */
	private FfmpegMonitor monitor;
	
	public VideoConverterHelper() {
	}
	
	public void addConversionListener(ConversionListener listener) {
		listeners.add(listener);
	}
	
	public void removeConversionListener(ConversionListener listener) {
		listeners.remove(listener);
	}
	
	public void convert(File video, File outMp4) throws IOException {
		convert(video, outMp4, Mode.TwoPass);
	}
	
	/**
	 * Returns as soon as the monitor thread starts, before ffmpeg finishes; results arrive only
	 * through the listeners.
	 */
	public void convert(File video, File outMp4, Mode mode) throws IOException {
		try {
			List<String> cmdsPass1 = new ArrayList<String>();
			cmdsPass1.add(getFfmpegExecutable());
			
			/* Input and output */
			
			cmdsPass1.add("-i");
			cmdsPass1.add(video.getAbsolutePath());
			cmdsPass1.add("-passlogfile");
			// A fresh UUID per call gives both passes the same log prefix while keeping parallel
			// conversions in the shared working directory from overwriting each other's logs.
			cmdsPass1.add("mp4" + UUID.randomUUID().toString());
			
			// The copy is taken before pass-specific arguments are added, so both lists share
			// exactly the executable, input and passlogfile prefix.
			List<String> cmdsPass2 = new ArrayList<>(cmdsPass1);
			cmdsPass1.addAll(Arrays.asList(ARGS_MP4_PASS_1));
			cmdsPass2.addAll(Arrays.asList(ARGS_MP4_PASS_2));
			cmdsPass2.add(outMp4.getAbsolutePath());
			
			ProcessBuilder pbMp4Pass1 = new ProcessBuilder(cmdsPass1.toArray(new String[0]));
			ProcessBuilder pbMp4Pass2 = new ProcessBuilder(cmdsPass2.toArray(new String[0]));
			
			pbMp4Pass1.redirectErrorStream(true);
			// Both passes run in the studio folder, so tmp.mp4 and the pass logs land there.
			pbMp4Pass1.directory(new File(FileUtils.getVignetteStudioFolder()));
			pbMp4Pass2.redirectErrorStream(true);
			pbMp4Pass2.directory(new File(FileUtils.getVignetteStudioFolder()));
			if(mode == Mode.OnePass) {
				// In OnePass only the pass-2 builder is given to the monitor.
				new Thread(new FfmpegMonitor(pbMp4Pass2, 
						new ArrayList<ConversionListener>(listeners), video, true)).start();
			} else {
				new Thread(new FfmpegMonitor(pbMp4Pass1, pbMp4Pass2,
					new ArrayList<ConversionListener>(listeners), video, true)).start();
			}
		} catch (URISyntaxException e) {
			e.printStackTrace();
			// A URISyntaxException from locating ffmpeg goes to the listeners as an error, while
			// an IOException propagates to the caller.
			notifyError(e, listeners, video);
		}
	}
	
	public void convertToImageSequence(File video, File destinationFolder, String outFilePrefix) throws IOException {
		try {
			List<String> cmds = new ArrayList<String>();
			cmds.add(getFfmpegExecutable());
			cmds.add("-i");
			cmds.add(video.getAbsolutePath());
			cmds.addAll(Arrays.asList(ARGS_IMGSEQ));
			// The %05d pattern numbers the frames: with folder /out and prefix "f", ffmpeg writes
			// /out/f00001.jpg, /out/f00002.jpg and so on.
			cmds.add(destinationFolder.getAbsolutePath() + File.separator + outFilePrefix + "%05d.jpg");
			
			ProcessBuilder pb = new ProcessBuilder(cmds.toArray(new String[0]));
			
			pb.redirectErrorStream(true);
			this.monitor = new FfmpegMonitor(pb, 
					new ArrayList<ConversionListener>(listeners), video, false);
			new Thread(monitor).start();
		} catch (URISyntaxException e) {
			e.printStackTrace();
			notifyError(e, listeners, video);
		}
	}
	
	public void convertToThumbnail(File video, final ThumbnailCreatedListener listener) throws IOException {
		try {
			// On a cache hit the listener is called synchronously on the caller's thread, and the
			// PNG is read from disk again without running ffmpeg.
			if(THUMB_FILE_CACHE.containsKey(video.getAbsolutePath())) {
				listener.onThumbnailCreated(video, getThumbnailFromFile(THUMB_FILE_CACHE.get(video.getAbsolutePath())));
				return;
			}
			final String outname = FileUtils.getVignetteStudioFolder() + File.separator + "thumb" + UUID.randomUUID().toString() + ".png";
			
			List<String> cmds = new ArrayList<String>();
			cmds.add(getFfmpegExecutable());
			cmds.add("-i");
			cmds.add(video.getAbsolutePath());
			// Off Windows the unquoted form is used, since ProcessBuilder passes arguments without
			// a shell to strip quotes.
			if(OsDetection.isWindows()) cmds.addAll(Arrays.asList(ARGS_THUMB));
			else cmds.addAll(Arrays.asList(ARGS_THUMB_MAC));
			cmds.add(outname);
			
			ProcessBuilder pb = new ProcessBuilder(cmds.toArray(new String[0]));
			
			pb.redirectErrorStream(true);
			// The monitor gets a single private listener instead of the registered ones, so
			// thumbnail runs never report to them.
			new Thread(new FfmpegMonitor(pb, Arrays.asList(new ConversionListener[] {
				new ConversionListener() {
					public void onProgress(File fileConverting, Integer current, Integer max, boolean mp4) {
					}
					public void onFinish(File fileConverting, Boolean success, boolean mp4) {
						// A null success counts as failure, and only a success is cached; the
						// image read is still attempted either way.
						if(success != null && success) {
							THUMB_FILE_CACHE.put(fileConverting.getAbsolutePath(), outname);
						}
						try {
							listener.onThumbnailCreated(fileConverting, getThumbnailFromFile(outname));
						} catch(IOException e) {
							// ImageIO.read throws IOException when the file cannot be read, for
							// example if ffmpeg produced no PNG.
							listener.onThumbnailFailure(e);
						}
					}
					// Errors reported by the monitor are dropped here.
					public void onError(File fileConverting, Exception e) {
					}
				}
			}), video, false)).start();
		} catch (URISyntaxException e) {
			e.printStackTrace();
			listener.onThumbnailFailure(new IOException(e));
		}
	}
	
	/**
	 * ImageIO.read returns null when no installed reader can decode the file.
	 */
	private Image getThumbnailFromFile(String name) throws IOException {
		File filePath = new File(name);
		return ImageIO.read(filePath);
	}
	
	/**
	 * Looks in this order: the studio folder copy, then a classpath resource usable as a file,
	 * then extraction from the jar. After extraction it returns the studio-folder path without
	 * checking that the file now exists.
	 */
	private String getFfmpegExecutable() throws URISyntaxException, IOException {
		String ffmpegLoc = null;
		String eclipseFfmpegLoc = null;
		
		if(OsDetection.isWindows()) {
			ffmpegLoc = FFMPEG_WINDOWS;
			eclipseFfmpegLoc = ECLIPSE_FFMPEG_WINDOWS;
		} else if(OsDetection.isMac()) {
			ffmpegLoc = FFMPEG_MAC;
			eclipseFfmpegLoc = ECLIPSE_FFMPEG_MAC;
		} else {
			ffmpegLoc = FFMPEG_LINUX;
			eclipseFfmpegLoc = ECLIPSE_FFMPEG_LINUX;
		}
		
		File ffmpegDest = new File(FileUtils.getVignetteStudioFolder());
		File ffmpeg = new File(ffmpegDest.getAbsolutePath() + File.separator + ffmpegLoc);
		File eclipseFfmpeg = null;
		// getResource returns null when the resource is absent, and toURI().getPath() is null for
		// opaque URIs such as jar: ones, so only a resource on the file system is accepted.
		if(getClass().getResource(eclipseFfmpegLoc) != null && getClass().getResource(eclipseFfmpegLoc).toURI().getPath() != null) {
			eclipseFfmpeg = new File(getClass().getResource(eclipseFfmpegLoc).toURI().getPath());
		}
		
		if(ffmpeg.exists()) {
			// Files written by copyZipEntry carry no executable permission, so the bit is set
			// before the path is returned.
			ffmpeg.setExecutable(true);
			return ffmpeg.getAbsolutePath();
		} else if(eclipseFfmpeg != null && eclipseFfmpeg.exists()) {
			eclipseFfmpeg.setExecutable(true);
			return eclipseFfmpeg.getAbsolutePath();
		} else {
			CodeSource src = getClass().getProtectionDomain().getCodeSource();
			if(src != null) {
				URL jar = src.getLocation();
				// The code source location is treated as a jar file and opened as a zip.
				ZipFile file = new ZipFile(new File(jar.toURI().getPath()));
				try {
				for(Enumeration<?> entries = file.entries(); entries.hasMoreElements();) {
					ZipEntry entry = (ZipEntry)entries.nextElement();
					// Every entry under resources/ffmpeg/ is copied, including the binaries for
					// the other operating systems.
					if(entry.getName().startsWith("resources/ffmpeg/")) {
						copyZipEntry(entry, file, ffmpegDest);
					}
				}
				} finally {
					file.close();
				}
			}
		}
		
		ffmpeg.setExecutable(true);
		return ffmpeg.getAbsolutePath();
	}
	
	private static void copyZipEntry(ZipEntry entry, ZipFile file, File rootDir) throws IOException {
		// The entry name keeps its resources/ffmpeg/ prefix, so resources/ffmpeg/linux/ffmpeg
		// lands at studio/resources/ffmpeg/linux/ffmpeg, the path getFfmpegExecutable checks
		// first.
		File out = new File(rootDir.getAbsolutePath() + File.separator + entry.getName());
		
		// Anything already present is left as it is, so extraction runs only once per file.
		if(out.exists()) {
			return;
		}
		
		System.out.println("Copying to " + out.getAbsolutePath());
		
		// Only directory entries create folders, so a file entry needs its directory entry to have
		// been handled earlier in the zip's order.
		if(entry.isDirectory()) {
			out.mkdirs();
		} else {
			InputStream is = null;
			OutputStream os = null;
			
			try {
				is = file.getInputStream(entry);
				os = new FileOutputStream(out);
				
				byte[] buffer = new byte[4096];
				int read = -1;
				
				while((read = is.read(buffer)) != -1) {
					os.write(buffer, 0, read);
				}
			} finally {
				if(is != null) {
					is.close();
				}
				if(os != null) {
					os.close();
				}
			}
		}
	}
	
	/**
	 * These helpers call each listener in list order on the calling thread.
	 */
	static void notifyError(Exception e, List<ConversionListener> listeners, File file) {
		for(ConversionListener listener : listeners) {
			listener.onError(file, e);
		}
	}
	
	static void notifyProgress(int current, int max, 
			List<ConversionListener> listeners, File file, boolean mp4) {
		for(ConversionListener listener : listeners) {
			listener.onProgress(file, current, max, mp4);
		}
	}
	
	static void notifyFinished(boolean success, List<ConversionListener> listeners, 
			File file, boolean mp4) {
		for(ConversionListener listener : listeners) {
			listener.onFinish(file, success, mp4);
		}
	}
	
	/**
	 * Valid only after convertToImageSequence has set the monitor.
	 */
	public double getFramerate() {
		return monitor.getFramerate();
	}
	
	public static void main(String[] args) throws IOException {
		VideoConverterHelper helper = new VideoConverterHelper();
		helper.addConversionListener(new ConversionListener() {
			@Override
			public void onProgress(File fileConverting, Integer current, Integer max, boolean mp4) {
				// Casting before dividing avoids integer division: current 30 and max 120 give
				// 25.0, not 0.
				double percent = (double)current / (double)max * 100;
				String type = "mp4";
				
				System.out.println("Converting " + fileConverting.getAbsolutePath() + ", " 
					+ type + " , " + percent + "% complete.");
			}

			@Override
			public void onFinish(File fileConverting, Boolean success, boolean mp4) {
				String type = "mp4";
				
				System.out.println("Converting " + fileConverting.getAbsolutePath() + ", " 
					+ type + ", complete " + (success ? "success" : "failed"));
			}

			@Override
			public void onError(File fileConverting, Exception e) {
				e.printStackTrace();
			}
		});
		// Runs a two-pass conversion of a fixed input path, with a listener that logs progress and
		// completion to the console.
		helper.convert(new File("C:\\Program Files\\sample!!!!!.wmv"), 
				new File("outfold.mp4"), Mode.TwoPass);
	}
}
