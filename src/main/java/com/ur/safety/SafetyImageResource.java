/*
 * Static, non-instantiable access point for safety icons. ImageLoader looks each file up on the
 * class path and then on the file system. It wraps the result in an ImageIcon whose description is
 * the full resource path, and caches it by file name so later calls return the same instance. When
 * isG5 is set, the static initializer loads move-home.png once up front. asResource turns such an
 * icon back into a class-path URL using that description.
 */
package com.ur.safety;

import com.ur.lang.resources.Key;
import com.ur.util.logging.Log;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;

public final class SafetyImageResource {

	private SafetyImageResource() {
	}

	private static boolean isG5 = true;

	static {
		if (isG5) { // simple test for if resources are available if running outside of G5, e.g. in
					// unit tests.
			tryGetImage("move-home.png");
		}
	}

	/**
	 * isG5 picks the directory prefix, and the file name is appended unchanged.
	 */
	private static Icon tryGetImage(final String fileName) {
		if (isG5) {
			return ImageLoader.getIconImage("/images/icons/", fileName);
		} else {
			return ImageLoader.getIconImage("<g3ImagesDir>", fileName);
		}
	}

	@Key("move-home.png")
	public static Icon moveHome() {
		return tryGetImage("move-home.png");
	}

	public static URL asResource(final Icon iconFromImageResource) {
		// Works only on ImageIcon instances; for icons from this class the description is a full
		// path such as /images/icons/move-home.png, which getResource resolves from the class-path
		// root because of the leading slash.
		final URL resource = SafetyImageResource.class.getResource(((ImageIcon) iconFromImageResource).getDescription());
		return resource;
	}

	private static final class ImageLoader {

		private static final HashMap<String, Icon> cachedIconResources = new HashMap<String, Icon>();

		static Icon getIconImage(final String path, final String resource) {
			// The cache key is the file name alone, without the directory, so the same name
			// requested under another path returns the icon cached first.
			if (!cachedIconResources.containsKey(resource)) {
				final String resourcePath = path + resource;
				cachedIconResources.put(resource, new ImageIconWrapper(resourcePath, ImageLoader.tryToLoadImage(resourcePath)));
			}
			return cachedIconResources.get(resource);
		}

		/**
		 * A missing class-path resource is turned into an IOException, so both failure cases fall
		 * through to reading the same string as a file path; null comes back only when both
		 * attempts fail, each failure logged as a warning.
		 */
		private static BufferedImage tryToLoadImage(final String resource) {
			try {
				final URL url = ImageLoader.class.getResource(resource);
				if (url == null) {
					throw new IOException("Resource '" + resource + "' not found on class path.");
				}
				return ImageIO.read(url);
			} catch (IOException bundleException) {
				Log.warning("Failed to load image as bundle resource", bundleException);
				try {
					return ImageIO.read(new File(resource));
				} catch (IOException fileException) {
					Log.warning("Failed to load image as file '" + resource + "'.", fileException);
					return null;
				}
			}
		}

		private static class ImageIconWrapper extends ImageIcon {

			private final String name;
			private final String fullName;

			ImageIconWrapper(final String fullPathToResource, final BufferedImage image) {
				super(image);
				// Keeps the text after the last slash for toString, e.g.
				// /images/icons/move-home.png gives move-home.png; with no slash, lastIndexOf
				// returns -1 and the whole string is kept.
				this.name = fullPathToResource.substring(fullPathToResource.lastIndexOf('/') + 1);
				this.fullName = fullPathToResource;
			}

			@Override
			public String getDescription() {
				return fullName;
			}

			@Override
			public String toString() {
				return "ImageIcon '" + name + "'";
			}
		}
	}
}
