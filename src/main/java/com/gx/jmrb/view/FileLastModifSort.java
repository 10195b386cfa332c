package com.gx.jmrb.view;

import java.io.File;
import java.util.Comparator;

/**
 * Orders files oldest first by lastModified; equal times compare as 0.
 */
public class FileLastModifSort implements Comparator<File> {
	public int compare(File arg0, File arg1) {
		if (arg0.lastModified() > arg1.lastModified()) {
			return 1;
		} else if (arg0.lastModified() == arg1.lastModified()) {
			return 0;
		} else {
			return -1;
		}
	}
}
