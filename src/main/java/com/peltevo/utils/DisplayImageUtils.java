package com.peltevo.utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class DisplayImageUtils {

	public static DisplayImageOptions imageOptions() {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
	}
}
