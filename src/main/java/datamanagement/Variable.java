/*
 * Holds one variable's definition, limits, display settings and statistics as public fields that
 * other classes read and write directly. The five-argument constructor sets the name, units,
 * current value and user limits plus defaults. The no-argument constructor leaves every Boolean
 * field null and the other fields zero or null, so callers must fill them in.
 */
package datamanagement;

import java.util.Date;

/**
 * contain all information and conditions of specified variable
 */
public class Variable {
    public int VarIndex;
    /**
     * Matched case-insensitively against CSV header columns and used as a ModelData column name.
     */
    public String Name;
    public String Units;
    /**
     * The value the topology calculation scores against TopologyGoodLow/High and
     * StatMinimum/Maximum.
     */
    public double CurrentValue;
    public double UserMinimum;
    public double UserMaximum;
    public double StatMinimum;
    public double StatMaximum;
    public double PrivValue;

    public Boolean OperationalVariable;
    /**
     * Only variables with this set to true take part in the topology score.
     */
    public Boolean QualityVariable;
    public String SemanticName;

    public double ValidationLow;
    public double ValidationHigh;

    public double TopologyGoodLow;
    public double TopologyGoodHigh;
    public definitions.TopologyType TopologyType;
    public double TopologyTarget;

    public Boolean Chart_AutoScale;
    public long Chart_Color;
    public double Chart_Min;
    public double Chart_Max;

    public double SignificantChange;
    public double Weight;
    public double TailLow;
    public double TailHigh;
    public Boolean HideIndication;
    public double DataLow;
    public double DataHigh;
    public String VarFormat;
    public int VarRole;
    public double Average;
    public double Median;
    public double STD;
    public int RoundFactor;
    public double IntervalSize;
    public int DensityVarIndex;
    public Boolean DisplayInDashBoard;
    public Boolean Enabled;
    public Date StartOfLearningZone;
    public Date LastLearningTimeStamp;
    /**
     * Weight in the topology score; a zero or negative value is treated as 1.
     */
    public double importance;
    public Boolean ValidationWithWarning;

    public Variable() {

    }

    public Variable( String _Name, String _Units,
                    double _LastValue, double _UserMinimumm, double _UserMaximum) {

        Name = _Name;
        Units =_Units;
        CurrentValue= _LastValue;
        UserMinimum = _UserMinimumm;
        UserMaximum = _UserMaximum;
       //----default-----
        OperationalVariable=false;
        QualityVariable=false;
        SemanticName = "*";

        TopologyType = definitions.TopologyType.UNDEF;
       //---Chart-----------------
        Chart_AutoScale = false;
       //---Enable Indications BAND----
        HideIndication = false;
       //-----Variable format----------
        VarFormat="0.0";
        DisplayInDashBoard=true;
        Enabled=true;
        // Uses the deprecated Date(year-1900, month, day) form, so this is 1 January 2000.
        StartOfLearningZone = new Date(100, 0, 1);
        LastLearningTimeStamp   = new Date(100, 0, 1);
    }

    public void setName(String n) {
        Name= n;
    }

    public void setUnits(String u) {
        Units = u;
    }

    public void setMin(double n) {
        UserMinimum = n;
    }

    public void setMax(double x) {
        UserMaximum = x;
    }

}
