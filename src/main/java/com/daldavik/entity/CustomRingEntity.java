/*
 * Keeps one static result string for the whole process; each set overwrites the previous value.
 */
package com.daldavik.entity;

public class CustomRingEntity {
	private static String operResult;//下载的设置结果

	public static String getOperResult() {
		return operResult;
	}

	public static void setOperResult(String operResult) {
		CustomRingEntity.operResult = operResult;
	}
	
}
