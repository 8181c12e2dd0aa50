/*
 * Drives sign-up by phone number. Text watchers enable or disable the verify-code and submit
 * buttons, and a sixty-second countdown limits how often a code can be requested. Submit sends one
 * of several request chains, depending on the edition flags. Every reply arrives in onRequestOK or
 * onRequestError, which tell the requests apart by the class of rpcInfo.getRequest(). Each branch
 * then shows an error, sends the next request or opens the next screen. mRPCInfo is reassigned by
 * every request sent here, and mBossID carries the brand ID from the invite-code reply into the
 * account-creation step.
 */
package com.arcsoft.beautylink;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.arcsoft.beautylink.cfg.Config;
import com.arcsoft.beautylink.libs.AppDefine;
import com.arcsoft.beautylink.net.NetRequester;
import com.arcsoft.beautylink.net.req.CheckVerifyCodeReq;
import com.arcsoft.beautylink.net.req.CreateAccountReq;
import com.arcsoft.beautylink.net.req.GetVerifyCodeReq;
import com.arcsoft.beautylink.net.req.InviteCodeReq;
import com.arcsoft.beautylink.net.res.CheckVerifyCodeRes;
import com.arcsoft.beautylink.net.res.CreateAccountRes;
import com.arcsoft.beautylink.net.res.GetVerifyCodeRes;
import com.arcsoft.beautylink.net.res.InviteCodeRes;
import com.arcsoft.beautylink.utils.ErrorShower;
import com.belrolia.helpers.rpc.RPCInfo;
import com.belrolia.helpers.rpc.RPCListener;
import com.belrolia.helpers.rpc.RPCResponse;
import com.belrolia.helpers.utils.MathUtils;
import com.belrolia.helpers.utils.RegexUtils;
import com.belrolia.helpers.utils.SecurityUtils;

public class RegisterActivity extends BaseActivity implements View.OnClickListener, RPCListener{
	
	private EditText mPhoneNumberEditor;
	private EditText mVerifyCodeEditor;
	private EditText mPasswordEditor;
	private EditText mBrandIDEditor;
	private TextView mGetVerifyCodeBtn;
	private TextView mSubmitBtn;
	private TextView mViewAgreementBtn;
	
	/**
	 * Overwritten by each request, including the verify-code request, so onLoadingDialogCanceled
	 * cancels whichever was sent last.
	 */
	private RPCInfo mRPCInfo; // 请求接口对象
	/**
	 * Set in beginSubmit when the brand ID field is non-empty, and read after account creation to
	 * decide whether mBossID is saved.
	 */
	private boolean mIsRequestBossID; // 是否请求了brandid
	/**
	 * Filled from a valid InviteCodeRes before the CreateAccountReq is sent, so on that path it is
	 * set by the time the account reply is handled.
	 */
	private String mBossID; // brandid缓存
	
	/**
	 * Replaced on every tap of the get-code button, and cancelled in onDestroy so its callbacks
	 * stop updating views after the activity is gone.
	 */
	private SixtyCountDownTimer mCountDownTimer; // 定时器
	
	private void setTitleBar() {
		TextView titleText = (TextView)findViewById(R.id.title_bar_text);
		titleText.setText(R.string.register);
		ImageView titleLImg = (ImageView)findViewById(R.id.title_bar_l_img);
		titleLImg.setImageResource(R.drawable.btn_title_bar_back);
		titleLImg.setOnClickListener(this);
	}

	private void setViewRefs() {
		mPhoneNumberEditor = (EditText)findViewById(R.id.account);
		mVerifyCodeEditor = (EditText)findViewById(R.id.verify_code);
		mGetVerifyCodeBtn = (TextView)findViewById(R.id.get_verify_code);
		mPasswordEditor = (EditText)findViewById(R.id.edit_password);
		mBrandIDEditor = (EditText)findViewById(R.id.brand_id);
		mSubmitBtn = (TextView)findViewById(R.id.submit);
		mViewAgreementBtn = (TextView)findViewById(R.id.view_agreement);
	}

	/**
	 * Enables submit only when the phone text passes RegexUtils.isMobilePhoneNumber, the code is
	 * non-empty and the password has at least six characters. For example, a five-character
	 * password keeps it disabled. The brand ID is not checked because beginSubmit handles it being
	 * empty.
	 */
	private void setIsSubmitBtn() {
		boolean phoneNumberEditorIsOK = RegexUtils.isMobilePhoneNumber(mPhoneNumberEditor.getText().toString());
		boolean verifyCodeEditorIsOK = mVerifyCodeEditor.getText().length() > 0;
		boolean passwordEditorIsOK = mPasswordEditor.getText().length() >= 6;
		
		mSubmitBtn.setEnabled(phoneNumberEditorIsOK && 
				verifyCodeEditorIsOK && 
				passwordEditorIsOK);
	}
	
