package com.dalrobex.ws;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class StdOut {

	/** Runs the job and returns what it printed to System.out. */
	public static String capture(Runnable job) {
		PrintStream original = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Autoflush pushes each println into the buffer.
		System.setOut(new PrintStream(out, true));
		try {
			job.run();
		} finally {
			// Restored even when the job throws, so later tests print normally.
			System.setOut(original);
		}
		return out.toString();
	}
}
