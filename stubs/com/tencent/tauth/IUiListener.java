package com.tencent.tauth;

/** Stand-in for the QQ SDK's listener type: the app only passes it on. */
public interface IUiListener {
}
