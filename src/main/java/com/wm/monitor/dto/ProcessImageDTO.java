/*
 * Carries a process model image's bytes, its width and height, and the start and end corners of
 * its content box, each set and read through plain accessors; the bytes can also be read as Base64
 * text.
 */
package com.wm.monitor.dto;

import java.util.Base64;

/** A process model image with its size and the box of its content. */
public class ProcessImageDTO {

	private int width;
	private int height;
	private byte[] imageBytes;
	/**
	 * The content box runs from (xCoordinateStart, yCoordinateStart) to (xCoordinateEnd,
	 * yCoordinateEnd), and the code enforces no order between start and end.
	 */
	private int xCoordinateStart;
	private int yCoordinateStart;
	private int xCoordinateEnd;
	private int yCoordinateEnd;

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public byte[] getImageBytes() {
		return imageBytes;
	}

	public void setImageBytes(byte[] imageBytes) {
		this.imageBytes = imageBytes;
	}

	/**
	 * Encodes the bytes as standard Base64 text; encodeToString throws NullPointerException when
	 * no bytes were set.
	 */
	public String getEncodedImageBytesAsString() {
		return Base64.getEncoder().encodeToString(imageBytes);
	}

	public int getxCoordinateStart() {
		return xCoordinateStart;
	}

	public void setxCoordinateStart(int xCoordinateStart) {
		this.xCoordinateStart = xCoordinateStart;
	}

	public int getyCoordinateStart() {
		return yCoordinateStart;
	}

	public void setyCoordinateStart(int yCoordinateStart) {
		this.yCoordinateStart = yCoordinateStart;
	}

	public int getxCoordinateEnd() {
		return xCoordinateEnd;
	}

	public void setxCoordinateEnd(int xCoordinateEnd) {
		this.xCoordinateEnd = xCoordinateEnd;
	}

	public int getyCoordinateEnd() {
		return yCoordinateEnd;
	}

	public void setyCoordinateEnd(int yCoordinateEnd) {
		this.yCoordinateEnd = yCoordinateEnd;
	}
}
