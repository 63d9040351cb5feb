/*
 * Runs StringTestClass.main with System.out captured and compares the whole printed text, every
 * newline included.
 */
package com.dalrobex.ws.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.dalrobex.ws.StdOut;

public class StringTestClassTest {

	@Test
	public void mainPrintsItsLines() {
		String out = StdOut.capture(() -> StringTestClass.main(new String[0]));
		assertEquals("Starts with / \nsecure\nAppSettings\nb\n0.034\n", out);
	}
}
