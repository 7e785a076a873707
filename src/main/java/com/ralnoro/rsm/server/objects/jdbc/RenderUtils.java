package com.ralnoro.rsm.server.objects.jdbc;

import com.ralnoro.rsm.rmi.RSMStream;
import com.ralnoro.rsm.rmi.RSMStreamAdapter;
import com.ralnoro.rsm.rmi.RSMStreamImpl;
import com.ralnoro.rsm.rmi.RSMUserContext;
import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMRenderOptions;
import com.ralnoro.rsm.server.ServerCore;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.rmi.RemoteException;

/**
 * Utilities for rendering planogram images.
 *
 */
public class RenderUtils {
	 /**
	  * Read once when the class loads. Start the JVM with -DRenderDebug=true to print the render
	  * command and how long it took.
	  */
	 private static boolean m_debug = Boolean.getBoolean("RenderDebug");

	/**
	 * Render a planogram image using SAS3DViewImage.exe.
	 * 
	 * @param x3dStream The source x3d
	 * @param options The render options
	 * @param xtra Extra stuff to place in INI file
	 * @param userContext The user context.
	 * @return A stream of type PNG image data.
	 */
	public static RSMStream getPlanogramImage(RSMStream x3dStream,
			RSMRenderOptions options, RSMStream xtra,
			RSMUserContext userContext) throws RemoteException {
		File x3dFile = null, pngFile = null, iniFile = null;
		try {
			// Record the starting time.
			long stime = System.currentTimeMillis();

			RSMStreamAdapter adapter = new RSMStreamAdapter(x3dStream);

			// We have to create a temporary file and dump the stream
			// to disk, because SAS3DViewImage.exe reads its input
			// from a disk file.
			x3dFile = File.createTempFile("pog", ".x3d");
			RSMUtils.copyStream(adapter, new FileOutputStream(x3dFile));

			// Another temp file is used to store the exe's output
			// (i.e., the generated png image).
			pngFile = File.createTempFile("pog", ".png");

			// Try a few common locations for SAS3DViewImage.exe.
			// The system property will always override.
			String exePath = System.getProperty("SAS3DViewImage.exe", "C:\\Program Files\\SAS\\Shared Files\\SAS3DView\\SAS3DViewImage.exe");
			// The first path that exists wins. The system property, or the default when it is
			// unset, is tried first, then the two fallback folders.
			File exeFile = new File(exePath);
			if (!exeFile.exists()) {
				exePath = "C:\\Program Files\\SAS\\SharedFiles\\SAS3DView\\SAS3DViewImage.exe";
				exeFile = new File(exePath);
			}
			if (!exeFile.exists()) {
				exePath = "C:\\Program Files\\SAS\\SharedFiles(32)\\SAS3DView\\SAS3DViewImage.exe";
				exeFile = new File(exePath);
			}
			// This is reached only when none of the three paths exists. The message reaches the
			// caller as a RemoteException.
			if (!exeFile.exists()) {
				// Let's admit defeat and move on.
				throw new Exception("Unable to resolve SAS3DViewImage.exe.");
			}

			// Every path is wrapped in quotes because it may contain spaces, as the install
			// folders do. Each option ends with a space so the next one can be appended directly.
			String cmd = "\"" + exeFile.getAbsolutePath() + "\" ";
			cmd += "-in \"" + x3dFile.getAbsolutePath() + "\" ";
			cmd += "-out \"" + pngFile.getAbsolutePath() + "\" ";
			// The INI file is written here, before the exe runs, and is a new temp file on every
			// call.
			iniFile = genRenderConfigFile(options, xtra, userContext);
			cmd += "-init \"" + iniFile.getAbsolutePath() + "\" ";
			cmd += "-w " + options.getWidth() + " ";
			cmd += "-h " + options.getHeight() + " ";

			/*
			 * Segment printing mode.
			 */
			if((options.getStartX()>0 && options.getEndX()==-1)) cmd+="-segment 1";
			else if((options.getStartX()==0 && options.getEndX()!=-1.0)) cmd+="-segment 0";
			else if (options.getStartX()>0 && options.getEndX()!=-1){
				// This gives the same flag as the first branch. A positive startX always gives
				// "-segment 1", and startX 0 with an endX gives "-segment 0". Every other case
				// adds no flag, matching the AddPrintSegment entries in the INI file.
				cmd+="-segment 1";
			}
			if (m_debug)
				System.out.println( "NOTE: Render command -  " + cmd);

			// The quoted paths are single arguments, as the Windows command line reads them.
			java.util.List<String> argv = new java.util.ArrayList<String>();
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(cmd);
			while (m.find()) argv.add(m.group(1) != null ? m.group(1) : m.group(2));
			ProcessBuilder pb = new ProcessBuilder(argv);
			pb.redirectErrorStream(true);
			Process p = pb.start();
			p.getOutputStream().close();
			RSMUtils.copyStream(p.getInputStream(), java.io.OutputStream.nullOutputStream());

			// Wait for the process to return...
			p.waitFor();

			// record ending time.
			long etime = System.currentTimeMillis();

			if (m_debug)
				System.out.println("NOTE: PNG image generation took "
						+ (etime - stime) + " milliseconds.");

			// If the exit value isn't zero, something went wrong! :)
			if (p.exitValue() != 0) {
				// A non-zero exit becomes an exception. The catch below passes on only its
				// message.
				throw new Exception("SAS3DViewImage error code "
						+ p.exitValue());
			}

			// The image is read into memory, so that its temp file goes with the others below.
			byte[] png = java.nio.file.Files.readAllBytes(pngFile.toPath());

			// If a GUID was given for caching the result, then save the image
			// into a stream and register it!
			if ((options.getCacheUID() != null) && options.getStartX()==-1) {
				// Only whole images are cached. A startX of -1 means no segment was requested, and
				// segment renders are never registered. The cached stream has its own reader on
				// the same image bytes as the stream returned below.
				RSMStreamImpl rs = new RSMStreamImpl(new ByteArrayInputStream(png));
				ServerCore.getInternalConnection().getSASManager()
						.registerStream(options.getCacheUID(), "PNG", rs);
			}

			// Return a stream wrapped around the image read from the temporarily written file.
			return new RSMStreamImpl(new ByteArrayInputStream(png));
		} catch (Exception e) {
			// Every failure, including a missing exe or a non-zero exit, is printed here and
			// rethrown as a RemoteException that carries only the message.
			e.printStackTrace();
			throw new RemoteException(e.getMessage());
		} finally {
			// Nothing reads the input, output and config files once the exe has run or failed.
			if (x3dFile != null) x3dFile.delete();
			if (pngFile != null) pngFile.delete();
			if (iniFile != null) iniFile.delete();
		}
	}

