package dk.dortaren.documentsharing.util.configloading;

import java.io.File;

/**
 * Class to watch for changes of specific file. Be sure to reload after the changes are loaded to be able to detect new changes.
 */
public class FileModifiedWatcher {
	private File file;
	private volatile long lastModified;

	public FileModifiedWatcher(File file) {
		this.file = file;
		// Starts at -1 so the first isModified on an existing file reports true until reload is
		// called.
		lastModified = -1;
	}

	public boolean isModified() {
		// A null or missing file never counts as modified.
		if (file == null || !file.exists()) { return false; }
		return lastModified != file.lastModified();
	}

	/**
	 * Sets this watcher's last modified timestamp to the current timestamp.
	 */
	public void reload() {
		if (file == null || !file.exists()) { return; }
		lastModified = file.lastModified();
	}

	public File getFile() {
		return file;
	}

}
