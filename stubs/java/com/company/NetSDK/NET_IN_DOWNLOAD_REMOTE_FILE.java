package com.company.NetSDK;

/** Stand-in for the device SDK struct of this name (see INetSDK): only the fields the app uses. */
public class NET_IN_DOWNLOAD_REMOTE_FILE {
    /** The file's path on the device. */
    public String szFileName;
    /** Where on the phone the file is written. */
    public String szFileDst;
}
