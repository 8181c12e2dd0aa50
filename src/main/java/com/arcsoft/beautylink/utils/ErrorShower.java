/*
 * Shows toast messages for server error codes using a context stored once by initialize. The
 * numeric code picks a string resource, and a second argument selects among variants for two of
 * the codes. The convenience overloads reduce to show(code, 1) or to the generic message.
 */
package com.arcsoft.beautylink.utils;

import android.content.Context;
import android.widget.Toast;

import com.arcsoft.beautylink.R;
import com.arcsoft.beautylink.net.res.CommonRes;

public class ErrorShower {
	/**
	 * initialize must set this before any show call, because each Toast needs a context.
	 */
	private static Context mContext;
	
	public static void initialize(Context context) {
		mContext = context;
	}
	
	/**
	 * 根据错误code弹出提示
	 * @param code
	 * @param intext
	 */
	public static void show(int code, int intext) {
		// Each negative code maps to one fixed string resource. Any code without a case, including
		// 0 or a positive value, shows the unknown-error message.
		switch (code){
			case -211: {
				// For -211, intext chooses among three messages. Any other intext value, for
				// example 4, matches nothing and shows no toast.
				switch (intext) {
				case 1:
					Toast.makeText(mContext, R.string.error_m_211_1, Toast.LENGTH_SHORT).show();	
					break;
				case 2:
					Toast.makeText(mContext, R.string.error_m_211_2, Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Toast.makeText(mContext, R.string.error_m_211_3, Toast.LENGTH_SHORT).show();
					break;
				}
				// This break leaves the outer switch; without it, -211 would fall into the -214
				// case and show a second toast.
				break;
			}
				
			// The cases below ignore intext and are not in numeric order, so search by value
			// before adding a code to avoid a duplicate label.
			case -214: {
				Toast.makeText(mContext, R.string.error_m_214, Toast.LENGTH_SHORT).show();
				break;
			}
				
			case -215: {
				Toast.makeText(mContext, R.string.error_m_215, Toast.LENGTH_SHORT).show();
				break;
			}
				
			case -216: {
				Toast.makeText(mContext, R.string.error_m_216, Toast.LENGTH_SHORT).show();
				break;
			}
				
			case -218: {
				Toast.makeText(mContext, R.string.error_m_218, Toast.LENGTH_SHORT).show();
				break;
			}
				
			case -304: {
				Toast.makeText(mContext, R.string.error_m_304, Toast.LENGTH_SHORT).show();
				break;
			}
				
			case -317: {
				Toast.makeText(mContext, R.string.error_m_317, Toast.LENGTH_SHORT).show();
				break;
			}
				
			case -309: {
				Toast.makeText(mContext, R.string.error_m_309, Toast.LENGTH_SHORT).show();
				break;
			}
				
			case -310: {
				Toast.makeText(mContext, R.string.error_m_310, Toast.LENGTH_SHORT).show();
				break;
			}
				
			case -312: {
				Toast.makeText(mContext, R.string.error_m_312, Toast.LENGTH_SHORT).show();
				break;
			}
				
			case -314: {
				// For -314, intext 1 picks the first message and any other value, including 0,
				// picks the second.
				if (intext ==1) {
					Toast.makeText(mContext, R.string.error_m_314_1, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext, R.string.error_m_314_2, Toast.LENGTH_SHORT).show();
				}
				break;
			}
				
			case -220: {
				Toast.makeText(mContext, R.string.error_m_220, Toast.LENGTH_SHORT).show();
				break;
			}
				
			case -221: {
				Toast.makeText(mContext, R.string.error_m_221, Toast.LENGTH_SHORT).show();
				break;
			}
				
			case -222: {
				Toast.makeText(mContext, R.string.error_m_222, Toast.LENGTH_SHORT).show();
				break;
			}
				
			case -219: {
				Toast.makeText(mContext, R.string.error_m_219, Toast.LENGTH_SHORT).show();
				break;
			}
				
			case -206: {
				Toast.makeText(mContext, R.string.error_m_206, Toast.LENGTH_SHORT).show();
				break;
			}
				
			case -208: {
				Toast.makeText(mContext, R.string.error_m_208, Toast.LENGTH_SHORT).show();
				break;
			}
				
			case -226: {
				Toast.makeText(mContext, R.string.error_m_226, Toast.LENGTH_SHORT).show();
				break;
			}
				
			case -300: {
				Toast.makeText(mContext, R.string.error_m_300, Toast.LENGTH_SHORT).show();
				break;
			}
				
			case -301: {
				Toast.makeText(mContext, R.string.error_m_301, Toast.LENGTH_SHORT).show();
				break;
			}
				
			case -303: {
				Toast.makeText(mContext, R.string.error_m_303, Toast.LENGTH_SHORT).show();
				break;
			}
				
			// The cases from -203 on work the same way: one resource each, then break.
			case -203: {
				Toast.makeText(mContext, R.string.error_m_203, Toast.LENGTH_SHORT).show();
				break;
			}
				
			case -204: {
				Toast.makeText(mContext, R.string.error_m_204, Toast.LENGTH_SHORT).show();
				break;
			}
				
			case -302: {
				Toast.makeText(mContext, R.string.error_m_302, Toast.LENGTH_SHORT).show();
				break;
			}
				
			case -201: {
				Toast.makeText(mContext, R.string.error_m_201, Toast.LENGTH_SHORT).show();
				break;
			}
				
			case -202: {
				Toast.makeText(mContext, R.string.error_m_202, Toast.LENGTH_SHORT).show();
				break;
			}
				
			case -316: {
				Toast.makeText(mContext, R.string.error_m_316, Toast.LENGTH_SHORT).show();
				break;
			}
				
			case -207: {
				Toast.makeText(mContext, R.string.error_m_207, Toast.LENGTH_SHORT).show();
				break;
			}
				
			case -209: {
				Toast.makeText(mContext, R.string.error_m_209, Toast.LENGTH_SHORT).show();
				break;
			}
				
			case -205: {
				Toast.makeText(mContext, R.string.error_m_205, Toast.LENGTH_SHORT).show();
				break;
			}
				
			case -212: {
				Toast.makeText(mContext, R.string.error_m_212, Toast.LENGTH_SHORT).show();
				break;
			}
				
			case -213: {
				Toast.makeText(mContext, R.string.error_m_213, Toast.LENGTH_SHORT).show();
				break;
			}
				
			case -311: {
				Toast.makeText(mContext, R.string.error_m_311, Toast.LENGTH_SHORT).show();
				break;
			}
				
			case -308: {
				Toast.makeText(mContext, R.string.error_m_308, Toast.LENGTH_SHORT).show();
				break;
			}
				
			case -217: {
				Toast.makeText(mContext, R.string.error_m_217, Toast.LENGTH_SHORT).show();
				break;
			}
				
			case -313: {
				Toast.makeText(mContext, R.string.error_m_313, Toast.LENGTH_SHORT).show();
				break;
			}
				
			case -210: {
				Toast.makeText(mContext, R.string.error_m_210, Toast.LENGTH_SHORT).show();
				break;
			}
				
			case -225: {
				Toast.makeText(mContext, R.string.error_m_225, Toast.LENGTH_SHORT).show();
				break;
			}
				
			case -224: {
				Toast.makeText(mContext, R.string.error_m_224, Toast.LENGTH_SHORT).show();
				break;
			}
				
			case -223: {
				Toast.makeText(mContext, R.string.error_m_223, Toast.LENGTH_SHORT).show();
				break;
			}
			
			// A new code needs its own case above the default to get a specific message.
			case -330: {
				Toast.makeText(mContext, R.string.error_m_330, Toast.LENGTH_SHORT).show();
				break;
			}
			
			default: {
				Toast.makeText(mContext, R.string.error_unknown, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}
	
	/**
	 * Passes intext 1, so -211 shows its first variant and -314 its first message.
	 */
	public static void show(int code){
		ErrorShower.show(code, 1);
	}
	
	/**
	 * 根据错误Res弹出提示
	 * @param res
	 */
	public static void show(CommonRes res) {
		show(res.getCodeInt());
	}
	
	/**
	 * 显示网络错误
	 */
	public static void showNetworkError(){
		// Shows the same generic resource as the default case of show(code, intext).
		Toast.makeText(mContext, R.string.error_unknown, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 显示未知错误
	 */
	public static void showUnknownError() {
		// Delegates to showNetworkError, so both methods show the same message.
		ErrorShower.showNetworkError();
	}
}
