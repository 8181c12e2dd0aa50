package cn.jpush.android.api;

/** Stand-in for the JPush SDK's alias callback type (the app passes null). */
public interface TagAliasCallback {
}
