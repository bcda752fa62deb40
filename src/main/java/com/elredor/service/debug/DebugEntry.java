package com.elredor.service.debug;

/**
 * One entry of the engine's log. The engine writes each entry as "<type>|<text>", where type 1 is
 * console output, 2 a warning and 3 an error. An entry without a readable type keeps type 0 and
 * its whole line as text.
 */
class DebugEntry {
	int logType = 0;
	String text;

	DebugEntry(String rawEntry) {
		text = rawEntry == null ? "" : rawEntry;
		int separator = text.indexOf('|');
		// A separator at position 0 is not parsed, so a line starting with "|" stays type 0.
		// "2|low disk" gives type 2 and "low disk".
		if (separator > 0) {
			try {
				logType = Integer.parseInt(text.substring(0, separator).trim());
				text = text.substring(separator + 1);
			} catch (NumberFormatException e) {
				// A non-number before the separator keeps the whole line as text.
				logType = 0;
			}
		}
	}
}
