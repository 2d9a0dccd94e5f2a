/*
 * Runs VideoConverterHelper against a real ffmpeg on the PATH, which first generates a one-second
 * 160x120 test clip at 10 fps. The clip is converted to MP4, made into a thumbnail and split into
 * JPEG frames, and a file holding plain text must fail through the listeners rather than block.
 * Results arrive through callbacks, so Recorder and thumbnail turn them into CompletableFutures
 * that the test waits on with time limits.
 */
package bravabex.vidconvert;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Image;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * Bounds each test as a whole, on top of the 60-second limit of each single wait.
 */
@Timeout(120)
class VideoConverterHelperTest {

	@TempDir
	Path dir;

	/** Records progress and errors, and completes with the finish flag. */
	static class Recorder implements ConversionListener {
		/**
		 * Copy-on-write lists let the test thread read what the callbacks add, even if those
		 * callbacks run on another thread.
		 */
		final List<Integer[]> progress = new CopyOnWriteArrayList<>();
		final List<Exception> errors = new CopyOnWriteArrayList<>();
		final CompletableFuture<Boolean> finished = new CompletableFuture<>();

		public void onProgress(File f, Integer current, Integer max, boolean mp4) {
			progress.add(new Integer[] { current, max });
		}

		public void onError(File f, Exception e) {
			errors.add(e);
		}

		public void onFinish(File f, Boolean success, boolean mp4) {
			// Only the first call sets the value; any later finish report is ignored.
			finished.complete(success);
		}

		/**
		 * Throws TimeoutException if onFinish never arrives within 60 seconds, so a hang fails the
		 * test instead of blocking it.
		 */
		boolean await() throws Exception {
			return finished.get(60, TimeUnit.SECONDS);
		}
	}

	/**
	 * Completes with the Image on success or with the Exception on failure, so callers tell the
	 * outcomes apart with instanceof.
	 */
	static CompletableFuture<Object> thumbnail(File video) throws Exception {
		CompletableFuture<Object> result = new CompletableFuture<>();
		new VideoConverterHelper().convertToThumbnail(video, new ThumbnailCreatedListener() {
			public void onThumbnailCreated(File mediaFile, Image thumb) {
				result.complete(thumb);
			}

			public void onThumbnailFailure(Exception e) {
				result.complete(e);
			}
		});
		return result;
	}

	@Test
	void convertsThumbnailsAndSplitsAClip() throws Exception {
		File clip = dir.resolve("clip.avi").toFile();
		// testsrc with duration 1 and rate 10 yields 10 frames, which is why f00001 to f00010 and
		// a frame rate of 10.0 are expected later.
		Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i",
				"testsrc=duration=1:size=160x120:rate=10", clip.getAbsolutePath()).inheritIO().start();
		assertEquals(0, p.waitFor());

		VideoConverterHelper helper = new VideoConverterHelper();
		Recorder mp4 = new Recorder();
		helper.addConversionListener(mp4);
		File out = dir.resolve("out.mp4").toFile();
		helper.convert(clip, out);
		assertTrue(mp4.await(), () -> "errors: " + mp4.errors);
		assertTrue(out.length() > 0);
		assertFalse(mp4.progress.isEmpty());
		for (Integer[] step : mp4.progress) {
			// Every step needs a positive max and 0 <= current <= max.
			assertTrue(step[1] > 0 && step[0] >= 0 && step[0] <= step[1]);
		}

		Object thumb = thumbnail(clip).get(60, TimeUnit.SECONDS);
		assertTrue(thumb instanceof Image, () -> "thumbnail: " + thumb);
		// The clip is 160 pixels wide, yet the thumbnail is expected to be 640 wide.
		assertEquals(640, ((Image) thumb).getWidth(null));

		// Detaching the MP4 recorder leaves the new recorder as the only one notified of the frame
		// split.
		helper.removeConversionListener(mp4);
		Recorder frames = new Recorder();
		helper.addConversionListener(frames);
		File framesDir = Files.createDirectory(dir.resolve("frames")).toFile();
		helper.convertToImageSequence(clip, framesDir, "f");
		assertTrue(frames.await());
		assertTrue(new File(framesDir, "f00001.jpg").isFile());
		assertTrue(new File(framesDir, "f00010.jpg").isFile());
		assertEquals(10.0, helper.getFramerate());
	}

	@Test
	void aFileThatIsNoVideoFailsWithoutHanging() throws Exception {
		File notVideo = dir.resolve("notes.avi").toFile();
		Files.writeString(notVideo.toPath(), "not a video");

		VideoConverterHelper helper = new VideoConverterHelper();
		Recorder mp4 = new Recorder();
		helper.addConversionListener(mp4);
		helper.convert(notVideo, dir.resolve("out.mp4").toFile());
		// The finish flag is false and at least one error was reported, both within the wait
		// limit.
		assertFalse(mp4.await());
		assertFalse(mp4.errors.isEmpty());

		assertTrue(thumbnail(notVideo).get(60, TimeUnit.SECONDS) instanceof Exception);
	}
}
