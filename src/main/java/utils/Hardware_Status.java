/*
 * Reports host readings as plain values: CPU temperature from the Linux thermal zone file, free
 * memory and CPU load from the platform's OperatingSystemMXBean, and the usable space on the root
 * filesystem.
 */
package utils;

import core.edssbc_main;

import datamanagement.definitions;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;

import com.sun.management.OperatingSystemMXBean;

public class Hardware_Status {

    edssbc_main owner;
    /**
     * The cast to the com.sun.management interface gives access to the free-memory and CPU-load
     * methods.
     */
    OperatingSystemMXBean os = (OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();

    public Hardware_Status(edssbc_main obj) {
        try {
            this.owner = obj;
        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }

    // CPU temperature in C, where the system shows one
    public String getCPUTemp() {
        try {
            File _zone = new File("/sys/class/thermal/thermal_zone0/temp");
            if (!_zone.exists()) {
                return "N/A";
            }
            // The file holds millidegrees, so "45123" becomes "45.123"; a missing file or
            // unreadable content gives "N/A".
            return String.valueOf(Integer.parseInt(Files.readString(_zone.toPath()).trim()) / 1000.0);
        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
            return "N/A";
        }
    }

    // free memory in bytes
    public double getFreeMemory() {
        return os.getFreeMemorySize();
    }

    // free disk space in GB
    public double getFreeDiskSpace() {
        // Bytes divided by 1E9 give decimal gigabytes: 250,000,000,000 bytes give 250.0.
        return new File("/").getUsableSpace() / 1E9;
    }

    // CPU load in percent
    public String getCPUusage() {
        // getCpuLoad returns a negative value when no reading is available, so it is clamped to 0
        // before scaling; 0.25 gives "25.0".
        return String.valueOf(Math.max(0.0, os.getCpuLoad()) * 100.0);
    }
}
