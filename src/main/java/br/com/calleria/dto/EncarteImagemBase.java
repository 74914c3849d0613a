/*
 * Plain holder of an image's height and width in pixels; both are 0 until set, and there are no
 * range checks.
 */
package br.com.calleria.dto;

/**
 * Size in pixels of a leaflet page image, used to place the product areas on it.
 */
public class EncarteImagemBase {

	private int height;
	private int width;

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}
}
