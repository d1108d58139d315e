package com.peltevo.utils;

/** The screen's size, stored by the main screen. */
public class DataUtil {
	public static int screenWidth;
	public static int screenHeight;
}
