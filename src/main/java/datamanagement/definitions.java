/*
 * Holds the enumerations shared by the rest of the program: logging message modes and severity
 * levels, learning outcomes, alarm and rule statuses, topology kinds, detector kinds and
 * notification policies.
 */
package datamanagement;

public class definitions {
    public enum SeverityLevel {UNDEF, LOW,MEDIUM, HIGH, URGENT }
    public enum MESSAGE_MODE {
        INFO,
        DEBUG,
        WARNING,
        ERROR,
        CRITICAL
    }
    public enum LEARNING_RESULT {UNDEF, NONEEDED, FAILED, OK_NOTSAVED,OK_SAVED}
    public enum AlarmStatuses {IDLE, PENDING,TRIGGERED,CANCEL, CLOSED,DROPED,CLOSEDBySystem,CLOSEDByOperator}
    public enum RuleStatus {IDLE,ACTIVE,ERROR}
    public enum TopologyType {UNDEF, MAX,MIN,OPTIMUM,RANG}
    /**
     * Each non-zero constant is a distinct power of two, so several kinds fit in one int by
     * bitwise OR, e.g. VAR_FIXED (4) | VAR_ROC (16) gives 20; NO_ALARM is 0.
     */
    public enum DetectorTypes { NO_ALARM(0),
        VAR_OUT_OF_USER_LIMITS(1<<0),
        VAR_OUT_OF_STATISTICAL_LIMITS(1<<1),
        VAR_FIXED(1<<2),
        VAR_LONG_TREND(1<<3),
        VAR_ROC(1<<4),
        RULE_VIOLATION(1<<5),
        NO_SIMILARITY(1<<6),
        BAD_SIMILARITY(1<<7),
        DYNAMIC_CHANGE_RARE(1<<8),
        COMMUNICATION(1<<9),
        NODATA(1<<10),
        AVG_STD_CHANGE(1<<11);;
        public final int LENGTH = 17;

        private int type;
         DetectorTypes(int _type)
        {
            this.type = _type;
        }
        public int getLength(){
             return  LENGTH;
        }
        public int getType(){
            return  this.type;
        }
    }
    public enum NotificationPolicy  {EVERY_EVENT, EVERY_HOUR,EVERY_DAY,NONE}
}
