/*
 * Runs a daemon thread from construction onward that writes into the owner's IsInternetOn, every
 * ten seconds, whether any network interface other than loopback is up. It checks local interface
 * state only, not whether any remote host can be reached.
 */
package utils;

import core.edssbc_main;

import datamanagement.definitions;

import java.net.NetworkInterface;
import java.util.Collections;

public class InternetLineMonitor implements Runnable {

    edssbc_main owner;
    private Thread t;

    public InternetLineMonitor(edssbc_main obj) {
        try {
            this.owner = obj;
            t = new Thread(this, "InternetLineMonitor");
            // As a daemon, the thread does not keep the JVM alive when the other threads end.
            t.setDaemon(true);
            t.start();
        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }

    @Override
    public void run() {
        while (true) {
            try {
                // If the check throws, IsInternetOn keeps its previous value until the next round.
                owner.IsInternetOn = isLineUp();
            } catch (Exception e) {
                owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
            }
            try {
                Thread.sleep(10000);
            } catch (InterruptedException e) {
                // An interrupt during the sleep ends the thread for good.
                return;
            }
        }
    }

    // The line is up when a network interface other than the loopback is up
    private boolean isLineUp() throws Exception {
        // The first interface that is up and not loopback returns true; if there is none, the
        // method returns false.
        for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            if (ni.isUp() && !ni.isLoopback()) {
                return true;
            }
        }
        return false;
    }
}
