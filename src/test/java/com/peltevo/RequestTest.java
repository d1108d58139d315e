package com.peltevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.loopj.android.http.RequestParams;
import com.peltevo.utils.SendAPIRequestUtils;

import org.junit.Test;

public class RequestTest extends AppTestBase {

	@Test
	public void requestsGoToThisMachineAndPasswordsLeaveOnlyAsSaltedHashes() {
		assertTrue(SendAPIRequestUtils.apiService.startsWith("http://127.0.0.1:"));

		String hash = SendAPIRequestUtils.extendsPassMd5("secret1", "13800000000", "1700000000");
		assertEquals(32, hash.length());
		assertEquals(hash, SendAPIRequestUtils.extendsPassMd5("secret1", "13800000000", "1700000000"));
		assertNotEquals(hash, SendAPIRequestUtils.extendsPassMd5("secret1", "13800000000", "1700000001"));

		SendAPIRequestUtils.getParams();
		SendAPIRequestUtils.params.put("method", "b2c.member.signin");
		SendAPIRequestUtils.params.put("member_id", 7);
		RequestParams sent = SendAPIRequestUtils.getParameter(SendAPIRequestUtils.params);
		assertTrue(sent.toString().contains("member_id=7"));
		assertTrue(sent.toString().contains("method=b2c.member.signin"));
	}
}
