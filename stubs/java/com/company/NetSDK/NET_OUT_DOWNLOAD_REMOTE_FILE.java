package com.company.NetSDK;

/** Stand-in for the device SDK struct of this name (see INetSDK): only the fields the app uses. */
public class NET_OUT_DOWNLOAD_REMOTE_FILE {
}
