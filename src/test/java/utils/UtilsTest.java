/*
 * Checks GeneralMethods.CheckVarName against names it should accept and reject, and checks
 * Kendal_Tau's Tau against Mann-Kendall Z values worked out by hand for a rising, a falling, a
 * zero-sum and a two-point series.
 */
package utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class UtilsTest {

    @Test
    void checkVarNameTakesLettersThenLettersOrDigits() {
        assertTrue(GeneralMethods.CheckVarName("Temp1"));
        assertTrue(GeneralMethods.CheckVarName("x"));
        assertFalse(GeneralMethods.CheckVarName(null));
        assertFalse(GeneralMethods.CheckVarName(""));
        assertFalse(GeneralMethods.CheckVarName("1Temp"));
        assertFalse(GeneralMethods.CheckVarName("Temp_1"));
        assertFalse(GeneralMethods.CheckVarName("Temp 1"));
        assertFalse(GeneralMethods.CheckVarName("Temp;drop"));
    }

    @Test
    void kendalTauIsTheMannKendallZOfTheSeries() {
        Kendal_Tau tau = new Kendal_Tau(null);
        tau.setData(new double[] {1, 2, 3, 4, 5});
        tau.CalcTauSingleDataSet();
        // S = 10, Var(S) = 5*4*15/18, Z = (S - 1) / sqrt(Var)
        assertEquals(9 / Math.sqrt(50.0 / 3.0), tau.Tau, 1e-9);

        tau.setData(new double[] {5, 4, 3, 2, 1});
        tau.CalcTauSingleDataSet();
        // For the falling series S = -10, so Z = (S + 1) / sqrt(Var) = -9 / sqrt(50/3).
        assertEquals(-9 / Math.sqrt(50.0 / 3.0), tau.Tau, 1e-9);

        tau.setData(new double[] {1, 3, 2, 3, 1});
        tau.CalcTauSingleDataSet();
        // Across the pairs S sums to 3 - 2 + 0 - 1 = 0, and an S of 0 gives Z = 0.
        assertEquals(0, tau.Tau, 1e-9);

        tau.setData(new double[] {1, 9});
        tau.CalcTauSingleDataSet();
        // With two points, S = 1 and Var = 2*1*9/18 = 1, so Z = (1 - 1) / 1 = 0.
        assertEquals(0, tau.Tau);
    }
}