	private void setupViews() {
		mPhoneNumberEditor.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The get-code button follows only the phone number's validity; the countdown
				// disables it again on each tick.
				mGetVerifyCodeBtn.setEnabled(RegexUtils.isMobilePhoneNumber(s.toString()));
				setIsSubmitBtn();
			}
		});
		mVerifyCodeEditor.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				setIsSubmitBtn();
			}
		});
		mPasswordEditor.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				setIsSubmitBtn();
			}
		});
		// 标准版组件隐藏
		if (AppDefine.IS_CUSTOMIZED_EDITION) {
			// In the customized edition the brand ID field and both separators are hidden, so no
			// brand ID can be entered.
			findViewById(R.id.brand_id_splitter_0).setVisibility(View.GONE);
			findViewById(R.id.brand_id).setVisibility(View.GONE);
			findViewById(R.id.brand_id_splitter_1).setVisibility(View.GONE);
		}
		
		mGetVerifyCodeBtn.setOnClickListener(this);
		mSubmitBtn.setOnClickListener(this);
		mViewAgreementBtn.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		// setViewRefs must run before setupViews, which attaches listeners to the views it looks
		// up.
		setTitleBar();
		setViewRefs();
		setupViews();
	}
	
	/**
	 * onRequestOK acts on this reply only when it is invalid; the countdown started on click needs
	 * nothing more.
	 */
	private void beginGetVerifyCode() {
		GetVerifyCodeReq request = new GetVerifyCodeReq();
		request.Mobile = mPhoneNumberEditor.getText().toString();
		mRPCInfo = NetRequester.getVerifyCode(request, this);
	}

	/**
	 * In the common edition, a non-empty brand ID first goes through the invite-code check, and
	 * that reply then sends CreateAccountReq. An empty brand ID checks the verify code instead and
	 * hands off to ConcernBrandActivity. Otherwise the account is created directly with BossID
	 * "NO_ID".
	 */
	private void beginSubmit() {
		if (AppDefine.IS_COMMON_EDITION) { // 精简版
			mIsRequestBossID = mBrandIDEditor.getText().length() > 0;
			if (mBrandIDEditor.getText().length() > 0) {
				InviteCodeReq request = new InviteCodeReq();
				request.InviteCode = mBrandIDEditor.getText().toString();
				mRPCInfo = NetRequester.inviteCode(request, this);
			} else {
				CheckVerifyCodeReq request = new CheckVerifyCodeReq();
				request.Mobile = mPhoneNumberEditor.getText().toString();
				request.VerfiyCode = mVerifyCodeEditor.getText().toString();
				mRPCInfo = NetRequester.checkVerifyCode(request, this);
			}
		} else { // 定制版
			CreateAccountReq request = new CreateAccountReq();
			request.BossID = "NO_ID";
			request.Mobile = mPhoneNumberEditor.getText().toString();
			request.VerifyCode = mVerifyCodeEditor.getText().toString();
			String password = mPasswordEditor.getText().toString();
			// The password goes out as the eight characters at indexes 8 to 15 of getMD5String's
			// result, the same transform the invite path uses in onRequestOK.
			request.Password = SecurityUtils.getMD5String(password).substring(8, 16);
			mRPCInfo = NetRequester.createAccount(request, this);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_verify_code: {
			// A fresh timer starts before the request is sent; its ticks lock the phone field so
			// the number cannot change during the countdown.
			mCountDownTimer = new SixtyCountDownTimer();
			mCountDownTimer.start();
			beginGetVerifyCode();
			break;
		}
		case R.id.submit:
			// The dialog stays up until the chain ends. onRequestOK hides it on the verify-code or
			// create-account reply, or on a failed invite-code reply.
			showLoadingDialog();			
			beginSubmit();
			break;
		case R.id.view_agreement:
			startActivity(new Intent(this, ProtocolActivity.class));
			break;
		case R.id.title_bar_l_img:
			finish();
			break;
		}
	}

	@Override
	public void onRequestOK(RPCInfo rpcInfo, RPCResponse res) {
		// 当前请求是获取验证码吗？
		if (rpcInfo.getRequest() instanceof GetVerifyCodeReq) {
			GetVerifyCodeRes response = (GetVerifyCodeRes) res;
			if (response.isNotValid()) { // 获取验证码状态是否有效
				ErrorShower.show(response);
			}
		} else if (rpcInfo.getRequest() instanceof CheckVerifyCodeReq) { // 当前请求是校验验证码吗？
			// On success the mobile number, VerfiyCodeToken and the plain password go to
			// ConcernBrandActivity with REQUEST_TYPE 0, and this screen is not finished.
			hideLoadingDialog();
			
			CheckVerifyCodeRes response = (CheckVerifyCodeRes) res;
			if (response.isValid()) { // 校验验证码状态是否有效
				Intent intent = new Intent(this, ConcernBrandActivity.class);
				intent.putExtra("REQUEST_TYPE", 0);
				intent.putExtra("MOBILE_NUMBER", mPhoneNumberEditor.getText().toString());
				intent.putExtra("VERFIY_CODE_TOKEN", response.VerfiyCodeToken);
				intent.putExtra("PASSWORD", mPasswordEditor.getText().toString());
				startActivity(intent);
			} else { // 校验验证码返回结果不正确
				ErrorShower.show(response);
			}
		} else if (rpcInfo.getRequest() instanceof CreateAccountReq) { // 当前请求是创造用户吗？
			hideLoadingDialog();
			
			CreateAccountRes response = (CreateAccountRes) res;
			if (response.isValid()) { // 创建用户状态是否有效
				// The customer ID and OAuth token are saved through Config before MainActivity
				// opens; tryParseInt is given 0 as its default.
				Config.setCustomerID(MathUtils.tryParseInt(response.CustomerID,0)); // customerID持久化
				Config.setOAuthToken(response.OAuthToken); // oAuthToken持久化
				if (mIsRequestBossID) { // 如果用户申请了brandid,则保存到本地
					Config.setSelectedBossId(mBossID);
				}
				// 跳转到主界面
				startActivity(new Intent(this, MainActivity.class));
			} else {
				ErrorShower.show(response);
			}
		} else if (rpcInfo.getRequest() instanceof InviteCodeReq) { // 当前的请求是申请邀请码吗？
			// On success the dialog stays up because the account request sent next belongs to the
			// same submit. On failure the dialog is hidden and focus returns to the brand ID
			// field.
			InviteCodeRes response = (InviteCodeRes) res;
			if (response.isValid()) { // 申请邀请码结果是否有效
				mBossID = response.BossID;
				// 创建用户请求
				CreateAccountReq request = new CreateAccountReq();
				request.BossID = response.BossID;
				request.Mobile = mPhoneNumberEditor.getText().toString();
				request.VerifyCode = mVerifyCodeEditor.getText().toString();
				String password = mPasswordEditor.getText().toString();
				request.Password = SecurityUtils.getMD5String(password).substring(8, 16);
				mRPCInfo = NetRequester.createAccount(request, this);
			} else {
				ErrorShower.show(response);
				hideLoadingDialog();
				mBrandIDEditor.requestFocus();
			}
		}
	}

	@Override
	public void onRequestError(RPCInfo rpcInfo, Exception ex) {
		// 当前的请求是获取验证码吗？
		if (rpcInfo.getRequest() instanceof GetVerifyCodeReq) { // 网络请求出现错误
			ErrorShower.showNetworkError();
		} else if (rpcInfo.getRequest() instanceof CheckVerifyCodeReq) {
			ErrorShower.showNetworkError();
			hideLoadingDialog();
		} else if (rpcInfo.getRequest() instanceof CreateAccountReq) {
			ErrorShower.showNetworkError();
			hideLoadingDialog();
		} else if (rpcInfo.getRequest() instanceof InviteCodeReq) {
			ErrorShower.showNetworkError();
			hideLoadingDialog();
		}
	}

	@Override
	protected void onDestroy() {
		// Null when the get-code button was never tapped.
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onLoadingDialogCanceled() {
		mRPCInfo.requestCancel();
	}

	/**
	 * 实现60秒定时器逻辑
	 *
	 */
	private class SixtyCountDownTimer extends CountDownTimer {
		public SixtyCountDownTimer() {
			// 60000 ms in total, with a tick every 1000 ms.
			super(60000, 1000);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			mPhoneNumberEditor.setEnabled(false);
			// 每隔一秒更新ui
			int seconds = (int) (millisUntilFinished / 1000);
			String hint = getString(R.string.will_send_after);
			hint = hint.replace("N", String.valueOf(seconds));
			mGetVerifyCodeBtn.setText(hint);
			mGetVerifyCodeBtn.setEnabled(false);
		}

		@Override
		public void onFinish() {
			// Restores the phone field and offers a resend once the sixty seconds end.
			mPhoneNumberEditor.setEnabled(true);
			mGetVerifyCodeBtn.setText(R.string.resend);
			mGetVerifyCodeBtn.setEnabled(true);
		}
	}
}
