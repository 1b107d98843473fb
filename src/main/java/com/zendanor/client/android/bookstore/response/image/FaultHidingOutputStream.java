package com.zendanor.client.android.bookstore.response.image;

import android.util.Log;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * An output stream that ignores IOExceptions on the underlying output stream.
 * When an exception is encountered, the owning Editor is flagged as having
 * errors, so failures stay isolated to individual OutputStreams and their
 * Editors.
 */
 
class FaultHidingOutputStream extends FilterOutputStream {
    
	/**
	 * hasErrors is only ever set here, never cleared, so one failed call marks the whole edit as
	 * failed.
	 */
	final Editor editor; /* editor flagged when a write fails */

    FaultHidingOutputStream(Editor editor, OutputStream out) {
        super(out);  /*super is FileOutputStream created by passing the file*/
        this.editor = editor;
    }

    /**
     * A failure while closing also marks the edit failed. Unlike the other methods, it is not
     * logged.
     */
    @Override public void close() {
        try {
            out.close(); /* calls FileOutputStream close()*/
        } catch (IOException e) {
            editor.hasErrors = true;
        }
    }

    @Override public void flush() {
        try {
            out.flush();  /* calls FileOutputStream flush()*/
        } catch (IOException e) {
        	Log.d("DiskLruCache", "IOException has error is true");
            editor.hasErrors = true;
        }
    }

    /**
     * Returns normally after a failure, so the caller keeps writing. The lost bytes show up only
     * when commit sees hasErrors.
     */
    @Override public void write(int oneByte) {
    	try {
            out.write(oneByte);  /* it uses the FileOutputStream write method*/
        } catch (IOException e) {
        	Log.d("DiskLruCache", "IOException has error is true");
            editor.hasErrors = true;
        }
    }

    /**
     * Same rule for bulk writes: a failed write is reported only through editor.hasErrors.
     */
    @Override public void write(byte[] buffer, int offset, int length) {
    	 try {
             out.write(buffer, offset, length); /* it uses the FileOutputStream write method*/
         } catch (IOException e) {
        	 Log.d("DiskLruCache", "IOException has error is true");
             editor.hasErrors = true;
         }
    }
}
