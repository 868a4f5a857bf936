/*
 * Evaluates each rule by using its Logic text as the WHERE condition of a row count over
 * ModelData, then stores the outcome on the rule object in the repository. RunEvaluation handles
 * one rule, and RunEvaluationAll loops over every non-null slot. The time filter comes from
 * startDate, which setStartDate sets before evaluating; the checkDate argument is only recorded on
 * the rule.
 */
package datamanagement;

import core.edssbc_main;

import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Evaluates the rules logic against the ModelData table
 */


public class RulesEvaluation {
   edssbc_main owner;
   SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
   /**
    * Uses the deprecated Date(year-1900, month, day) form, so until setStartDate is called this is
    * 1 January 1900.
    */
   Date startDate = new Date(0,0,1);
 

   public RulesEvaluation(edssbc_main obj) {
       owner = obj;
   }

   public void setStartDate(Date _d) {
       startDate=_d;
   }

  public int RunEvaluation(int selectedRuleIndex,Date checkDate,int checkMode) {
       ResultSet _rs= null;
       String sqlcommand="";
       int _NN=-1;
       Boolean _evaluation =false;
       try {
           if (owner.myDataRepositry.Rules[selectedRuleIndex]!=null) {
               if (owner.myDataRepositry.Rules[selectedRuleIndex].Logic !=null &&
                   !owner.myDataRepositry.Rules[selectedRuleIndex].Logic.equals("")) {
                   sqlcommand ="select count(*) as NN from  ModelData where ";
                   sqlcommand= sqlcommand + "(" + owner.myDataRepositry.Rules[selectedRuleIndex].Logic + ")";
                   // Mode 1 counts rows at exactly startDate and mode 2 counts rows at or after
                   // it; any other mode applies no time filter.
                   if (checkMode==1)
                     sqlcommand= sqlcommand + " and TimeStamp ='" + sdf.format(startDate) +"'";
                   if (checkMode==2)
                     sqlcommand= sqlcommand + " and TimeStamp >='" + sdf.format(startDate) +"'";
                   _evaluation=false;
                   // A query error is swallowed here, leaving the rule's evaluation fields
                   // untouched and the result at -1.
                   try {
                     _rs =owner.dbManager.GetResultSet(sqlcommand);
                     _evaluation=true;
                   }catch (Exception e) {
                      _evaluation =false;
                   }
                   if (_evaluation==true) {
                       //---Update Evaluation----
                       owner.myDataRepositry.Rules[selectedRuleIndex].LastEvaluationRecordTimestamp  =checkDate;
 
                       owner.myDataRepositry.Rules[selectedRuleIndex].LastEvaluation = new Date();
                       if (_rs!=null) {
                          // If the query returns no row, _NN stays -1, which counts as false.
                          if (_rs.next())
                             _NN = _rs.getInt("NN");
                          // Any matching row makes the rule true, e.g. a count of 3 sets LastValue
                          // true and a count of 0 sets it false.
                          if (_NN >0)
                            owner.myDataRepositry.Rules[selectedRuleIndex].LastValue = true;
                          else
                            owner.myDataRepositry.Rules[selectedRuleIndex].LastValue = false;
                          owner.myDataRepositry.Rules[selectedRuleIndex].IsValid=true;
                       }else {
                            // A null result set marks the rule invalid without changing LastValue.
                            owner.myDataRepositry.Rules[selectedRuleIndex].IsValid=false;
                       }
                   }
               }
           }
           // Returns the row count, or -1 when the rule slot is empty, its Logic is empty, or the
           // query failed.
           return _NN;
       }catch (Exception e) {
           owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(),
                         definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(),e.getMessage());
           return _NN;
       }
  }

  public void RunEvaluationAll(Date date,int mode) {
      try {
          for (int i=0;i<owner.myDataRepositry.Rules.length;i++) {
                if (owner.myDataRepositry.Rules!=null)
                    if (owner.myDataRepositry.Rules[i]!=null)
                        this.RunEvaluation(i,date,mode);
          }
      }catch (Exception e) {
           owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(),
                         definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(),e.getMessage());

      }
  }
}
