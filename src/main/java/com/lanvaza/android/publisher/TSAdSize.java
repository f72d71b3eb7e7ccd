package com.lanvaza.android.publisher;

/**
 * Defines the ad sizes that are supported by Tap Sense ads.
 */
public class TSAdSize {

	private int mWidth;
	private int mHeight;

	/**
	 * Creates an ad size with the given width and height.
	 */
	public TSAdSize(int width, int height) {
		this.mWidth = width;
		this.mHeight = height;
	}

	/**
	 * Two sizes are equal only when both width and height match and the classes are identical, so
	 * a subclass never equals a base instance.
	 */
	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		} else if (other == null) {
			return false;
		} else if (getClass() != other.getClass()) {
			return false;
		} else {
			TSAdSize otherSize = (TSAdSize) other;
			if (mHeight != otherSize.mHeight) {
				return false;
			} else if (mWidth != otherSize.mWidth) {
				return false;
			} else {
				return true;
			}
		}
	}

	/**
	 * Gets the height of this @link TSAdSize.
	 * 
	 * @return the height of this @link TSAdSize
	 */
	public int getHeight() {
		return mHeight;
	}

	/**
	 * Gets the width of this @link TSAdSize.
	 * 
	 * @return the width of this @link TSAdSize
	 */
	public int getWidth() {
		return mWidth;
	}

	/**
	 * Combines height, then width, in step with equals. For example, 320x50 gives 31*(31*1+50)+320
	 * = 2831.
	 */
	@Override
	public int hashCode() {
		int prime = 31;
		int result = 1;
		result = prime * result + mHeight;
		result = prime * result + mWidth;
		return result;
	}

	/** Returns this size as "WIDTHxHEIGHT". */
	@Override
	public String toString() {
		return new StringBuilder().append(mWidth).append("x").append(mHeight)
				.toString();
	}
}
