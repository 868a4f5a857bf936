/*
 * Record for one rule; RulesEvaluation runs Logic as a SQL condition and writes LastValue, IsValid
 * and both evaluation dates back here.
 */
package datamanagement;

import java.sql.Time;
import java.util.Date;

public class Rule {
    public int Id;
    public String Tag = "";
    public String Description = "";
    public definitions.RuleStatus Status;
    public String Logic = "";
    public Date LastEvaluation = new Time(2000, 1, 1);
    public Date LastEvaluationRecordTimestamp = new Time(2000, 1, 1);
    public Boolean LastValue = false;
    public Boolean IsValid = false;

    public Rule() {
        Status = definitions.RuleStatus.IDLE;
    }
}
