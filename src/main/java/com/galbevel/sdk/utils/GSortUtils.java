package com.galbevel.sdk.utils;

import java.io.File;

public class GSortUtils {

	/**
	 * 按修改时间从旧到新排序，清理时先删除最旧的文件
	 */
	public static void bubbleSort(File[] files) {
		if (files == null) {
			return;
		}
		for (int i = 0; i < files.length - 1; i++) {
			for (int j = 0; j < files.length - 1 - i; j++) {
				if (files[j].lastModified() > files[j + 1].lastModified()) {
					File temp = files[j];
					files[j] = files[j + 1];
					files[j + 1] = temp;
				}
			}
		}
	}
}
