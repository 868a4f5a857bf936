/*
 * Keeps one variable's limits, statistics and bin settings, and maps a value to a bin index either
 * with a database query or in memory. Both bin methods compute round((value - VarValidLow) /
 * IntervalSize). Both log any caught exception through the owner, so the owner set by the
 * constructor must exist before either runs.
 */
package Density;

import core.edssbc_main;

import datamanagement.definitions;

import java.sql.ResultSet;

public class DensityVar {

    private edssbc_main owner;
    public String VarName;
    public double VarMin;
    public double VarMax;
    public double VarStateMin;
    public double VarStateMax;
    public double VarLowGood;
    public double VarHighGood;
    public double IntervalSize;
    public double VarAverage;
    public double VarMedian;
    public double VarStd;
    public int RoundFactor;
    public definitions.TopologyType VarTopology;
    public double VarTarget;
    public double VarValidLow;
    public double VarValidHigh; 
    public double STD2Interval;
    public int DensityCubeDistance;

    public DensityVar (edssbc_main main) {
        try {
           owner = main;
        }
        catch (Exception e){
              owner.myLogger.AddMessage(getClass().getName(),Thread.currentThread().getStackTrace()[1].getMethodName(),definitions.MESSAGE_MODE.CRITICAL.toString(),definitions.SeverityLevel.HIGH.toString(),e.getMessage());

        }
    }

    /**
     * Returns the bin index as text from the database. The result stays "-1" when the connection,
     * the query or the row read throws, because binIndex is only replaced after the value has been
     * read.
     */
    public String CalcBinIndexDB(double theval) {
        String binIndex = "-1";
         try {
             owner.dbManager.OpenConnection("CalcBinIndex");
             // This select has no table: the database does the subtraction, division and rounding,
             // then casts the result to integer and then to text.
             String _sqlcmd = "select cast(cast(round((" + String.valueOf(theval) + "-(" + String.valueOf(this.VarValidLow) + "))/" + String.valueOf(this.IntervalSize) + ",0) as int) as Text)";
             ResultSet _rs = owner.dbManager.GetResultSet(_sqlcmd);
             _rs.next();
             binIndex = _rs.getString(1);
         } catch (Exception e) {
          owner.myLogger.AddMessage(getClass().getName(),Thread.currentThread().getStackTrace()[1].getMethodName(),definitions.MESSAGE_MODE.CRITICAL.toString(),definitions.SeverityLevel.HIGH.toString(),e.getMessage());
         }
         return binIndex;
    }

    public int CalcBinIndexMEM(double theval) {
        int binIndex = -1;
        try {
            // Example: VarValidLow 10, IntervalSize 2.5 and theval 16 give 6 / 2.5 = 2.4, which
            // rounds to 2. Values below VarValidLow give negative bins.
            binIndex = (int)Math.round((theval - this.VarValidLow) / this.IntervalSize);
        } catch (Exception e) {
         owner.myLogger.AddMessage(getClass().getName(),Thread.currentThread().getStackTrace()[1].getMethodName(),definitions.MESSAGE_MODE.CRITICAL.toString(),definitions.SeverityLevel.HIGH.toString(),e.getMessage());
        }
        return binIndex;
    }

    public double  calcTopologyIndex(double theval) {
        double  topologIndex =0;
        return topologIndex;
    }
}
