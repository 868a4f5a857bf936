/*
 * Computes a trend score for a series of doubles; callers pass the values to setData, call
 * CalcTauSingleDataSet, then read the public field Tau.
 */
package utils;

import core.edssbc_main;

import datamanagement.definitions;

public class Kendal_Tau {

    edssbc_main owner;
    double[] data = new double[0];
    // Mann-Kendall trend statistic Z of the data in time order
    public double Tau = 0;

    public Kendal_Tau(edssbc_main obj) {
        try {
            this.owner = obj;
        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }

    public void setData(double[] values) {
        this.data = values;
    }

    public void CalcTauSingleDataSet() {
        try {
            Tau = 0;
            int n = data.length;
            // With fewer than three values, Tau stays 0.
            if (n < 3) {
                return;
            }
            double s = 0;
            for (int i = 0; i < n - 1; i++) {
                for (int j = i + 1; j < n; j++) {
                    // Each pair adds +1 if it rises, -1 if it falls and 0 if tied; for [1,3,2] the
                    // result is S = 1 + 1 - 1 = 1.
                    s += Math.signum(data[j] - data[i]);
                }
            }
            // For n = 3 this is sqrt(3*2*11/18), about 1.915.
            double sigma = Math.sqrt(n * (n - 1.0) * (2.0 * n + 5.0) / 18.0);
            if (s > 0) {
                // S is moved one step toward zero, so S = 1 gives Tau 0, and S = 0 leaves Tau at
                // 0.
                Tau = (s - 1) / sigma;
            }
            if (s < 0) {
                Tau = (s + 1) / sigma;
            }
        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }
}
