/*
 * Names one package file inside the container by its full path and media type, and derives its
 * leading directory.
 */
package com.zendanor.epub.opf2;

import java.io.Serializable;

import com.zendanor.android.commons.StringUtils;

public class RootFile implements Serializable {

	public String fullPath;

	public String mediaType;

	/**
	 * Null for a null or blank path; the empty string when the text before '/' equals the whole
	 * path; otherwise that text.
	 */
	public String getDirectory() {
		String directory = null;
		if (StringUtils.isNotBlank(this.fullPath)) {
			directory = StringUtils.substringBefore(fullPath, '/');
			if (directory.equals(fullPath)) {
				directory = "";
			}
		}
		return directory;
	}

	public RootFile(String fullPath, String mediaType) {
		this.fullPath = fullPath;
		this.mediaType = mediaType;
	}

	public RootFile(){
		System.out.println("EMPTY Constructor ,,,,,");
	}
	public String getFullPath() {
		return this.fullPath;
	}

	@Override
	public String toString() {
		return "Full-path=" + fullPath + ",media-type=" + mediaType;
	}
}
