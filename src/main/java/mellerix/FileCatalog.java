/*
 * Maps file names to File objects for each file under a directory tree whose name ends with the
 * given extension, compared case-insensitively. The constructor scans the tree recursively at
 * once. A path that is not a directory yields an empty catalog and a console message.
 */
package mellerix;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Enumeration;
import java.util.Hashtable;

public class FileCatalog extends Hashtable
{
	String dirName;
	String ext;
	File rootDir;
	FileExtension fxFilter;
	
	class FileExtension implements FilenameFilter {
		private String extension;

		public FileExtension(String extension) {
			this.extension = extension.toUpperCase();
		}

		public boolean accept(File file, String fileName) {
			return fileName.toUpperCase().endsWith(extension);
		}
	}

	public FileCatalog(String dirName, String ext) {
		super();
		this.dirName = dirName;
		this.ext = ext.toUpperCase();
		this.fxFilter = new FileExtension(this.ext);
		rootDir = new File(dirName);
		if (! rootDir.isDirectory()) {
			System.out.println(dirName + " not a directory");
		} else {
			find(rootDir);
		}
	}

	void find(File rootDir) {
		File[] files = rootDir.listFiles();
		for (int i=0; i<files.length; i++) {
			if (files[i].isDirectory()) {
				find(files[i]);
			} else {
				if (files[i].getName().toUpperCase().endsWith(ext)) {
					// Keys are bare file names, so when two matching files in different folders
					// share a name, only the one found last is kept.
					super.put(files[i].getName(),files[i]);
				}
			}
		}
	}
	public static void main(String[] args) {
		FileCatalog fx = new FileCatalog(args[0],args[1]);
		Enumeration e = fx.keys();
		while (e.hasMoreElements()) {
			String key = (String)e.nextElement();
			File f = (File)fx.get(key);
			try {
				System.out.println("key(" + key + "), file(" + f.getCanonicalPath() + ")");
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
