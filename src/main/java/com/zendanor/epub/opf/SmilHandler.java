/*
 * Reads a SMIL media-overlay document into a NavMap and attaches it to the given manifest item
 * when the document ends. Each par element becomes a NavPoint: its text child supplies the label,
 * and its audio child supplies a Timing with a resolved file path and a clip start and end
 * converted to milliseconds by parseClockValue. The NavPoint is added to the map when the par
 * closes, so smil must open first, and text and audio must sit inside a par.
 */
package com.zendanor.epub.opf;

import android.util.Log;

import com.zendanor.android.commons.StringUtils;
import com.zendanor.epub.opf2.ManifestItem;
import com.zendanor.epub.opf2.NavMap;
import com.zendanor.epub.opf2.NavPoint;
import com.zendanor.epub.opf2.Timing;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.Hashtable;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SmilHandler extends DefaultHandler {
	private final String smilTag = "smil";
	private final String versionAttr = "version";
	private final String idAttr = "id";
	private final String prefixAttr = "epub:prefix";
	private final String bodyTag = "body";
	private final String parTag = "par";
	private final String textTag = "text";
	private final String audioTag = "audio";
	private final String srcAttr = "src";
	private final String clipBeginAttr = "clipBegin";
	private final String clipEndAttr = "clipEnd";
	private final String seqTag = "seq";
	private ManifestItem manifestItem;
	private String basePath;

	private NavMap smil;
	private NavPoint par;
	private Timing audio;

	/**
	 * This table is never cleared, so when the current element lacks an attribute, a lookup
	 * returns the latest value any earlier element gave that name.
	 */
	private Hashtable<String, String> attributes;

	private static final String TAG = SmilHandler.class.getSimpleName();

	public SmilHandler(ManifestItem manifestItem, String basePath) {
		this.manifestItem = manifestItem;
		this.basePath = basePath;
		this.attributes = new Hashtable<String, String>();
	}

	/**
	 * Resolves the path of audio src, Example(../text/included/0011.htm)
	 * @param src
	 * @return resolved path
	 */
	private String resolvePath(String src) {
		// Paths are joined by plain concatenation, so basePath must end with a separator; for
		// example "/book/OEBPS/smil/" plus "../audio/c1.mp3" is canonicalised to
		// "/book/OEBPS/audio/c1.mp3".
		String resolved = this.basePath + src;
		// Only paths containing ".." are canonicalised; all others are returned exactly as
		// concatenated.
		if(src.contains("..")) {
			File srcFile = new File (this.basePath + src);
			try {
				resolved = srcFile.getCanonicalPath();
			} catch (IOException e) {
				// If canonicalisation fails, the concatenated path is kept.
				e.printStackTrace();
			}
		}
		return resolved;
	}

	/**
	 * Parses the clockValue 
	 * full-clock-value  ::=  hours ":" minutes ":" seconds ("." fraction)?
	 * partial-clock-value  ::=  minutes ":" seconds ("." fraction)?
	 * timecount-value  ::=  timecount ("." fraction)? (metric)?
	 * metric  ::=  "h" | "min" | "s" | "ms"
	 * timecount ::= 1*DIGIT
	 * hours ::= 2DIGIT   ; range from 00 to 99
	 * minutes ::= 2DIGIT  ; range from 00 to 59
	 * seconds ::= 2DIGIT  ; range from 00 to 59
	 * fraction ::= 1*DIGIT
	 * DIGIT ::= %x30-39  ; 0-9
	 * @param clockValue
	 * @return milliseconds
	 */
	private long parseClockValue(String clockValue) {
		long milliseconds = 0;

		// A missing clipBegin or clipEnd arrives here as null and fails on trim, so audio elements
		// need both attributes.
		String cValue = clockValue.trim();
		if(cValue.contains(":")) {
			  // The part count picks the form: 2 parts is minutes:seconds, 3 is
			  // hours:minutes:seconds, and any other count logs and yields 0.
			  int numParts = cValue.split(":").length;

			  /*full-clock-value  ::=  hours ":" minutes ":" seconds ("." fraction)?*/
			  /*partial-clock-value  ::=  minutes ":" seconds ("." fraction)?*/
			  switch (numParts) {
			  // For example "1:05" gives 60000 + 5000 = 65000 ms.
			  case 2://partial-clock-value
				  String[] minuteSecondsSplit = null;
				  //fraction will be in "ms"
				  if(cValue.contains(".")) {
					  // For example "00:01:05.5" splits into "00:01:05" and "5"; the fraction
					  // gives 500 ms, then 0 h, 1 min and 5 s add 65000, for 65500 ms.
					  String[] fraction = cValue.split("\\.");
					  minuteSecondsSplit = fraction[0].split(":");
					  //"ms" is a minimum unit
					  milliseconds = fractionToMillis(fraction[1]);
				  } else {
					  //If no fraction
					  minuteSecondsSplit = cValue.split(":");
				  }
				  long minutesInMillis = minutesToMillis(minuteSecondsSplit[0]);
				  long secondsInMillis = secondsToMillis(minuteSecondsSplit[1]);
				  milliseconds = milliseconds + minutesInMillis + secondsInMillis;
				  break;
			  case 3://full-clock-value
				  String[] hourMinuteSecondsSplit = null;
				  //fraction will be in "ms"
				  if(cValue.contains(".")) {
					  String[] fraction = cValue.split("\\.");
					  hourMinuteSecondsSplit = fraction[0].split(":");
					  //"ms" is a minimum unit
					  milliseconds = fractionToMillis(fraction[1]);
				  } else {
					  //If no fraction
					  hourMinuteSecondsSplit = cValue.split(":");
				  }
				  long hoursInMillis = hoursToMillis(hourMinuteSecondsSplit[0]);
				  minutesInMillis = minutesToMillis(hourMinuteSecondsSplit[1]);
				  secondsInMillis = secondsToMillis(hourMinuteSecondsSplit[2]);
				  milliseconds = milliseconds + hoursInMillis + minutesInMillis + secondsInMillis;
				  break;
			  default :
				  Log.i(TAG, "Should not come here");
			  }

		} else if (cValue.contains(".")) {/*timecount-value  ::=  timecount ("." fraction)? (metric)?*/
			// A dotted timecount keeps the text after the dot with its unit letters, so each
			// branch strips non-digits before using it.
			String[] split = cValue.split("\\.");
			String fraction = split[1];

			// Units are tested as substrings in the order h, min, s.
			if (cValue.contains("h")) {

				//hours(integer.fraction h) ex 1.2923 h
				//convert fraction to minutes
				fraction = fraction.replaceAll("\\D+","");
				// Only two fraction digits are kept and scaled by 60/100 with integer division:
				// "1.2h" gives 20*60/100 = 12 minutes and "1.29h" gives 29*60/100 = 17 minutes,
				// for 4,320,000 and 4,620,000 ms.
				if (fraction.length() > 2) fraction = fraction.substring(0, 2);
				int minutesFromFraction = 0;
				switch (fraction.length()) {
				case 1:
					//if fraction length is 1 eg 1.2 h -> 1:12
					minutesFromFraction = (Integer.parseInt(fraction+"0") * 60) / 100;
					break;
				case 2:
					//if fraction length is 2 eg 1.29 h -> 1:17.4
					minutesFromFraction = (Integer.parseInt(fraction) * 60) / 100;
					break;
				default:
					//shouldn't come here
					Log.i(TAG, "Should not come here");
					break;
				}
				milliseconds = hoursToMillis(split[0]) + minutesToMillis(String.valueOf(minutesFromFraction));

			} else if (cValue.contains("min")) {

				//minutes(integer.fraction min) ex 1.2923 min
				//convert fraction to seconds
				fraction = fraction.replaceAll("\\D+","");
				// The same scaling gives seconds: "1.5min" yields 50*60/100 = 30 s, so 60000 +
				// 30000 = 90000 ms.
				if (fraction.length() > 2) fraction = fraction.substring(0, 2);
				int secondsFromFraction = 0;

				switch (fraction.length()) {
				case 1:
					//if fraction length is 1 eg 1.2 min -> 1:12
					secondsFromFraction = (Integer.parseInt(fraction+"0") * 60) / 100;
					break;
				case 2:
					//if fraction length is 2 eg 1.29 min -> 1:17.4
					secondsFromFraction = (Integer.parseInt(fraction) * 60) / 100;
					break;
				}

				milliseconds = minutesToMillis(split[0]) + secondsToMillis(String.valueOf(secondsFromFraction));

			} else if (cValue.contains("s")) {

				//seconds (integer.fraction s) ex 1.2923 s
				//convert fraction to ms
				fraction = fraction.replaceAll("\\D+","");
				// For example "1.2923s" keeps the first three fraction digits, 292, giving 1292
				// ms.
				milliseconds = secondsToMillis(split[0]) + fractionToMillis(fraction);

			} else {
				//Per the spec default unit is seconds. Considering seconds.
				
				//seconds (integer.fraction) ex 1.2923 s
				milliseconds = secondsToMillis(split[0]) + fractionToMillis(fraction);
			}

		} else {
			//timecount ::= 1*DIGIT

			//hours(integer h) ex 1 h
			clockValue = clockValue.replaceAll("\\D+","");
			// With no dot and no colon, the digits of the whole value are the count: "3h" gives
			// 10,800,000 ms, "90min" 5,400,000 ms and "12" 12000 ms; "ms" is tested before "s"
			// because "ms" also contains "s", so "250ms" gives 250, and a value with no digits
			// makes the parse throw NumberFormatException.
			if (cValue.contains("h")) {
				milliseconds = hoursToMillis(clockValue);
			} else if (cValue.contains("min")) {
				milliseconds = minutesToMillis(clockValue);
			} else if (cValue.contains("ms")) {
				milliseconds = Long.parseLong(clockValue);
			} else if (cValue.contains("s")) {
				milliseconds = secondsToMillis(clockValue);
			} else {
				//Per the spec default unit is seconds.
				milliseconds = secondsToMillis(clockValue);
			}
		}
		return milliseconds;
	}

	private long hoursToMillis(String hour) {
		return (Integer.parseInt(hour) * 60 * 60 * 1000);
	}

	private long minutesToMillis(String minute) {
		return (Integer.parseInt(minute) * 60 * 1000);
	}

	private long secondsToMillis(String second) {
		return Integer.parseInt(second) * 1000;
	}

	private long fractionToMillis(String fraction) {
		// Pads with zeros and keeps the first three digits as milliseconds: "5" gives 500, "05"
		// gives 50, and "2923" gives 292.
		return Long.parseLong((fraction + "00").substring(0, 3));
	}

	@Override
	public void endDocument() throws SAXException {
		// If no smil element was seen, the map is still null, and null is what gets set.
		this.manifestItem.setNavMap(this.smil);
		super.endDocument();
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (StringUtils.equalsNullSafe(parTag, qName)) {
			// The par is added on its end tag, after its text and audio children have filled it.
			this.smil.getNavPoints().add(this.par);
		}
		super.endElement(uri, localName, qName);
	}

	@Override
	public InputSource resolveEntity(String publicId, String systemId) {
		// Every external entity, such as a DTD, is read as empty text, so the parser loads nothing
		// outside the document.
		return new InputSource(new StringReader(""));
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes atts) throws SAXException {
		int len = atts.getLength();
		for (int i = 0; i < len; i++) {
			this.attributes.put(atts.getQName(i), atts.getValue(i));
		}
		if (StringUtils.equalsNullSafe(this.smilTag, qName)) {
			// The smil element's id attribute becomes the map label and its version attribute the
			// map id.
			this.smil = new NavMap();
			this.smil.setLabel(this.attributes.get(idAttr));
			this.smil.setId(this.attributes.get(versionAttr));
		} else if (StringUtils.equalsNullSafe(parTag, qName)) {
			this.par = new NavPoint();
		} else if (StringUtils.equalsNullSafe(textTag, qName)) {
			// Text and audio write into the most recent par, so they must appear inside one.
			this.par.setLabel(this.attributes.get(srcAttr));
		} else if (StringUtils.equalsNullSafe(audioTag, qName)) {
			this.audio = new Timing();
			// Start and end are stored in milliseconds; the Timing becomes the par's timing, so a
			// second audio in the same par replaces the first.
			this.audio.setText(resolvePath(this.attributes.get(srcAttr)));
			this.audio.setId(this.attributes.get(idAttr));
			this.audio
					.setStart(parseClockValue(this.attributes.get(clipBeginAttr)));
			this.audio.setEnd(parseClockValue(this.attributes.get(clipEndAttr)));
			this.par.setTiming(this.audio);
		}
		super.startElement(uri, localName, qName, atts);
	}

}
