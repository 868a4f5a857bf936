/*
 * Builds the XML messages of types 0 to 4 as strings from state held by the owner: its unit name,
 * the last processed record, the current event, a database row and the density table. Each public
 * builder wraps its content in a MicroEDS_Message envelope and calls record2File to write a copy
 * to a per-type file before returning the string. Every method catches its own exceptions, logs
 * them through the owner's logger as critical with high severity, and returns whatever text was
 * built so far, which can be empty. The owner must already provide every member these methods
 * read.
 */
package utils;

import core.edssbc_main;

import datamanagement.definitions;

import java.io.FileWriter;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

public class XML_Message_Builder {
    /**
     * Shared context for every builder: the source of UnitName, myDataRepositry, eventManager,
     * dbManager, myDensity_Table_Manager, OperationSystemCode and the logger used in every catch
     * block.
     */
    edssbc_main owner;

    /**
     * Only stores the reference, so nothing on main is read or checked when the object is built.
     */
    public XML_Message_Builder(edssbc_main main) {
        try {
            this.owner = main;
        } catch (Exception e) {
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }

    //Message that carries the given text as its data
    public String Msg_0_Builder(String msg) {
        // Starts empty so the catch block has a defined value to return if a failure happens
        // before the envelope is assigned.
        String _xml = "";
        try {
            // The type 0 declaration has no encoding attribute, unlike the headers of types 1 to
            // 4.
            _xml = "<?xml version=\"1.0\"?>\n<MicroEDS_Message>\n";
            _xml += "\t <MessageType>" + "0" + "</MessageType>\r\n";
            _xml += "\t <MessageSource>" + owner.UnitName + "</MessageSource>\r\n";
            _xml += "\t <MessageData>" + msg + "</MessageData>\r\n";
            _xml += "</MicroEDS_Message>\r\n";
            // A failure to write the file is logged inside record2File and does not stop this
            // method from returning the message.
            record2File(0, _xml);
            return _xml;
        } catch (Exception e) {
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
            return _xml;
        }
    }

    //Message that demonstrates the last processed record to XML field
    public String Msg_1_Builder() {
        String _xml = "";
        try {
            _xml = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<MicroEDS_Message>\r\n";
            _xml += "\t <MessageType>" + "1" + "</MessageType>\r\n";
            _xml += "\t <MessageSource>" + owner.UnitName + "</MessageSource>\r\n";
            // XMLLastProcessedRecord is inserted as it stands, so it must already hold the inner
            // XML for MessageData.
            _xml += "\t <MessageData>" + owner.myDataRepositry.XMLLastProcessedRecord + "</MessageData>\r\n";
            _xml += "</MicroEDS_Message>\r\n";
            record2File(1, _xml);
            return _xml;
        } catch (Exception e) {
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
            return _xml;
        }
    }

    //Message that demonstrates the current event and its alarms
    public String Msg_2_Builder(String title) {
        String _xml = "";
        String _xmlDetails = "";
        try {
            // If CurrentModelEvent is null, this line throws before _xml is assigned, and the
            // method returns an empty string.
            _xmlDetails = owner.eventManager.CurrentModelEvent.XMLGetEventHeader();
            _xmlDetails += owner.eventManager.CurrentModelEvent.XMLBuildEventAlarmsDetails();

            _xml = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<MicroEDS_Message>\r\n";
            _xml += "\t <MessageType>" + "2" + "</MessageType>\r\n";
            _xml += "\t <MessageSource>" + owner.UnitName + "</MessageSource>\r\n";
            // The title is preceded by a bare carriage return here, while type 3 puts a CR-LF pair
            // before its title.
            _xml += "\t <MessageTitle>\r" + title + "</MessageTitle>\r\n";
            _xml += "\t <MessageData>\r\n" + _xmlDetails + "</MessageData>\r\n";
            _xml += "</MicroEDS_Message>\r\n";
            record2File(2, _xml);
            return _xml;
        } catch (Exception e) {
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
            return _xml;
        }
    }

    public String Msg_3_Builder(String title) {
        String _xml = "";
        String _xmlDetails = "";
        try {
            // The database query runs before the envelope is built; if it yields no result set,
            // the message is still sent with an empty MessageData.
            _xmlDetails = Msg_3_XML_Creator();
            _xml = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<MicroEDS_Message>\r\n";
            _xml += "\t <MessageType>" + "3" + "</MessageType>\r\n";
            _xml += "\t <MessageSource>" + owner.UnitName + "</MessageSource>\r\n";
            _xml += "\t <MessageTitle>\r\n" + title + "</MessageTitle>\r\n";
            _xml += "\t <MessageData>" + _xmlDetails + "</MessageData>\r\n";
            _xml += "</MicroEDS_Message>\r\n";
            record2File(3, _xml);
            return _xml;
        } catch (Exception e) {
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
            return _xml;
        }
    }

    /**
     * Reads the ModelMulti row whose TimeStamp equals the last record's timestamp and turns its
     * columns into flat sibling elements in a fixed order. An SQL NULL in any column becomes the
     * literal text null.
     */
    private String Msg_3_XML_Creator() {
        String _xml = "";
        SimpleDateFormat dtf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Keeps at most four fraction digits, so 0.123456 becomes "0.1235" and 12.5 stays "12.5".
        DecimalFormat df1 = new DecimalFormat("###.####");
        // Groups thousands and drops the fraction, so 1234567 becomes "1,234,567".
        DecimalFormat df2 = new DecimalFormat("###,###");
        try {
            // The timestamp is formatted to whole seconds, so only a row whose stored text matches
            // that string to the second is found.
            String _sqlcmd = "Select * from ModelMulti where TimeStamp = '" + dtf.format(owner.myDataRepositry.LastRecordTimestamp) + "'";
            owner.dbManager.OpenConnection("Msg_3_XML_Creator");
            ResultSet _rs = owner.dbManager.GetResultSet(_sqlcmd);
            // The return value of next() is not checked. If no row matched, the first getString
            // throws after the TimeStamp element is built, so only that element is returned.
            if (_rs != null) {
                _rs.next();
                _xml = "<TimeStamp>" + dtf.format(owner.myDataRepositry.LastRecordTimestamp) + "</TimeStamp>";

                if (_rs.getString("PointKey") != null)
                    _xml += "<PointKey>" + _rs.getString("PointKey") + "</PointKey>";
                else _xml += "<PointKey>null</PointKey>";

                // getObject tests for SQL NULL because getInt and getDouble return 0 for NULL,
                // which would be indistinguishable from a real zero.
                if (_rs.getObject("Similarity") != null)
                    _xml += "<Similar>" + df2.format(_rs.getInt("Similarity")) + "</Similar>";
                else _xml += "<Similar>null</Similar>";

                if (_rs.getObject("RelativeSimilarity") != null)
                    _xml += "<Relative>" + df1.format(_rs.getDouble("RelativeSimilarity")) + "</Relative>";
                else _xml += "<Relative>null</Relative>";

                if (_rs.getObject("NNSimilarity") != null)
                    _xml += "<NNSimilar>" + df2.format(_rs.getInt("NNSimilarity")) + "</NNSimilar>";
                else _xml += "<NNSimilar>null</NNSimilar>";

                if (_rs.getObject("Topology") != null)
                    _xml += "<Topology>" + df1.format(_rs.getDouble("Topology")) + "</Topology>";
                else _xml += "<Topology>null</Topology>";

                if (_rs.getObject("Distance") != null)
                    _xml += "<Distance>" + df1.format(_rs.getDouble("Distance")) + "</Distance>";
                else _xml += "<Distance>null</Distance>";

                if (_rs.getObject("BADDistance") != null)
                    _xml += "<BADDistance>" + df1.format(_rs.getDouble("BADDistance")) + "</BADDistance>";
                else _xml += "<BADDistance>null</BADDistance>";

                if (_rs.getObject("BM") != null)
                    _xml += "<BM>" + df1.format(_rs.getDouble("BM")) + "</BM>";
                else _xml += "<BM>null</BM>";

                if (_rs.getObject("LH") != null)
                    _xml += "<LH>" + df1.format(_rs.getDouble("LH")) + "</LH>";
                else _xml += "<LH>null</LH>";

                if (_rs.getObject("PR") != null)
                    _xml += "<PR>" + df1.format(_rs.getDouble("PR")) + "</PR>";
                else _xml += "<PR>null</PR>";

                if (_rs.getObject("SR") != null)
                    _xml += "<SR>" + df1.format(_rs.getDouble("SR")) + "</SR>";
                else _xml += "<SR>null</SR>";

                if (_rs.getObject("NB") != null)
                    _xml += "<NB>" + df1.format(_rs.getDouble("NB")) + "</NB>";
                else _xml += "<NB>null</NB>";

                if (_rs.getObject("ND") != null)
                    _xml += "<ND>" + df1.format(_rs.getDouble("ND")) + "</ND>";
                else _xml += "<ND>null</ND>";

                if (_rs.getObject("EP") != null)
                    _xml += "<EP>" + df1.format(_rs.getDouble("EP")) + "</EP>";
                else _xml += "<EP>null</EP>";

                // Combination is copied as raw text, with no number formatting.
                if (_rs.getObject("Combination") != null)
                    _xml += "<Combination>" + _rs.getString("Combination") + "</Combination>";
                else _xml += "<Combination>null</Combination>";


                _rs.close();
            }
            return _xml;
        } catch (Exception e) {
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
            return _xml;
        }
    }

    /**
     * Chooses a Windows folder when OperationSystemCode is 1 and a Unix folder for any other
     * value, and names the file after the index, so index 41 writes MSG_41.xml. FileWriter
     * truncates the file, so each call replaces the previous message of that type.
     */
    private void record2File(int index, String xml) {
        try {
            String _fileName;
            if (owner.OperationSystemCode == 1)
                _fileName = "C:\\eds_sbc\\temp\\MSG_" + String.valueOf(index) + ".xml";
            else _fileName = "/home/eds_sbc/temp/MSG_" + String.valueOf(index) + ".xml";
            FileWriter _writer = new FileWriter(_fileName);
            // Adds a trailing newline after the message, which ends in CR-LF for types 0 to 3.
            _writer.write(xml + "\n");
            _writer.close();

        } catch (Exception e) {
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }

    /**
     * Action 1 builds a CREATE body and action 2 an INSERT body for the density point at
     * recordIndex, which is used only for action 2. Any other action value gives an empty
     * MessageData and writes no file. Unlike the other types, this envelope has no tabs or line
     * breaks after the declaration.
     */
    public String Msg_4_Builder(int action, int recordIndex) {
        String _xml = "";
        String _xmlDetails = "";
        try {
            if (action == 1)
                _xmlDetails = Msg_41_XML_Creator();
            if (action == 2)
                _xmlDetails = Msg_42_XML_Creator(recordIndex);


            _xml = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<MicroEDS_Message>";
            _xml += "<MessageType>" + "4" + "</MessageType>";
            _xml += "<MessageSource>" + owner.UnitName + "</MessageSource>";
            _xml += "<MessageData>" + _xmlDetails + "</MessageData>";
            _xml += "</MicroEDS_Message>";
            // The file index combines the type and the action, keeping the CREATE and INSERT
            // copies apart as MSG_41 and MSG_42.
            if (action == 1)
                record2File(41, _xml);
            if (action == 2)
                record2File(42, _xml);
            return _xml;
        } catch (Exception e) {
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
            return _xml;
        }
    }

    //CREATE action listing the density point keys and field names
    private String Msg_41_XML_Creator() {
        String _xml = "";
        try {
            _xml = "<Action>" + "CREATE" + "</Action>";
            // The key column list is a fixed literal; only the field list below comes from the
            // density table.
            _xml += "<DensityPointKeys>" + "PointKey,Similarity,RelativeSimilarity,Topology" + "</DensityPointKeys>";
            _xml += "<DensityPointFields>";
            // Null entries are skipped, but the comma depends on the position i rather than on a
            // name already having been written. A list of [null, "a", "b"] yields ",a,b".
            for (int i = 0; i < owner.myDensity_Table_Manager.DensityVarsList.length; i++) {
                if (owner.myDensity_Table_Manager.DensityVarsList[i] != null) {
                    if (i > 0) _xml += ",";
                    _xml += owner.myDensity_Table_Manager.DensityVarsList[i].VarName;
                }
            }
            _xml += "</DensityPointFields>";
            return _xml;
        } catch (Exception e) {
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
            return _xml;
        }
    }

    //INSERT action with the values of the density point at the given index
    private String Msg_42_XML_Creator(int index) {
        String _xml = "";
        DecimalFormat df1 = new DecimalFormat("###.####");
        DecimalFormat df2 = new DecimalFormat("###,###");
        try {
            _xml = "<Action>" + "INSERT" + "</Action>";
            // An index outside DensityPointsList, or a null entry, throws here and returns only
            // the Action element.
            _xml += "<Key>" + owner.myDensity_Table_Manager.DensityPointsList[index].Key + "</Key>";
            _xml += "<Similar>" + df2.format(owner.myDensity_Table_Manager.DensityPointsList[index].Similar) + "</Similar>";
            _xml += "<Relative>" + df1.format(owner.myDensity_Table_Manager.DensityPointsList[index].Relative) + "</Relative>";
            _xml += "<Topology>" + df1.format(owner.myDensity_Table_Manager.DensityPointsList[index].Topology) + "</Topology>";

            // Writes one PointCenter element per coordinate in array order, using the value's
            // default string form with no DecimalFormat applied.
            for (int i = 0; i < owner.myDensity_Table_Manager.DensityPointsList[index].PointCenter.length; i++)
                _xml += "<PointCenter>" + owner.myDensity_Table_Manager.DensityPointsList[index].PointCenter[i] + "</PointCenter>";
            return _xml;
        } catch (Exception e) {
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
            return _xml;
        }
    }
}
