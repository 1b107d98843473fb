/*
 * Drives read-aloud playback for an EPUB3Reader. Each tick compares the media player's position
 * with the current segment end. Once past it, the timer takes the next SMIL entry from the
 * reader's parIterator and moves the text highlight or starts another audio file. All playback
 * state lives in reader fields that this timer reads and writes. When the entries run out, the
 * timer cancels itself and runs onFinish. onFinish then shows rightWebView with rightSmil, flips
 * the page or hides the controls.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.os.CountDownTimer;
import android.util.Log;

import com.zendanor.epub.opf2.NavPoint;

class SmilPlaybackTimer extends CountDownTimer {

	final EPUB3Reader reader;
	public SmilPlaybackTimer(final EPUB3Reader reader, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.reader = reader;
	}

	private static String jsString(String value) {
		StringBuilder sb = new StringBuilder(value.length() + 16);
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\\' || c == '\'' || c == '"') {
				sb.append('\\').append(c);
			} else if (c < 0x20 || c == 0x2028 || c == 0x2029 || c == '<' || c == '>') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	@Override
	public void onFinish() {
		// Clear Highlighter
		if(reader.highlightedClass != null)
			reader.evaluateScript(reader.activeWebView, "removeClass('"+jsString(reader.highlightedClass)+"')");
		Log.d("EPUB3 Reader", "onFinish() : smilExecutionCompleted : "+reader.smilExecutionCompleted);
		boolean hasAudio = reader.hasAudio(reader.rightSmil);
		// Setting smilExecutionCompleted makes a later finish skip this branch unless the flag is
		// cleared again.
		if((reader.smilExecutionCompleted == false) && hasAudio) {
			reader.smilExecutionCompleted = true;
			reader.resetPlaybackState();
			reader.showContentView(reader.rightWebView, reader.rightSmil);
		}
		else if(reader.pageAutoFlip && (reader.rightSmil != null)) {
			reader.onAudioDone();
		}
		else if(reader.pageAutoFlip) {
			reader.hidePlayControls();
			reader.startPageAutoFlipTimer2();
		}
		else {
			reader.hidePlayControls();
		}
	}

	@Override
	public synchronized void onTick(long millisUntilFinished) {

		try{
			if (reader.mediaPlayer.getCurrentPosition() >= reader.segmentEnd){
				if (reader.parIterator.hasNext()) {
					NavPoint navExt = (NavPoint)reader.parIterator.next();
					// Clear Highlight
					if(reader.highlightedClass != null)
						reader.evaluateScript(reader.activeWebView, "removeClass('"+jsString(reader.highlightedClass)+"')");
					String audioFile = navExt.getTiming().getText();

					if(reader.firstSmilId == null) {
						reader.firstSmilId = audioFile;
					}

					long startTime = navExt.getTiming().getStart();
					long endTime = navExt.getTiming().getEnd();
					// A gap of more than 2000 milliseconds, the unit getCurrentPosition reports,
					// starts playback at this entry. The iterator steps back so the same entry is
					// handled on a later tick, when lastSegmentEnd equals its end and the gap test
					// fails.
					if(startTime - reader.lastSegmentEnd > 2000) {
						reader.lastSegmentEnd = endTime;
						reader.resetPlaybackState();
						reader.parIterator.previous();
						reader.playAudioFile(audioFile, startTime);
					}
					else if(audioFile.equalsIgnoreCase(reader.firstSmilId)){
						reader.firstSmilId = audioFile;
						String id = navExt.getLabel();
						id = id.substring(id.indexOf('#')+1);
						reader.evaluateScript(reader.activeWebView, "highlight('"+jsString(id)+"')");
						reader.segmentEnd = endTime;
						reader.lastSegmentEnd = reader.segmentEnd;
						reader.highlightedClass = id;
					}
					else {
						reader.resetPlaybackState();
						reader.firstSmilId = audioFile;
						reader.segmentEnd = endTime;
						reader.lastSegmentEnd = reader.segmentEnd;
						reader.playAudioFile(audioFile, startTime);
					}

				}
				else {
					// Clean up the playback state
					cancel();
					reader.mediaPlayer.reset();
					onFinish();
				}
			}
		}catch (Exception e){
			e.printStackTrace();
			// Any exception stops the timer without running onFinish.
			cancel();
		}
	}
}
