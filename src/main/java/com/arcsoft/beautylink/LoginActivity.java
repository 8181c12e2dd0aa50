/*
 * Checks the phone number and password length, then sends a login request while a cancelable
 * loading dialog is shown. On success it stores the customer ID and token in Config and posts
 * USER_LOG_ON. When a caller started this screen for a result, it returns RESULT_OK and closes;
 * otherwise it opens MainActivity. Canceling the dialog cancels the pending request through the
 * RPCInfo kept from the call.
 */
package com.arcsoft.beautylink;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.arcsoft.beautylink.app.AppEvents;
import com.arcsoft.beautylink.cfg.Config;
import com.arcsoft.beautylink.net.NetRequester;
import com.arcsoft.beautylink.net.req.LoginReq;
import com.arcsoft.beautylink.net.res.LoginRes;
import com.arcsoft.beautylink.utils.ErrorShower;
import com.belrolia.helpers.modules.EventNotifier;
import com.belrolia.helpers.rpc.RPCInfo;
import com.belrolia.helpers.rpc.RPCListener;
import com.belrolia.helpers.rpc.RPCResponse;
import com.belrolia.helpers.utils.MathUtils;
import com.belrolia.helpers.utils.RegexUtils;
import com.belrolia.helpers.utils.SecurityUtils;

/**
 * 登录：由其他页面以startActivityForResult打开时返回RESULT_OK，由调用者继续原来的操作；
 * 否则（引导页、设置页）登录后打开主界面。
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, RPCListener {

	private EditText mPhoneNumberEditor;
	private EditText mPasswordEditor;

	/**
	 * Always set right after the loading dialog is shown, so onLoadingDialogCanceled has a request
	 * to cancel.
	 */
	private RPCInfo mRPCInfo; // 请求接口对象

	private void setTitleBar() {
		TextView titleText = (TextView)findViewById(R.id.title_bar_text);
		titleText.setText(R.string.login);
		ImageView titleLImg = (ImageView)findViewById(R.id.title_bar_l_img);
		titleLImg.setImageResource(R.drawable.btn_title_bar_back);
		titleLImg.setOnClickListener(this);
	}

	private void setupViews() {
		mPhoneNumberEditor = (EditText)findViewById(R.id.account);
		mPasswordEditor = (EditText)findViewById(R.id.password);
		findViewById(R.id.login).setOnClickListener(this);
		findViewById(R.id.register).setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		setTitleBar();
		setupViews();
	}

	private void beginLogin() {
		LoginReq request = new LoginReq();
		request.Mobile = mPhoneNumberEditor.getText().toString();
		String password = mPasswordEditor.getText().toString();
		// Only the 8 characters at indexes 8 to 15 of the string SecurityUtils.getMD5String
		// returns are sent; SetPasswordActivity builds its Password the same way, and the two must
		// stay alike.
		request.Pwd = SecurityUtils.getMD5String(password).substring(8, 16);
		// Both device fields carry the same app ID from Config.
		request.DeviceToken = Config.getAppID();
		request.DeviceUUID = Config.getAppID();
		mRPCInfo = NetRequester.login(request, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login:
			// The phone number is checked first, so a bad number and a short password produce only
			// the phone toast.
			if (!RegexUtils.isMobilePhoneNumber(mPhoneNumberEditor.getText().toString())) { // 手机号不正确
				showToast(R.string.error_mobile_num);
			} else if (mPasswordEditor.getText().length() < 6) { // 密码不足6位
				showToast(R.string.length_of_pwd);
			} else {
				showLoadingDialog(R.string.logging_in);
				beginLogin();
			}
			break;
		case R.id.register:
			startActivity(new Intent(this, RegisterActivity.class));
			break;
		case R.id.title_bar_l_img:
			finish();
			break;
		}
	}

	@Override
	public void onRequestOK(RPCInfo rpcInfo, RPCResponse response) {
		// LoginReq is the only request this screen sends; other responses are ignored.
		if (rpcInfo.getRequest() instanceof LoginReq) {
			hideLoadingDialog();

			LoginRes res = (LoginRes) response;
			if (res.isValid()) { // 登录成功
				// A CustomerID string that does not parse as an int is stored as 0.
				Config.setCustomerID(MathUtils.tryParseInt(res.CustomerID, 0)); // customerID持久化
				Config.setOAuthToken(res.OAuthToken); // oAuthToken持久化
				// Posted after Config is updated, so listeners reading the customer ID and token
				// get the new values.
				EventNotifier.notify(AppEvents.USER_LOG_ON);
				// getCallingActivity is non-null only when the caller used startActivityForResult.
				if (getCallingActivity() != null) { // 返回调用者继续操作
					setResult(RESULT_OK);
					finish();
				} else { // 跳转到主界面
					// This screen does not call finish here, so it stays in the back stack under
					// MainActivity.
					startActivity(new Intent(this, MainActivity.class));
				}
			} else {
				ErrorShower.show(res);
			}
		}
	}

	@Override
	public void onRequestError(RPCInfo rpcInfo, Exception ex) {
		ErrorShower.showNetworkError();
		hideLoadingDialog();
	}

	@Override
	public void onLoadingDialogCanceled() {
		mRPCInfo.requestCancel();
	}
}
