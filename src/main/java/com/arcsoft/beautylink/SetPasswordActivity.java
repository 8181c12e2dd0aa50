/*
 * Sets a password for the logged-in customer: it checks for at least 6 characters and sends the
 * digest part that login uses, under a cancelable loading dialog. On success it toasts, returns
 * RESULT_OK and closes; failures show an error and leave the screen open.
 */
package com.arcsoft.beautylink;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.arcsoft.beautylink.cfg.Config;
import com.arcsoft.beautylink.net.NetRequester;
import com.arcsoft.beautylink.net.req.UpdatePasswordReq;
import com.arcsoft.beautylink.net.res.UpdatePasswordRes;
import com.arcsoft.beautylink.utils.ErrorShower;
import com.belrolia.helpers.rpc.RPCInfo;
import com.belrolia.helpers.rpc.RPCListener;
import com.belrolia.helpers.rpc.RPCResponse;
import com.belrolia.helpers.utils.SecurityUtils;

/**
 * 未设置过密码的用户退出登录前设置密码，设置成功返回RESULT_OK。
 */
public class SetPasswordActivity extends BaseActivity implements View.OnClickListener, RPCListener {

	private EditText mPasswordEditor;

	/**
	 * Set whenever the loading dialog is shown, so canceling the dialog always has a request to
	 * cancel.
	 */
	private RPCInfo mRPCInfo; // 请求接口对象

	// 设置标题栏ui
	private void setTitleBar() {
		TextView titleText = (TextView)findViewById(R.id.title_bar_text);
		titleText.setText(R.string.set_pwd);
		ImageView titleLImg = (ImageView)findViewById(R.id.title_bar_l_img);
		titleLImg.setImageResource(R.drawable.btn_title_bar_back);
		titleLImg.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_password);

		setTitleBar();

		mPasswordEditor = (EditText)findViewById(R.id.pwd_input);
		findViewById(R.id.ok_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok_btn: { // 设置密码
			String password = mPasswordEditor.getText().toString();
			// The length counts the raw text, spaces included; exactly 6 characters pass.
			if (password.length() < 6) { // 密码不足6位
				showToast(R.string.length_of_pwd);
			} else {
				showLoadingDialog();
				UpdatePasswordReq request = new UpdatePasswordReq();
				// The same characters 8 to 15 of the getMD5String result that LoginActivity sends,
				// so the password set here matches a later login.
				request.Password = SecurityUtils.getMD5String(password).substring(8, 16);
				request.CustomerID = Config.getCustomerID();
				request.OAuthToken = Config.getOAuthToken();
				mRPCInfo = NetRequester.updatePassword(request, this);
			}
			break;
		}
		case R.id.title_bar_l_img:
			finish();
			break;
		}
	}

	@Override
	public void onRequestOK(RPCInfo rpcInfo, RPCResponse res) {
		hideLoadingDialog();

		UpdatePasswordRes response = (UpdatePasswordRes) res;
		if (response.isValid()) { // 设置密码成功
			showToast(R.string.pwd_set_success);
			// RESULT_OK is set only on a valid reply, so backing out leaves the caller without it.
			setResult(RESULT_OK);
			finish();
		} else { // 设置密码失败
			ErrorShower.show(response);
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
