/*
 * Holds a connection timeout value in a mutable public static field.
 */
package com.dalrobex.ws.util;

public class Constants
{
	
    public static Integer connectTimeout = 50000;
}
