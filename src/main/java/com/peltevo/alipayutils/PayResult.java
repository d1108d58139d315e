/*
 * Pulls resultStatus out of Alipay's answer string by splitting it on semicolons.
 */
package com.peltevo.alipayutils;

/**
 * The outcome Alipay's pay call answers, in the form resultStatus={..};result={..};memo={..}.
 */
public class PayResult {

	private String resultStatus;

	public PayResult(String rawResult) {
		for (String part : rawResult.split(";")) {
			if (part.startsWith("resultStatus={") && part.endsWith("}")) {
				// For "resultStatus={42};memo={}" this yields "42"; without a matching part the
				// field stays null.
				resultStatus = part.substring("resultStatus={".length(), part.length() - 1);
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
