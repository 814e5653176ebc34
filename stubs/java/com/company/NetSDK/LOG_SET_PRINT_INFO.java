package com.company.NetSDK;

/** Stand-in for the device SDK struct of this name (see INetSDK): only the fields the app uses. */
public class LOG_SET_PRINT_INFO {
    public boolean bSetFilePath;
    public boolean bSetPrintStrategy;
    public int nPrintStrategy;
}
