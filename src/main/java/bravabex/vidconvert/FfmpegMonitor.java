package bravabex.vidconvert;

import bravabex.presentation.customcomponents.FileUtils;
import bravabex.vidconvert.exception.FfmpegReturnValueException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs one or two ffmpeg passes in order, reporting progress and errors. It sends one finish event
 * to its own copy of the listener list.
 */
class FfmpegMonitor implements Runnable {

	private final ProcessBuilder ffmpeg;
	private ProcessBuilder ffmpegPass2 = null;
	private final List<ConversionListener> listeners;
	private final File fileConverting;
	private final boolean mp4;
	private double framerate = 0;

	/**
	 * Only whole seconds are captured; the fraction after the dot is ignored.
	 */
	private final static Pattern durationPattern = Pattern.compile("Duration: ([0-9]+):([0-9]+):([0-9]+)\\.");
	private final static Pattern timePattern = Pattern.compile("time=([0-9]+):([0-9]+):([0-9]+)\\.");
	private final static Pattern frameratePattern = Pattern.compile("([0-9]*\\.?[0-9]+) fps");

	/**
	 * @param ffmpegPass1 The ffmpeg process builder for the first pass
	 * @param ffmpegPass2 The ffmpeg process builder for the second pass
	 * @param listeners Listeners for progress events
	 * @param fileConverting The file being converted
	 * @param mp4 If the file is converted to mp4
	 */
	public FfmpegMonitor(ProcessBuilder ffmpegPass1, ProcessBuilder ffmpegPass2, List<ConversionListener> listeners, File fileConverting, boolean mp4) {
		this(ffmpegPass1, listeners, fileConverting, mp4);
		this.ffmpegPass2 = ffmpegPass2;
	}

	/**
	 * @param ffmpeg The ffmpeg process builder
	 * @param listeners Listeners for progress events
	 * @param fileConverting The file being converted
	 * @param mp4 If the file is converted to mp4
	 */
	public FfmpegMonitor(ProcessBuilder ffmpeg, List<ConversionListener> listeners, File fileConverting, boolean mp4) {
		this.mp4 = mp4;
		this.ffmpeg = ffmpeg;
		// Copied so later changes to the caller's list do not affect this run.
		this.listeners = new ArrayList<ConversionListener>(listeners);
		this.fileConverting = fileConverting;
	}

	@Override
	public void run() {
		FileWriter logWriter = null;
		boolean success = true;
		// Without a second pass, progress spans a single duration.
		ProcessBuilder[] pbs = (ffmpegPass2 == null ? new ProcessBuilder[] {
				ffmpeg
		} : new ProcessBuilder[] {
				ffmpeg, ffmpegPass2
		});

		for (int i = 0; i < pbs.length; i++) {
			ProcessBuilder pb = pbs[i];
			// A null builder is skipped.
			if (pb == null) {
				continue;
			}

			try {
				final Process proc = pb.start();
				Integer duration = null;
				Integer lastTime = null;
				Integer time;
				StringBuilder sb = new StringBuilder();

				// Read stdout to find current progress
				BufferedInputStream bis = new BufferedInputStream(proc.getInputStream());
				byte[] buffer = new byte[1024];
				int read = -1;

				while ((read = bis.read(buffer)) != -1) {
					// Output is accumulated and rescanned whole on each read.
					sb.append(new String(Arrays.copyOf(buffer, read)));
					Matcher fpsMatcher = frameratePattern.matcher(sb.toString());

					// Only the first fps value found is kept.
					if (fpsMatcher.find() && framerate == 0) {
						framerate = Double.parseDouble(fpsMatcher.group(1));
						System.out.println("Found framerate " + framerate);
					}

					if (duration == null) {
						// Search for duration first
						Matcher matcher = durationPattern.matcher(sb.toString());
						if (matcher.find()) {
							// For example "Duration: 01:02:03." gives 3723 seconds.
							duration = Integer.parseInt(matcher.group(1)) * (60 * 60) + Integer.parseInt(matcher.group(2)) * 60 + Integer.parseInt(matcher.group(3));
						}
					} else {
						// Then search for the encoding time
						time = null;
						Matcher matcher = timePattern.matcher(sb.toString());

						if (matcher.find()) {
							// Found one, compute the time then keep looking for a later match
							do {
								time = (Integer.parseInt(matcher.group(1)) * (60 * 60) + Integer.parseInt(matcher.group(2)) * 60 + Integer.parseInt(matcher.group(3)));

							} while (matcher.find());

							// Clamped so progress never passes the end of this pass.
							time = (time > duration ? duration : time);

							if (lastTime == null || !lastTime.equals(time)) {
								// Progress spans all passes. With duration 100 and two passes,
								// pass two at 40 seconds reports 140 of 200.
								VideoConverterHelper.notifyProgress(i * duration + time, duration * pbs.length, listeners, fileConverting, mp4);
							}
							lastTime = time;
						}
					}

				}

				int ret = proc.waitFor();
				// Dump stuff to the log file
				File log = new File(FileUtils.getVignetteStudioFolder() + File.separator + "log.txt");
				// Opened in append mode, so each pass and conversion adds to the same log.
				logWriter = new FileWriter(log, true);
				logWriter.write("-----------------Converting " + fileConverting.getAbsolutePath() + "----------------\n");
				logWriter.write(pb.command().toString() + "\n");
				logWriter.write(sb.toString());

				// A nonzero exit code reports an error and skips any remaining pass.
				if (ret != 0) {
					VideoConverterHelper.notifyError(new FfmpegReturnValueException(ret, log.getAbsolutePath()), this.listeners, fileConverting);
					success = false;
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				VideoConverterHelper.notifyError(e, this.listeners, fileConverting);
				success = false;
				break;
			} finally {
				if (logWriter != null) {
					try {
						logWriter.close();
					} catch (IOException e) {
						e.printStackTrace();
						VideoConverterHelper.notifyError(e, this.listeners, fileConverting);
					}
				}
			}

		}

		// Sent once, after all passes or after the first failure.
		VideoConverterHelper.notifyFinished(success, this.listeners, fileConverting, mp4);
	}

	public double getFramerate() {
		return framerate;
	}

}
