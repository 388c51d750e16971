/* Stand-in for microlog's net.sf.microlog.midp.file.FileAppender (JSR-75 file appender, not on Maven Central).
 * The project only asks it the size of the file system a file is on (BaseRequest.hasEnoughSpace), never logs
 * through it: hands on to java.io.File. */
package net.sf.microlog.midp.file;

import java.io.File;

public class FileAppender {

	private String fileName;

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public long totalSize() {
		File f = existing();
		return f == null ? 0L : f.getTotalSpace();
	}

	public long usedSize() {
		File f = existing();
		return f == null ? 0L : f.getTotalSpace() - f.getUsableSpace();
	}

	// the file, or its nearest existing parent when it is not written yet: same file system
	private File existing() {
		File f = new File(fileName).getAbsoluteFile();
		while (f != null && !f.exists()) {
			f = f.getParentFile();
		}
		return f;
	}
}
