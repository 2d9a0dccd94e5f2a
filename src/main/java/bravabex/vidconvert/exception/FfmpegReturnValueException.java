/*
 * Checked exception whose message reports an ffmpeg return code and names the log file to inspect.
 */
package bravabex.vidconvert.exception;

public class FfmpegReturnValueException
extends Exception
{

	private static final long serialVersionUID = 1L;


	public FfmpegReturnValueException(int ret, String logfile)
	{
		// For example, ret 1 and logfile "conv.log" give "Ffmpeg returned code 1. Check conv.log
		// for details."
		super("Ffmpeg returned code " + ret + ". Check " + logfile + " for details.");
	}

}