	/**
	 * Generates a ini file used by SAS3DViewImage.
	 * 
	 * @param options The render options
	 * @param xtra Extra stuff to place in init file
	 * @param userContext The user context.
	 * @return The file
	 */
	public static File genRenderConfigFile(RSMRenderOptions options,
			RSMStream xtra, RSMUserContext userContext) throws Exception {
		// Each line below has the form "Section<TAB> Key<TAB> Value" or "Key<TAB> Value".
		File iniFile = File.createTempFile("render", ".ini");

		// PrintWriter over a raw stream writes in the platform default encoding, including the
		// UTF-8-decoded xtra text.
		PrintWriter writer = new PrintWriter(new FileOutputStream(iniFile));
		writer.println("Enabled\t PrintMode\t True");
		// Line breaks are flattened so the background value cannot spill into extra INI entries.
		writer.println("Color\t Background\t " + singleLine(options.getBackground()));
		writer.println("Color\t Selection\t Red");

		// Map the projection type to the "Projection" entry;
		// anything unlisted falls back to Orthographic.
		switch (options.getProjection()) {
		// FRONT and OBLIQUE both map to Oblique. ORTHOGRAPHIC has no case, so it falls through to
		// Orthographic.
		case RSMRenderOptions.FRONT:
			writer.println("Projection\t  Oblique");
			break;
		case RSMRenderOptions.PERSPECTIVE:
			writer.println("Projection\t  Perspective");
			break;
		case RSMRenderOptions.TOP:
			writer.println("Projection\t  Top");
			break;
		case RSMRenderOptions.BOTTOM:
			writer.println("Projection\t  Bottom");
			break;
		case RSMRenderOptions.LEFT:
			writer.println("Projection\t  Left");
			break;
		case RSMRenderOptions.RIGHT:
			writer.println("Projection\t  Right");
			break;
		case RSMRenderOptions.OBLIQUE:
			writer.println("Projection\t  Oblique");
			break;
		default: {
			writer.println("Projection\t Orthographic");
			break;
		}
		}

		// A view mode outside 0 to 2 writes no ViewMode entry at all.
		switch (options.getViewMode()) {
		case RSMRenderOptions.BLOCK: {
			writer.println("ViewMode\t Block");
			break;
		}
		case RSMRenderOptions.IMAGE: {
			writer.println("ViewMode\t Image");
			break;
		}
		case RSMRenderOptions.FRAME: {
			writer.println("ViewMode\t Frame");
			break;
		}
		}

		// Specify the texture image path
		if (options.getImageURL() != null) {
			writer.println("TextureImagePath\t " + singleLine(options.getImageURL()));
		}

		// Turn off product labels?
		if (!options.getShowLabels()) {
			writer.println("Enabled\t ProductLabels\t False");
		}

		if (options.getShowCrossSectionView()) {
			writer.println("Enabled\t CrossSectionView\t True");
			if (options.getShowProductsOnCrossSectionView()) {
				writer.println("Enabled\t ShowProductsInCrossView\t True");
			} else {
				writer.println("Enabled\t ShowProductsInCrossView\t False");
			}
		}
		// The dim type indexes csvMode directly, so it must be below that array's length. A value
		// of 0 or less writes nothing.
		if (options.getCrossSectionDimType() > 0) {
			writer.println("CrossViewLabelMode\t "
					+ RSMRenderOptions.csvMode[options.getCrossSectionDimType()]);
		}

		// add some metric properties to the ini file to set the units
		if (userContext.getMetricMode()) {
			writer.println("Enabled\t Metric\t True");
		} else {
			writer.println("Enabled\t Metric\t False");
		}

		// Add the rendering properties for peg holes.
		if (options.getShowPegHoles()) {
			writer.println("Enabled\t PegHoles\t True");
		} else {
			writer.println("Enabled\t PegHoles\t False");
		}

		// Add the rendering properties for notches.
		if (options.getShowNotches()) {
			writer.println("Enabled\t Notches\t True");
		} else {
			writer.println("Enabled\t Notches\t False");
		}

		// Fill Patterns
		if (options.getShowFillPatterns()) {
			writer.println("Enabled\t FillPatterns\t True");
		} else {
			writer.println("Enabled\t FillPatterns\t False");
		}

		// Turn debug on?
		if (Boolean.getBoolean("PNGImageDebug")) {
			writer.println("Enabled\t DebugMode\t True");
		}

		/*
		 * Depending on the segment printing values, write
		 * different AddPrintSegment entries.
		 */
		if (options.getStartX() == 0) {
			// With startX 0, endX is the single segment width. For example, endX 36 gives one
			// entry of 36.
			if (options.getEndX() != -1) {
				writer.println("AddPrintSegment " + options.getEndX());
			}
		} else if (options.getStartX() > 0) {
			// write start.
			writer.println("AddPrintSegment " + options.getStartX());
			// With startX 12 and endX 36, the entries are 12 and 24. With endX -1, they are 12 and
			// 1000.
			if (options.getEndX() != -1) {
				writer.println("AddPrintSegment "
						+ (options.getEndX() - options.getStartX()));
			} else {
				// arbitrary number - something to get to end of width
				writer.println("AddPrintSegment 1000");
			}
		}

		// The xtra text goes last, after every generated entry. If it cannot be read, that is only
		// printed, and the file is still written without it.
		if (xtra != null) {
			try {
				RSMStreamAdapter adapter = new RSMStreamAdapter(xtra);
				String otherStuff = RSMUtils.getStreamString(adapter,
						"UTF-8");
				writer.println(otherStuff);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Closing flushes the writer. The exe must not read the file before this point.
		writer.close();
		return iniFile;
	}

	/**
	 * Returns the text of a value for a single INI entry, with any
	 * line breaks turned into spaces.
	 */
	private static String singleLine(Object value) {
		// A null value becomes the text "null". For example, "a\r\nb" becomes "a  b".
		return String.valueOf(value).replace('\r', ' ').replace('\n', ' ');
	}

}
