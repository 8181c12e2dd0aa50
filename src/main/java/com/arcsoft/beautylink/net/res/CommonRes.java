/*
 * Base for server responses: it holds the string return code, a validity check based on 200, and
 * an empty decode hook that subclasses override.
 */
package com.arcsoft.beautylink.net.res;

import com.belrolia.helpers.rpc.RPCResponse;
import com.belrolia.helpers.utils.EnDeCodeUtils;

import java.io.Serializable;

public abstract class CommonRes extends RPCResponse implements Serializable, EnDeCodeUtils.URLDecodeAble {
    /*
     * 返回码(200 正常)
     */
    public String Code;

    public int getCodeInt() {
        // Integer.parseInt throws NumberFormatException when Code is null or not numeric, and
        // isValid and isNotValid pass that on.
        return Integer.parseInt(Code);
    }

    public boolean isValid() {
        return getCodeInt() == 200;
    }

    public boolean isNotValid() {
        return !isValid();
    }

    @Override
    public void urlDecode() {

    }
}
