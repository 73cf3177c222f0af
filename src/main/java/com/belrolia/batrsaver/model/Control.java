/*
 * Base fields shared by profile controls, with ON, OFF and IGNORE as the state values.
 */
package com.belrolia.batrsaver.model;

public abstract class Control {
	public long id;
	public String name;
	public int flags = 0x03;
	public int type;
	public int profileType ;
	public static int ON = 1;
	public static int OFF = 2;
	public static int IGNORE = -1;
}
