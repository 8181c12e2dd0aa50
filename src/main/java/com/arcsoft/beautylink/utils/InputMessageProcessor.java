/*
 * Sends private-letter replies, as text or as an image upload, through NetRequester, and keeps a
 * saved list of failed letters for each boss and customer pair in ObjectSaver. Before a send, the
 * letter is stamped with the boss and customer IDs and taken off that list. It is then attached to
 * the request, so the shared internal listener can save it back as failed when the request errors
 * or the response is not valid. Results and upload progress are passed on to the listeners given
 * to registerListener; while those are null, nothing is passed on.
 */
package com.arcsoft.beautylink.utils;

import com.arcsoft.beautylink.net.NetRequester;
import com.arcsoft.beautylink.net.data.PrivateLetter;
import com.arcsoft.beautylink.net.req.PrivateLetterReplayReq;
import com.arcsoft.beautylink.net.res.CommonRes;
import com.belrolia.helpers.modules.ObjectSaver;
import com.belrolia.helpers.rpc.RPCDataSendListener;
import com.belrolia.helpers.rpc.RPCInfo;
import com.belrolia.helpers.rpc.RPCListener;
import com.belrolia.helpers.rpc.RPCResponse;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class InputMessageProcessor
{
	private static RPCDataSendListener mRPCDataSendListener;
	private static RPCListener mRPCListener;

	/**
	 * Replaces both outer listeners at once; passing null for either stops that kind of
	 * forwarding.
	 */
	public static void registerListener(RPCListener l, RPCDataSendListener dsl)
	{
		mRPCListener = l;
		mRPCDataSendListener = dsl;
	}

	public static void privateLetterReplay(PrivateLetter item, String lng, String lat, String province, String city,
	        String content, String bossId, int customerId, String oauthToken)
	{
		// The IDs must be set before removeItem, because the storage key is built from BossID and
		// CustomerID.
		item.BossID = bossId;
		item.CustomerID = customerId;
		removeItem(item);
		PrivateLetterReplayReq innerReq = new PrivateLetterReplayReq();
		innerReq.Longitude = lng;
		innerReq.Latitude = lat;
		innerReq.Province = province;
		innerReq.City = city;
		innerReq.Content = content;
		innerReq.BossID = bossId;
		innerReq.CustomerID = customerId;
		innerReq.OAuthToken = oauthToken;
		RPCInfo rpc = NetRequester.privateLetterReplay(innerReq, mListener);
		// mListener casts this extra back to PrivateLetter so it can restore a failed letter.
		rpc.setExtra(item);
	}

	public static void privateLetterReplayImg(PrivateLetter item, int customerId, String bossId, String oauthToken,
	        byte[] body) throws InvalidKeyException, NoSuchAlgorithmException, UnsupportedEncodingException
	{
		item.BossID = bossId;
		item.CustomerID = customerId;
		removeItem(item);

		RPCInfo rpc = NetRequester.privateLetterReplayImg(mListener, mDSListener, customerId, bossId, oauthToken, body,
		        "", "", "", "");
		rpc.setExtra(item);
	}

	/**
	 * An error always saves the letter back as failed; a completed request saves it back only when
	 * the CommonRes is not valid. The response is cast to CommonRes without a check.
	 */
	private static RPCListener mListener = new RPCListener()
	{

		@Override
		public void onRequestError(RPCInfo rpc, Exception e)
		{
			PrivateLetter item = (PrivateLetter) rpc.getExtra();
			addItem(item);
			if (mRPCListener != null)
			{
				mRPCListener.onRequestError(rpc, e);
			}
		}

		@Override
		public void onRequestOK(RPCInfo rpc, RPCResponse res)
		{
			PrivateLetter item = (PrivateLetter) rpc.getExtra();
			if (!((CommonRes) res).isValid())
			{
				addItem(item);
			}
			if (mRPCListener != null)
			{
				mRPCListener.onRequestOK(rpc, res);
			}
		}
	};

	private static RPCDataSendListener mDSListener = new RPCDataSendListener()
	{

		@Override
		public void onDataSended(RPCInfo rpc, int progress, int total)
		{
			if (mRPCDataSendListener != null)
			{
				mRPCDataSendListener.onDataSended(rpc, progress, total);
			}
		}
	};

	/**
	 * Storage key is "InputMessage-" plus BossID, "-" and CustomerID, so BossID "7" with
	 * CustomerID 12 gives "InputMessage-7-12". The item is appended with no duplicate check,
	 * marked failed and stamped with the current time.
	 */
	public static void addItem(PrivateLetter item)
	{
		List<PrivateLetter> items = (List<PrivateLetter>) ObjectSaver.read("InputMessage-" + item.BossID + "-"
		        + item.CustomerID);
		if (items == null)
		{
			items = new ArrayList<PrivateLetter>();
		}

		item.bSendFailed = true;
		item.TimeStamp = System.currentTimeMillis();
		items.add(item);
		ObjectSaver.save("InputMessage-" + item.BossID + "-" + item.CustomerID, items);
	}

	/**
	 * Clears the failed flag first, then removes only the first entry equal to the item. The break
	 * stops the loop right after the list changes, before iteration continues. The list is saved
	 * even when nothing matched, so an empty list is written when none was stored.
	 */
	public static void removeItem(PrivateLetter item)
	{
		item.bSendFailed = false;
		List<PrivateLetter> items = (List<PrivateLetter>) ObjectSaver.read("InputMessage-" + item.BossID + "-"
		        + item.CustomerID);
		if (items == null)
		{
			items = new ArrayList<PrivateLetter>();
		}

		for (PrivateLetter m : items)
		{
			if (m.equals(item))
			{
				items.remove(m);
				break;
			}
		}
		ObjectSaver.save("InputMessage-" + item.BossID + "-" + item.CustomerID, items);
	}
}
