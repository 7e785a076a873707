package com.ralnoro.rsm.server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

/**
 * Blank 1x1 images, sent where an object has no image (tool tips, the image servlets).
 * The PNG and the GIF are transparent; the crumb is a white JPEG.
 */
public class BlankImages {

	private static final byte[] BLANK_GIF = {
		0x47, 0x49, 0x46, 0x38, 0x39, 0x61, 0x01, 0x00, 0x01, 0x00, (byte)0x80, 0x00, 0x00,
		0x00, 0x00, 0x00, (byte)0xFF, (byte)0xFF, (byte)0xFF,
		0x21, (byte)0xF9, 0x04, 0x01, 0x00, 0x00, 0x00, 0x00,
		0x2C, 0x00, 0x00, 0x00, 0x00, 0x01, 0x00, 0x01, 0x00, 0x00,
		0x02, 0x02, 0x44, 0x01, 0x00, 0x3B
	};

	private static byte[] m_png = null;
	private static byte[] m_crumb = null;

	/**
	 * A transparent 1x1 PNG.
	 */
	public static synchronized byte[] getBlankPNG() {
		if (m_png == null)
			m_png = write(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB), "png");
		return m_png;
	}

	/**
	 * A transparent 1x1 GIF.
	 */
	public static byte[] getBlankGIF() {
		return BLANK_GIF;
	}

	/**
	 * A white 1x1 JPEG.
	 */
	public static synchronized byte[] getBlankCrumb() {
		if (m_crumb == null) {
			BufferedImage image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
			image.setRGB(0, 0, 0xFFFFFF);
			m_crumb = write(image, "jpg");
		}
		return m_crumb;
	}

	private static byte[] write(BufferedImage image, String format) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, format, out);
		} catch (java.io.IOException e) {
			// a ByteArrayOutputStream does not fail
		}
		return out.toByteArray();
	}
}
