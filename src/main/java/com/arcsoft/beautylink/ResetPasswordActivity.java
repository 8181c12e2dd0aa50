/*
 * Sets the user's password in one of two modes decided by the server. onCreate sends
 * CheckPasswordReq, whose reply sets mHasSrcPassword and fades in the OK button plus either the
 * three-field group (old, new, confirm) or the two-field group. On OK the new and confirm texts
 * must match. The screen then sends ResetPasswordReq with old and new hashes, or UpdatePasswordReq
 * with only the new one, and finishes after a valid reply. The shared text watcher reads
 * mHasSrcPassword, so its rule depends on the check reply having arrived.
 */
package com.arcsoft.beautylink;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.arcsoft.beautylink.app.DataTypes;
import com.arcsoft.beautylink.cfg.Config;
import com.arcsoft.beautylink.net.NetRequester;
import com.arcsoft.beautylink.net.req.CheckPasswordReq;
import com.arcsoft.beautylink.net.req.ResetPasswordReq;
import com.arcsoft.beautylink.net.req.UpdatePasswordReq;
import com.arcsoft.beautylink.net.res.CheckPasswordRes;
import com.arcsoft.beautylink.net.res.ResetPasswordRes;
import com.arcsoft.beautylink.net.res.UpdatePasswordRes;
import com.arcsoft.beautylink.utils.ErrorShower;
import com.belrolia.helpers.anims.FadeAnim;
import com.belrolia.helpers.rpc.RPCInfo;
import com.belrolia.helpers.rpc.RPCListener;
import com.belrolia.helpers.rpc.RPCResponse;
import com.belrolia.helpers.utils.SecurityUtils;

public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener, RPCListener {
	
	/**
	 * False until a valid CheckPasswordRes reports HAS_SRC_PASSWORD; it decides both the enable
	 * rule for OK and which request is sent.
	 */
	private boolean mHasSrcPassword;
	
	// 设置标题栏ui
	private void setTitleBar() {
		TextView titleText = (TextView)findViewById(R.id.title_bar_text);
		titleText.setText(R.string.set_mzp_password);
		ImageView titleLImg = (ImageView)findViewById(R.id.title_bar_l_img);
		titleLImg.setImageResource(R.drawable.btn_title_bar_back);
		titleLImg.setOnClickListener(this);
	}
	
	// 设置密码editor
	private void setPasswordEditors() {
		final EditText srcEditor = (EditText)findViewById(R.id.src_pwd_editor);
		final EditText newEditor = (EditText)findViewById(R.id.new_pwd_editor);
		final EditText confirmEditor = (EditText)findViewById(R.id.confirm_pwd_editor);
		// One watcher serves all three fields and recomputes the button state from every field on
		// any change. For example, old "abcdef", new "123456" and confirm "12345" keep OK disabled
		// because confirm has only five characters. Without an old password, the old field is
		// ignored.
		TextWatcher watcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				boolean srcEditorIsOK = srcEditor.getText().length() >= 6;
				boolean newEditorIsOK = newEditor.getText().length() >= 6;
				boolean confirmEditorIsOK = confirmEditor.getText().length() >= 6;
				
				if (mHasSrcPassword) {
					findViewById(R.id.ok_btn).setEnabled(srcEditorIsOK && newEditorIsOK && confirmEditorIsOK);	
				} else {
					findViewById(R.id.ok_btn).setEnabled(newEditorIsOK && confirmEditorIsOK);	
				}
			}
		};
		srcEditor.addTextChangedListener(watcher);
		newEditor.addTextChangedListener(watcher);
		confirmEditor.addTextChangedListener(watcher);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password);
		
		setTitleBar();
		setPasswordEditors();
		
		findViewById(R.id.ok_btn).setOnClickListener(this);
		
		CheckPasswordReq request = new CheckPasswordReq();
		request.CustomerID = Config.getCustomerID();
		request.OAuthToken = Config.getOAuthToken();
		NetRequester.checkPassword(request, this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok_btn: { // 创建密码
			String srcPassword = ((EditText)findViewById(R.id.src_pwd_editor)).getText().toString();
			String newPassword = ((EditText)findViewById(R.id.new_pwd_editor)).getText().toString();
			String confirmPassword = ((EditText)findViewById(R.id.confirm_pwd_editor)).getText().toString();
			// The watcher checks only lengths, so equal text is checked here; a mismatch shows a
			// toast and sends nothing.
			if (!newPassword.equals(confirmPassword)) { // 用户输入密码不一致应有提示
				Toast.makeText(this, R.string.pwd_different, Toast.LENGTH_SHORT).show();
			} else {
				if (mHasSrcPassword) { // 重置密码
					ResetPasswordReq request = new ResetPasswordReq();
					// Uses the same hashing as RegisterActivity: the eight characters at indexes 8
					// to 15 of getMD5String's result.
					request.OldPassword = SecurityUtils.getMD5String(srcPassword).substring(8, 16);
					request.NewPassword = SecurityUtils.getMD5String(newPassword).substring(8, 16);
					request.CustomerID = Config.getCustomerID();
					request.OAuthToken = Config.getOAuthToken();
					NetRequester.resetPassword(request, this);
				} else { // 创建并修改密码
					UpdatePasswordReq request = new UpdatePasswordReq();
					request.Password = SecurityUtils.getMD5String(newPassword).substring(8, 16);
					request.CustomerID = Config.getCustomerID();
					request.OAuthToken = Config.getOAuthToken();
					NetRequester.updatePassword(request, this);
				}
			}
			break;
		}
		case R.id.title_bar_l_img:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRequestOK(RPCInfo rpcInfo, RPCResponse res) {
		if (rpcInfo.getRequest() instanceof CheckPasswordReq) { // 检查mzp用户是否存在密码
			CheckPasswordRes response = (CheckPasswordRes) res;
			// An invalid reply returns early, leaving mHasSrcPassword false and no field group or
			// button faded in.
			if (response.isNotValid()) {
				ErrorShower.show(response);
				return;
			}
			mHasSrcPassword = response.isValid() && response.IsPwd == DataTypes.HAS_SRC_PASSWORD;
			
			if (mHasSrcPassword) { // mzp用户已经设置了密码
				FadeAnim.fadeVisible(findViewById(R.id.three_editors));
				FadeAnim.fadeVisible(findViewById(R.id.ok_btn));
			} else { // mzp用户未设置过密码
				FadeAnim.fadeVisible(findViewById(R.id.two_editors));
				FadeAnim.fadeVisible(findViewById(R.id.ok_btn));
			}
		} else if (rpcInfo.getRequest() instanceof ResetPasswordReq) {
			ResetPasswordRes response = (ResetPasswordRes) res;
			if (response.isValid()) { // 重置密码成功
				Toast.makeText(this, R.string.pwd_set_success, Toast.LENGTH_SHORT).show();
				// Both kinds of successful reply show the same toast and close the screen.
				finish();
			} else { // 重置密码失败
				ErrorShower.show(response);
			}
		} else if (rpcInfo.getRequest() instanceof UpdatePasswordReq) {
			UpdatePasswordRes response = (UpdatePasswordRes) res;
			if (response.isValid()) { // 修改密码成功
				Toast.makeText(this, R.string.pwd_set_success, Toast.LENGTH_SHORT).show();
				finish();
			} else { // 修改密码失败
				ErrorShower.show(response);
			}
		}
	}

	@Override
	public void onRequestError(RPCInfo rpcInfo, Exception ex) {
		// One network-error message covers all three request types.
		ErrorShower.showNetworkError();		
	}

}
