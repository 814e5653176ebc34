package com.mm.Component.NameSolution;

/**
 * Called back by the name-solution library (set with INameSolution.setP2PMonitor): a device's
 * P2P policy, and the figures of a finished P2P connection.
 */
public interface IDHP2PMonitor {
    void onGetPolicy(String serialNo, int p2pPolicy);

    void onP2PFinish(String ip, String serialNo, int streamType, String commandId, int userType, int order, int isDong, long st, long et);
}
