/*
 * Scores the latest values of the quality variables into one number between 0 and 1, stored as
 * LastRecordTopolog. A quality variable earns twice its importance when inside its good range, its
 * importance when only inside its statistical range, and nothing otherwise. A non-positive
 * importance counts as 1. The total possible score is summed once at construction, so variables or
 * importances changed afterwards are not reflected in the divisor.
 */
package datamanagement;

import core.edssbc_main;

/*===============================
   Topology is a number between 0 and 1
   The grade sum up for all quality variables.
   The maximum result provided when all variables are within the good range   
 ================================*/

public class TopologyManager {
    edssbc_main owner;
    /**
     * Running score, rebuilt from zero on every CalcTopologyofLastRecord call; topologCalc adds to
     * it.
     */
    double sumOfTopology;
    int qualityVarCount=0;
    /**
     * Maximum attainable score, used as the divisor that maps the sum into the range 0 to 1.
     */
    double totalImportance = 0;

    public TopologyManager(edssbc_main obj) {
        try {
            owner=obj;
            calcToalImportance();
            owner.myLogger.AddMessage(getClass().getName(),
                    Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.INFO.toString(),
                    definitions.SeverityLevel.LOW.toString(),"Topology manager object was loaded");
        }catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(),
                    Thread.currentThread().getStackTrace()[1].getMethodName(),
                    definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(),e.getMessage());
        }
    }

    //-------------------------------------------------------------------------------------------------
    // Total importance or total weight of the quality variables
    // This function will be called when launch so we can use in every calc during runtime
    //-------------------------------------------------------------------------------------------------
    private void calcToalImportance() {
        try {
           for (int i=0;i<owner.myDataRepositry.variables.length;i++) {
               if (owner.myDataRepositry.variables[i]!=null) {
                   if (owner.myDataRepositry.variables[i].QualityVariable == true) {
                       if (owner.myDataRepositry.variables[i].importance>0)
                         totalImportance = totalImportance + owner.myDataRepositry.variables[i].importance*2;
                       else
                         totalImportance = totalImportance + 2d;
                   }
               }
           }
          }catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(),
                    Thread.currentThread().getStackTrace()[1].getMethodName(),
                    definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(),e.getMessage());
        }
    }

    public void CalcTopologyofLastRecord() {
        try {
           sumOfTopology=0;
           for (int i=0;i<owner.myDataRepositry.variables.length;i++) {
               if (owner.myDataRepositry.variables[i]!=null) {
                  if (owner.myDataRepositry.variables[i].QualityVariable == true)
                     topologCalc(i);
               }
           }
           // Final result
           if (this.totalImportance > 0)
               owner.myDataRepositry.LastRecordTopolog = sumOfTopology/this.totalImportance;
          }catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(),
                    Thread.currentThread().getStackTrace()[1].getMethodName(),
                    definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(),e.getMessage());
        }
    }

    // Any one of the variables have score point based on the importance given by the user
    private void topologCalc(int index) {
        try {
         double _currentVal=0;
         _currentVal=owner.myDataRepositry.variables[index].CurrentValue;
         // Bounds are inclusive. The good range is checked first, so a value inside both ranges
         // gets the higher score, and the return stops it scoring twice.
         if (_currentVal>=owner.myDataRepositry.variables[index].TopologyGoodLow &&
                   _currentVal<=owner.myDataRepositry.variables[index].TopologyGoodHigh) {
             if (owner.myDataRepositry.variables[index].importance>0) {
                sumOfTopology = sumOfTopology + (2*owner.myDataRepositry.variables[index].importance);
             }
             else
                 sumOfTopology = sumOfTopology + 2d;
             return;
         }
         // A value outside both ranges adds nothing.
         if (_currentVal>=owner.myDataRepositry.variables[index].StatMinimum &&
               _currentVal<=owner.myDataRepositry.variables[index].StatMaximum) {
             if (owner.myDataRepositry.variables[index].importance>0) {
                sumOfTopology = sumOfTopology + (1*owner.myDataRepositry.variables[index].importance);
             }
             else
                sumOfTopology = sumOfTopology + 1d;
         }
        }catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(),
                    Thread.currentThread().getStackTrace()[1].getMethodName(),
                    definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(),e.getMessage());
        }
    }
}
