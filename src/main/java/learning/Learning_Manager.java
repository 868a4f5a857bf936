/*
 * Computes per-variable statistics from stored ModelData rows and saves the resulting model to the
 * database when any variable was relearned. doRunLearningManager walks every named variable in the
 * owner's data repository and calls doVarStatisticLearning for each. That method checks whether
 * learning is due, loads the variable's values into the shared varData buffer with getVarData,
 * then sorts that buffer and writes the statistics back onto the variable in
 * sort_and_Trim_and_Calc. The load must run before the calculation because both use the same
 * buffer. Per-variable outcomes are folded into one result that decides whether saveModel runs.
 */
package learning;

import core.edssbc_main;

import datamanagement.Save_Model;
import datamanagement.definitions.LEARNING_RESULT;
import datamanagement.definitions.MESSAGE_MODE;
import datamanagement.definitions.SeverityLevel;

import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class Learning_Manager {
        
    edssbc_main     owner;
    SimpleDateFormat    sdf  = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Buffer shared by getVarData, which fills and trims it, and sort_and_Trim_and_Calc, which
     * sorts it in place; it holds only the variable loaded most recently.
     */
    double[]            varData         =new double[1000];
    /**
     * Reset at the start of each full run and appended to once per variable; the single-variable
     * path appends to it without resetting it.
     */
    public String       LearningLog="";
    /**
     * Taken once at construction, so every LearningLog line carries this same time rather than the
     * moment that variable finished.
     */
    Date        learningTimeMonitor     = new Date(); 
    
    public Learning_Manager(edssbc_main obj)
    {
        try
        {
        owner=obj;
        owner.myLogger.AddMessage(getClass().getName(),Thread.currentThread().getStackTrace()[1].getMethodName(),String.valueOf(MESSAGE_MODE.INFO), String.valueOf(SeverityLevel.LOW), "Learning manager engine was loaded");
        }
        catch(Exception e)
        {

            owner.myLogger.AddMessage(getClass().getName(),Thread.currentThread().getStackTrace()[1].getMethodName(),String.valueOf(MESSAGE_MODE.CRITICAL), String.valueOf(SeverityLevel.HIGH), e.getMessage());
        }
    }
    
    /**
     * Folds the per-variable results with a precedence of FAILED over OK_NOTSAVED over NONEEDED
     * over UNDEF, and saves the model only when at least one variable relearned and none failed.
     */
    public LEARNING_RESULT  doRunLearningManager(Boolean forceLearning)
    {
        LEARNING_RESULT     _current_result  =  LEARNING_RESULT.UNDEF;
        LEARNING_RESULT     _final_result    =  LEARNING_RESULT.UNDEF;
        
        try
        {
        LearningLog="Start of learning : " + sdf.format(learningTimeMonitor);
        for (int i=0;i<owner.myDataRepositry.variables.length;i++)
            {
                if (owner.myDataRepositry.variables[i]!=null)
                {
                if (owner.myDataRepositry.variables[i].Name!=null)
                {
                _current_result=doVarStatisticLearning(i,forceLearning);
                // FAILED is set unconditionally and no later branch can replace it; for example,
                // results NONEEDED, OK_NOTSAVED, FAILED, OK_NOTSAVED move the total through
                // NONEEDED, OK_NOTSAVED, FAILED, FAILED.
                if (_current_result==LEARNING_RESULT.FAILED) {_final_result=LEARNING_RESULT.FAILED;}
                if( (_current_result==LEARNING_RESULT.OK_NOTSAVED) && (_final_result==LEARNING_RESULT.UNDEF)) {_final_result=LEARNING_RESULT.OK_NOTSAVED;}
                if( (_current_result==LEARNING_RESULT.OK_NOTSAVED) && (_final_result==LEARNING_RESULT.NONEEDED)) {_final_result=LEARNING_RESULT.OK_NOTSAVED;}
                if( (_current_result==LEARNING_RESULT.NONEEDED) && (_final_result==LEARNING_RESULT.UNDEF)) {_final_result=LEARNING_RESULT.NONEEDED;}
                }
                }
            }
        
        if (_final_result==LEARNING_RESULT.NONEEDED) {return LEARNING_RESULT.NONEEDED;}
        // OK_NOTSAVED is kept as the result when the save returns false, so callers can tell that
        // learning succeeded but nothing was stored.
        if (_final_result==LEARNING_RESULT.OK_NOTSAVED)
        {
            if (!saveModel()) {return LEARNING_RESULT.OK_NOTSAVED;}
            owner.myLogger.AddMessage(getClass().getName(),Thread.currentThread().getStackTrace()[1].getMethodName(),String.valueOf(MESSAGE_MODE.INFO), String.valueOf(SeverityLevel.HIGH), "New model's learning data has been save to database");
            return LEARNING_RESULT.OK_SAVED;
        }
        else
        {
            // UNDEF also ends up here, which happens when no variable has a name, so an empty
            // repository is reported as a failure.
            owner.myLogger.AddMessage(getClass().getName(),Thread.currentThread().getStackTrace()[1].getMethodName(),String.valueOf(MESSAGE_MODE.ERROR), String.valueOf(SeverityLevel.HIGH), "Learning has failed.");
        return LEARNING_RESULT.FAILED;
        }
        }
        catch(Exception e)
        {
            owner.myLogger.AddMessage(getClass().getName(),Thread.currentThread().getStackTrace()[1].getMethodName(),String.valueOf(MESSAGE_MODE.CRITICAL), String.valueOf(SeverityLevel.HIGH), e.getMessage());
            owner.myLogger.AddMessage(getClass().getName(),Thread.currentThread().getStackTrace()[1].getMethodName(),String.valueOf(MESSAGE_MODE.ERROR), String.valueOf(SeverityLevel.HIGH), "Learning has failed.");
            return LEARNING_RESULT.FAILED;
        }
        
    }
    
    /**
     * The learning result is discarded and no model is saved, so new statistics stay only in
     * memory until a full run saves them; an index outside the array throws and is only logged.
     */
    public void    doRunLearningSingleVar(int varIndex,Boolean forceLearning)
    {
        
        try
        {
        if (owner.myDataRepositry.variables[varIndex]!=null)
        {
        if (owner.myDataRepositry.variables[varIndex].Name!=null)
        {
            doVarStatisticLearning(varIndex,forceLearning);
        }
        }
        }
        catch(Exception e)
        {
            owner.myLogger.AddMessage(getClass().getName(),Thread.currentThread().getStackTrace()[1].getMethodName(),String.valueOf(MESSAGE_MODE.CRITICAL), String.valueOf(SeverityLevel.HIGH), e.getMessage());
        }
    }
    
    private Boolean saveModel()
    {
        String      _description="";
        Date        _d =    new Date();
        
        try
        {
            // The save is labelled with the current time in the sdf format; a false from
            // SaveModelToDB or an exception both make the caller return OK_NOTSAVED.
            _description=sdf.format(_d);
            Save_Model  saveModel   =   new Save_Model(owner);
            return saveModel.SaveModelToDB(_description);
        }
        catch(Exception e)
        {
            owner.myLogger.AddMessage(getClass().getName(),Thread.currentThread().getStackTrace()[1].getMethodName(),String.valueOf(MESSAGE_MODE.CRITICAL), String.valueOf(SeverityLevel.HIGH), e.getMessage());
            return false;
        }
    }
    
    /**
     * Unless learning is forced, a variable whose last learning is recent returns NONEEDED without
     * touching the database; otherwise the result is OK_NOTSAVED or FAILED depending on the load
     * and calculation.
     */
    private LEARNING_RESULT doVarStatisticLearning(int varIndex,Boolean forceLearning)
    {
        Boolean _answer=false;
        
        
        try
        {
            if (!forceLearning)
            {
                if (!getLearnNeeded(varIndex))
                {
                    owner.myLogger.AddMessage(getClass().getName(),Thread.currentThread().getStackTrace()[1].getMethodName(),String.valueOf(MESSAGE_MODE.INFO), String.valueOf(SeverityLevel.HIGH), "No need for learning for Var:" + owner.myDataRepositry.variables[varIndex].Name);
                    return  LEARNING_RESULT.NONEEDED;
                }
            }
            
            _answer=getVarData(varIndex);
            // A load that returns no rows counts as a failure, so the calculation never runs on an
            // empty buffer.
            if (!_answer) {return LEARNING_RESULT.FAILED; }
            
            _answer=sort_and_Trim_and_Calc(varIndex);
            if (_answer) {
                // The model is not saved here; doRunLearningManager saves it once for the whole
                // run.
                LearningLog=(LearningLog + "\n" + sdf.format(learningTimeMonitor) + " - "  + "Learning ended OK for Var :" + owner.myDataRepositry.variables[varIndex].Name);
                return LEARNING_RESULT.OK_NOTSAVED;
            }
            else {
                LearningLog=(LearningLog + "\n" + sdf.format(learningTimeMonitor) + " - "  + "Learning failed for Var :" + owner.myDataRepositry.variables[varIndex].Name);
                return LEARNING_RESULT.FAILED; 
            }
        }
        catch(Exception e)
        {
            owner.myLogger.AddMessage(getClass().getName(),Thread.currentThread().getStackTrace()[1].getMethodName(),String.valueOf(MESSAGE_MODE.CRITICAL), String.valueOf(SeverityLevel.HIGH), e.getMessage());
            return LEARNING_RESULT.FAILED;
        }
        
        
    }
    
    /**
     * Learning is due when the variable is missing, has never been learned, or was last learned
     * seven or more whole days ago; an error also answers true, so the variable gets relearned.
     */
    private Boolean getLearnNeeded(int varIndex)
    {
        Date    _d = new Date();
        try
        {
            if (owner.myDataRepositry.variables[varIndex]==null) {return true;}
            if (owner.myDataRepositry.variables[varIndex].LastLearningTimeStamp==null) {return true;}
            
            long diff = (_d.getTime() - owner.myDataRepositry.variables[varIndex].LastLearningTimeStamp.getTime());
            // Integer division truncates, so 6 days and 23 hours gives 6 and learning is not yet
            // due.
            long _days = diff / (1000L * 60 * 60 * 24);
            if (_days>=7) {return true;}
            return false;
        }
        catch(Exception e)
        {
            owner.myLogger.AddMessage(getClass().getName(),Thread.currentThread().getStackTrace()[1].getMethodName(),String.valueOf(MESSAGE_MODE.CRITICAL), String.valueOf(SeverityLevel.HIGH), e.getMessage());
            return true;
        }
        
    }

    private Boolean getVarData(int varIndex)
    {
        String      _sqlcmd="select * from Parameters";
        ResultSet   _rs;
        int         _index=0;
        
        
        try
        {
        // Selects the variable's column from rows whose Status is zero or below, keeping only
        // values strictly between the user minimum and maximum, in timestamp order.
        _sqlcmd="Select TimeStamp," + owner.myDataRepositry.variables[varIndex].Name + " as Var from ModelData where Status <= 0 "; 
        _sqlcmd=_sqlcmd + " and " + owner.myDataRepositry.variables[varIndex].Name + ">" +  owner.myDataRepositry.variables[varIndex].UserMinimum ;
        _sqlcmd=_sqlcmd + " and " + owner.myDataRepositry.variables[varIndex].Name + "<" +  owner.myDataRepositry.variables[varIndex].UserMaximum ;
        _sqlcmd=_sqlcmd + " order by TimeStamp";       
        owner.dbManager.OpenConnection("Learning");
        _rs=owner.dbManager.GetResultSet(_sqlcmd);
        // A fresh buffer on every call keeps one variable's data out of the next variable's
        // statistics.
        varData=new double[1000];

            while (_rs.next())
            {
                
                // Grows the buffer just before the write that would overflow it, for example when
                // the 1001st row arrives.
                if ((varData.length-1)<_index) {resizeVarArray();}
                varData[_index]=_rs.getDouble("Var");
                _index++;
            }

        // keep only the values actually read, so unused slots don't enter the statistics
        if (_index>0) {varData=Arrays.copyOf(varData,_index);}
            
        _rs.close();
        owner.dbManager.CloseConnection("Learning");
        
        // With zero rows the buffer stays at its full zero-filled size, but the false result stops
        // the caller before any statistics are computed.
        return _index>0;
        }
        catch(Exception e)
        {
            owner.myLogger.AddMessage(getClass().getName(),Thread.currentThread().getStackTrace()[1].getMethodName(),String.valueOf(MESSAGE_MODE.CRITICAL), String.valueOf(SeverityLevel.HIGH), e.getMessage());
            return false;
        }
    }

    private Boolean sort_and_Trim_and_Calc(int varIndex)
    {
        int     _pos1=0;
        int     _pos2=0;
        int     _pos3=0;
        double  _sum=0;

        
        try
        {
        // The ascending sort makes index 0 the minimum, the last index the maximum, and the
        // fractional positions percentiles.
        Arrays.sort(varData);
        
        owner.myDataRepositry.variables[varIndex].DataLow=varData[0];
        
        // 10th percentile, median and 90th percentile of the sorted data
        _pos1=(int)(varData.length*0.10);
        owner.myDataRepositry.variables[varIndex].StatMinimum=varData[_pos1];
        
        _pos2=(int)(varData.length*0.50);
        owner.myDataRepositry.variables[varIndex].Median=varData[_pos2];
        
        _pos3=(int)(varData.length*0.90);
        owner.myDataRepositry.variables[varIndex].StatMaximum=varData[_pos3];
        
        // Average and spread use only the middle band from _pos1 to _pos3 inclusive; for 25
        // values, _pos1=2, _pos2=12 and _pos3=22, so 21 values are averaged.
        for (int i=_pos1;i<=_pos3;i++)
        {
            _sum=_sum + varData[i];
        }
        
        owner.myDataRepositry.variables[varIndex].DataHigh=varData[varData.length-1];
        owner.myDataRepositry.variables[varIndex].Average=_sum/(_pos3-_pos1+1);
        
        _sum=0;
        for (int i=_pos1;i<=_pos3;i++)
        {
            _sum=_sum +  (((varData[i]-owner.myDataRepositry.variables[varIndex].Average)*(varData[i]-owner.myDataRepositry.variables[varIndex].Average)));
        }
        
        // The divisor is one less than the band's count (20 for the 21 values above), which gives
        // the sample standard deviation of the trimmed band.
        owner.myDataRepositry.variables[varIndex].STD=Math.sqrt((_sum/(_pos3-_pos1)));
        
        
        Date         _d =   new Date();
        
        // Set only after every statistic is written, which restarts the seven-day interval that
        // getLearnNeeded checks.
        owner.myDataRepositry.variables[varIndex].LastLearningTimeStamp=_d;
        
        return true;
        }
        catch(Exception e)
        {
            owner.myLogger.AddMessage(getClass().getName(),Thread.currentThread().getStackTrace()[1].getMethodName(),String.valueOf(MESSAGE_MODE.CRITICAL), String.valueOf(SeverityLevel.HIGH), e.getMessage());
            return false;
        }
        
    }
    
    /**
     * Enlarges varData by 1000 slots and copies the old contents to the front, so indexes already
     * written keep their values.
     */
    private void resizeVarArray() 
    {
        try
        {
            double[] original = varData;
            varData = new double[varData.length+1000];

            for (int i = 0; i < original.length; i++) 
            {
                varData[i] = original[i];
            } 
        }
        catch(Exception e)
        {
            owner.myLogger.AddMessage(getClass().getName(),Thread.currentThread().getStackTrace()[1].getMethodName(),String.valueOf(MESSAGE_MODE.CRITICAL), String.valueOf(SeverityLevel.HIGH), e.getMessage());
        }
    }

}
