/*
 * Builds a ProcessImageDTO from an IData holding width, height and image bytes. On request it
 * finds the box of pixels that differ from the top-left pixel's color and crops the image to it.
 * The box is found by wrapping the decoded image in an RGBImageFilter and drawing it once. The
 * filter callback writes the instance's coordinate fields and flags, which
 * applyFilterAndSetCroppingCoordinates then copies into the DTO. Because these fields are shared,
 * overlapping calls on one instance would mix their boxes.
 */
package wm.monitor;

import com.wm.data.IData;
import com.wm.data.ValuesEmulator;
import com.wm.monitor.common.util.MonitorException;
import com.wm.monitor.dto.ProcessImageDTO;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.ImageProducer;
import java.awt.image.RGBImageFilter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

import org.imgscalr.Scalr;

/**
 * The crop box fields and their set flags are reset for each image that an instance measures.
 */
public class ImageData {

	private int xCoordinateStart = 0;
	private int yCoordinateStart = 0;
	private int xCoordinateEnd = 0;
	private int yCoordinateEnd = 0;
	
	/**
	 * No flag exists for yCoordinateEnd because every differing pixel overwrites it.
	 */
	private boolean isXCoordinateStartSet;
	private boolean isXCoordinateEndSet;
	private boolean isYCoordinateStartSet;

	public ProcessImageDTO getImageData(IData imageIData, boolean calculateImageCoordinates, boolean isCropImage) throws IOException, MonitorException {
		
		ProcessImageDTO imageDTO = new ProcessImageDTO();
		
		// Both values must be present as Integer; a missing one fails on unboxing with a
		// NullPointerException.
		int width = (Integer) ValuesEmulator.get(imageIData, "width");
		int height = (Integer) ValuesEmulator.get(imageIData, "height");
		imageDTO.setWidth(width);
		imageDTO.setHeight(height);
		
		byte[] imageBytes = (byte[]) ValuesEmulator.get(imageIData, "imageByteArray");
		imageDTO.setImageBytes(imageBytes);

		// Missing bytes return null rather than the partly filled DTO.
		if (imageBytes == null) {
			return null;
		}
		
		if(calculateImageCoordinates) {
			imageDTO = getUpdatedImageDTO(imageDTO, calculateImageCoordinates, isCropImage);
		}

		return imageDTO;
	}


	private ProcessImageDTO getUpdatedImageDTO(ProcessImageDTO imageDTO, boolean calculateImageCoordinates, boolean isCropImage) throws IOException {
		BufferedImage bufferedImageFromBytes = getBufferedImageFromBytes(imageDTO.getImageBytes());
		applyFilterAndSetCroppingCoordinates(imageDTO, bufferedImageFromBytes);

		if (isCropImage) {

			// The crop runs from the box start to the image's right and bottom edges, ignoring the
			// box end, so a 400x300 image with start (20,10) gives a 380x290 result.
			BufferedImage croppedImage = Scalr.crop(bufferedImageFromBytes, xCoordinateStart, yCoordinateStart,
					(imageDTO.getWidth() - xCoordinateStart), (imageDTO.getHeight() - yCoordinateStart),
					new BufferedImageOp[] { Scalr.OP_ANTIALIAS });

			byte[] croppedImageBytes = getBytesFromImage(croppedImage);

			// Width and height are updated to match the cropped bytes.
			imageDTO.setWidth(imageDTO.getWidth() - xCoordinateStart);
			imageDTO.setHeight(imageDTO.getHeight() - yCoordinateStart);

			imageDTO.setImageBytes(croppedImageBytes);
		}

		return imageDTO;
	}

	private void applyFilterAndSetCroppingCoordinates(ProcessImageDTO imageDTO, BufferedImage bufferedImageFromBytes) {
		// The top-left pixel is taken as the background color.
		int color = bufferedImageFromBytes.getRGB(0, 0);
		Image filteredImage = createFilteredImage(bufferedImageFromBytes, new Color(color));
		// Fields are reset before drawing because the filter only narrows or extends existing
		// values. The DTO reads them right after drawImage, relying on the filter having run
		// during that draw.
		xCoordinateStart = yCoordinateStart = xCoordinateEnd = yCoordinateEnd = 0;
		isXCoordinateStartSet = isXCoordinateEndSet = isYCoordinateStartSet = false;
		drawImage(filteredImage);
		
		imageDTO.setxCoordinateStart( xCoordinateStart);
		imageDTO.setyCoordinateStart( yCoordinateStart);
		imageDTO.setxCoordinateEnd( xCoordinateEnd);
		imageDTO.setyCoordinateEnd( yCoordinateEnd);
	}

	private BufferedImage getBufferedImageFromBytes(byte[] imageStream) throws IOException {
		// convert byte array back to BufferedImage
		InputStream in = new ByteArrayInputStream(imageStream);
		return ImageIO.read(in);
	}

	private byte[] getBytesFromImage(BufferedImage image) throws IOException {
		ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();
		// Output is always PNG, whatever format the input bytes used.
		ImageIO.write(image, "png", baos);
		baos.flush();
		byte[] imageByteArray = baos.toByteArray();
		baos.close();
		return imageByteArray;
	}

	/*
	 * Wraps the image in a filter that records the bounding box of all pixels
	 * differing from the given color; pixels themselves pass through unchanged.
	 */
	private Image createFilteredImage(BufferedImage bufferedImg, final Color color) {
		ImageFilter filter = new RGBImageFilter() {
			// the color we are looking for... Alpha bits are set to opaque
			public int markerRGB = color.getRGB() | 0xFF000000;

			// new Color(int) is opaque, so a transparent pixel 0x00FFFFFF never equals the marker
			// 0xFFFFFFFF and counts as content.
			public final int filterRGB(int xCoord, int yCoord, int rgb) {
				if (rgb != markerRGB) {
					if (isXCoordinateStartSet) {
						xCoordinateStart = (xCoord < xCoordinateStart ) ? xCoord : xCoordinateStart;
					} else {
						xCoordinateStart = xCoord;
						isXCoordinateStartSet = true;
					}
					// yCoordinateStart is fixed by the first differing pixel delivered and
					// yCoordinateEnd by the last, which are the top and bottom rows only when
					// pixels arrive top to bottom.
					if (!isYCoordinateStartSet) {
						yCoordinateStart = yCoord;
						isYCoordinateStartSet = true;
					}
					if (isXCoordinateEndSet) {
						xCoordinateEnd = (xCoord > xCoordinateEnd) ? xCoord : xCoordinateEnd;
					} else {
						xCoordinateEnd = xCoord;
						isXCoordinateEndSet = true;
					}
					yCoordinateEnd = yCoord;
				}
				// Pixels are returned unchanged, since the filter only observes.
				return rgb;
			}
		};
		ImageProducer ip = new FilteredImageSource(bufferedImg.getSource(), filter);
		return Toolkit.getDefaultToolkit().createImage(ip);
	}

	/*
	 * Renders the image once so that its filter runs over every pixel.
	 */
	private void drawImage(Image image) {
		// Create a buffered image with transparency
		BufferedImage bufferedImage = new BufferedImage(image.getWidth(null), image.getHeight(null),
				BufferedImage.TYPE_INT_ARGB);
		// Draw the image on to the buffered image
		Graphics2D g2 = bufferedImage.createGraphics();
		g2.drawImage(image, 0, 0, null);
		g2.dispose();
	}

}
