/*
 * Sends MyInfo for the seeded customer through the real request path and records what its listener
 * receives. The myInfo helper waits by idling the main looper until either callback has run, so
 * each assertion sees the response or the exception together with the thread it arrived on. The
 * cases are a good answer, a refused token that comes back as a response carrying an error code, a
 * network failure that comes back as an exception, a cancelled request, and the URL encoding of
 * free text.
 */
package com.arcsoft.beautylink.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.arcsoft.beautylink.TestSupport;
import com.arcsoft.beautylink.net.req.MyInfoReq;
import com.arcsoft.beautylink.net.req.PrivateLetterReplayReq;
import com.arcsoft.beautylink.net.res.MyInfoRes;
import com.belrolia.helpers.rpc.RPCInfo;
import com.belrolia.helpers.rpc.RPCListener;
import com.belrolia.helpers.rpc.RPCResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The net layer under every job: NetRequester through NetClient and the RPC engine to the stub server. */
@RunWith(RobolectricTestRunner.class)
public class NetRequesterTest {

	/** Records what a request's listener is told, and on which thread. */
	private static class Answer implements RPCListener {
		RPCResponse response;
		Exception error;
		/**
		 * Counts both callbacks together; the cancelled test expects it to stay 0.
		 */
		int calls;
		boolean onMainLooper;

		public void onRequestOK(RPCInfo info, RPCResponse response) {
			this.response = response;
			record();
		}

		public void onRequestError(RPCInfo info, Exception e) {
			error = e;
			record();
		}

		private void record() {
			calls++;
			// Overwritten on each call, so it tells only the thread of the last callback.
			onMainLooper = Looper.myLooper() == Looper.getMainLooper();
		}
	}

	private static Answer myInfo(String token) {
		MyInfoReq req = new MyInfoReq();
		req.CustomerID = TestSupport.CUSTOMER_ID;
		req.OAuthToken = token;
		Answer answer = new Answer();
		NetRequester.myInfo(req, answer);
		// Blocks for up to the 15 seconds waitFor allows, idling the main looper so that callbacks
		// posted there can run.
		TestSupport.waitFor(() -> answer.calls > 0);
		return answer;
	}

	@Test
	public void answerArrivesDecodedOnTheMainLooper() {
		Answer answer = myInfo(TestSupport.TOKEN);

		assertTrue(answer.onMainLooper);
		MyInfoRes res = (MyInfoRes) answer.response;
		assertTrue(res.isValid());
		assertEquals(TestSupport.MOBILE, res.Mobile);
		assertFalse(res.UserName, res.UserName.contains("%"));
	}

	@Test
	public void refusedCodeAndNetworkFailureReachTheCaller() throws Exception {
		// A wrong token still arrives through onRequestOK: the refusal is the response's code,
		// -201, not an exception.
		MyInfoRes refused = (MyInfoRes) myInfo("wrong-token").response;
		assertTrue(refused.isNotValid());
		assertEquals(-201, refused.getCodeInt());

		TestSupport.offline(() -> {
			Answer failed = myInfo(TestSupport.TOKEN);
			assertNull(failed.response);
			assertNotNull(failed.error);
			assertTrue(failed.onMainLooper);
			return null;
		});
	}

	@Test
	public void cancelledRequestGetsNoCallback() {
		MyInfoReq req = new MyInfoReq();
		req.CustomerID = TestSupport.CUSTOMER_ID;
		req.OAuthToken = TestSupport.TOKEN;
		Answer cancelled = new Answer();
		NetRequester.myInfo(req, cancelled).requestCancel();

		// Waiting for a second request's answer gives the cancelled one the same time to call
		// back, if it were going to.
		myInfo(TestSupport.TOKEN);
		assertEquals(0, cancelled.calls);
	}

	@Test
	public void freeTextIsUrlEncodedForTheWireAndDecodedFromIt() {
		PrivateLetterReplayReq req = new PrivateLetterReplayReq();
		req.Content = "你好 a+b&c";
		req.urlEncode();
		// A space becomes +, a + becomes %2B and & becomes %26, as form encoding does; the Chinese
		// text becomes its UTF-8 bytes.
		assertEquals("%E4%BD%A0%E5%A5%BD+a%2Bb%26c", req.Content);

		MyInfoRes res = new MyInfoRes();
		res.UserName = "%E5%B0%8F%E7%BE%8E+a%2Bb";
		res.urlDecode();
		assertEquals("小美 a+b", res.UserName);
	}
}
