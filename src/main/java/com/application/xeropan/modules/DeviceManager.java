package com.application.xeropan.modules;

import android.os.Build;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

import org.androidannotations.annotations.EBean;

/**
 * Facts about the device that the web services send with each request.
 */
@EBean
public class DeviceManager {

    /**
     * Maker and model, for example "Google Pixel 7".
     */
    public String getDeviceName() {
        // Both parts come from the build and may contain spaces themselves.
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The first IPv4 address of a network interface that is up and not the loopback; "" when there
     * is none.
     */
    public String getIpAddress() {
        try {
            // Interfaces are walked in the order the system lists them, so the first match wins.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // IPv6 addresses are skipped; an interface with only IPv6 yields no match.
                    if (address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            // Failing to list interfaces also gives an empty string, the same as finding no match.
            return "";
        }
        return "";
    }
}
