/*
 * Only stores the main object passed to its constructor, and has no other state or behaviour.
 */
package utils;

import core.edssbc_main;

import datamanagement.definitions;

public class Maintenance {

    edssbc_main owner;

    public Maintenance(edssbc_main obj) {
        try {
            this.owner = obj;
        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }
}
