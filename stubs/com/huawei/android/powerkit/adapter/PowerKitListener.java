/*
 * Stand-in for the connection callback of the vendor's PowerKit SDK (power resource service):
 * told when the client is connected to the service and when it lost it.
 */
package com.huawei.android.powerkit.adapter;

/**
 * Connection state of the power kit client.
 */
public interface PowerKitListener {
    void onServiceConnected();

    void onServiceDisconnected();
}
