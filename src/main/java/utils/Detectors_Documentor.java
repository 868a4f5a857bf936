/*
 * Builds a report of the current model event and its detectors that are in status 1 or 2, as HTML
 * or as XML, and writes it to a file in a fixed directory chosen by the owner's operating system
 * code. Each public generator runs a fixed chain: a header step resets the text buffer, then the
 * event header, the detector details and the closing tags are appended, and a print step writes
 * the buffer out. The HTML and XML strings are instance state shared by these private steps, so
 * the header step must run first. Every step catches and logs its own exception, so a failing step
 * leaves partial text and the later steps still run.
 */
package utils;

import core.edssbc_main;

import datamanagement.definitions;

import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Detectors_Documentor {
    /**
     * Supplies the logger, the event manager, the data repository and the operating system code;
     * it is set in the constructor and read by every method.
     */
    edssbc_main     owner;
    /**
     * HTML_Header assigns this buffer, the other HTML steps append to it, and HTML_Print writes
     * it; it is not cleared after writing, so it keeps the last report until the next run.
     */
    String          HTML;
    /**
     * Built and written the same way as the HTML buffer, by the XML steps.
     */
    String          XML;

    /**
     * One formatter is shared by both reports; it prints a four-digit year, two-digit month and
     * day, then 24-hour time to the second. Because the formatter and the buffers are shared,
     * calls on one instance should not overlap.
     */
    SimpleDateFormat dtf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public Detectors_Documentor(edssbc_main main) {
        try {
            owner = main;
            // Index 1 of the stack trace is the frame of the method doing the logging, since index
            // 0 is getStackTrace itself; so the log entry names the constructor.
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.INFO.toString(), definitions.SeverityLevel.LOW.toString(),
                    "Detector documentor engine was loaded");
        } catch (Exception e) {
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(),
                                      e.getMessage());
        }

    }

    /**
     * The order matters: HTML_Header replaces the buffer, the next two steps append the body,
     * CloseHTML ends the document, and only then does HTML_Print write the full text.
     */
    public void GenerateHTML() {
        try {
            HTML_Header();
            addEventHeaderPageSummery();
            addEventDetailsPageSummary();
            CloseHTML();
            HTML_Print();
        } catch (Exception e) {
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(),
                                      e.getMessage());
        }
    }

    /**
     * Plain assignment on the first line drops any earlier report, so nothing from a previous run
     * is carried over.
     */
    private void HTML_Header() {
        try {
            HTML = "<!DOCTYPE html>\n";
            HTML += "<html>";
            HTML += "<header>";
            HTML += "Detectors Scan Results for time stamp";
            // The refresh tag makes a browser reload the page every 10 seconds, so an open file
            // shows the content written by later runs.
            HTML += "<meta http-equiv=\"refresh\" content=\"10\">";
            HTML += "</header>";
            HTML += "<body>";
        } catch (Exception e) {
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(),
                                      e.getMessage());
        }
    }

    /**
     * Writes the event's id, the repository's last record timestamp, status, severity, and its
     * pending and trigger times. The last record timestamp is formatted without a null check. A
     * null there throws, the exception is logged, and the rest of this block is skipped, while the
     * detail and closing steps still append.
     */
    private void addEventHeaderPageSummery() {

        try {
            HTML += "=================================================<br/>";
            HTML += "Detectors page header<br/>";
            HTML += "Event Id :" + String.valueOf(owner.eventManager.CurrentModelEvent.EventId) + "<br/>";
            HTML += "Time stamp...........: " + dtf.format(owner.myDataRepositry.LastRecordTimestamp) +"<br/>";
            HTML += "Status...............:" + String.valueOf(owner.eventManager.CurrentModelEvent.ModelEventStatus) + "<br/>";
            HTML += "Severity.............:" + String.valueOf(owner.eventManager.CurrentModelEvent.EventSeverity) + "<br/>";
            // A null pending or trigger time prints the label with an empty value, so the header
            // always has the same set of rows.
            if (owner.eventManager.CurrentModelEvent.PendingTime != null) {
                HTML += "Pending Time..........:" + dtf.format(owner.eventManager.CurrentModelEvent.PendingTime) + "<br/>";
            } else {
                HTML += "Pending Time....:" + "<br/>";
            }
            if (owner.eventManager.CurrentModelEvent.TriggerTime != null) {
                HTML += "Trigger Time:........." + dtf.format(owner.eventManager.CurrentModelEvent.TriggerTime) + "<br/>";
            } else {
                HTML += "Trigger Time....:" + "<br/>";
            }
            HTML += "=================================================<br/>";

        } catch (Exception e) {
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(),
                                      e.getMessage());
        }
    }

    private void addEventDetailsPageSummary() {

        // Numbers the listed detectors from 1, apart from their array index.
        int _counter = 0;
        String _eventDetails = "";
        try {
            // Locking on the Detectors array keeps the scan consistent only against other code
            // that locks on the same array object.
            synchronized (owner.myDataRepositry.Detectors) {
                for (int i = 0; i < owner.myDataRepositry.Detectors.length; i++) {
                    if (owner.myDataRepositry.Detectors[i] != null) {
                        // only detectors in status 1 or 2 are listed
                        if (owner.myDataRepositry.Detectors[i].Status == 1 || owner.myDataRepositry.Detectors[i].Status == 2) {
                            // Example: if only indexes 3 and 7 have status 1 or 2, they print as
                            // entries 1 and 2, with Detector Id 3 and 7.
                            _counter++;
                            HTML += "----------------------------------------------<br/>";
                            HTML += String.valueOf(_counter) + "<br/>";
                            HTML += "Detector Id..:" + String.valueOf(i) + "<br/>";
                            HTML += "Alarms Status:" + String.valueOf(owner.myDataRepositry.Detectors[i].Status) + "<br/>";
                            HTML += "Detector.....:" + owner.myDataRepositry.Detectors[i].DetectorType + "<br/>";
                            HTML += "Key..........:" + owner.myDataRepositry.Detectors[i].DetectorKey + "<br/>";
                            HTML += "Tag..........:" + owner.myDataRepositry.Detectors[i].DetectorTag + "<br/>";
                            HTML += "Severity.....:" + owner.myDataRepositry.Detectors[i].BaseSeverity + "<br/>";
                            // Each of the three alarm times prints an empty value when it is null,
                            // so every detector block has the same rows.
                            if (owner.myDataRepositry.Detectors[i].RT_AlarmPendingTime != null) {
                                HTML += "Pending time :" + dtf.format(owner.myDataRepositry.Detectors[i].RT_AlarmPendingTime) + "<br/>";
                            } else {
                                HTML += "Pending time :" + "<br/>";
                            }
                            if (owner.myDataRepositry.Detectors[i].RT_AlarmTriggerTime != null) {
                                HTML += "Trigger time :" + dtf.format(owner.myDataRepositry.Detectors[i].RT_AlarmTriggerTime) + "<br/>";
                            } else {
                                HTML += "Trigger time :" + "<br/>";
                            }
                            if (owner.myDataRepositry.Detectors[i].RT_AlarmCloseTime != null) {
                                HTML += "Close time :" + dtf.format(owner.myDataRepositry.Detectors[i].RT_AlarmCloseTime) + "<br/>";
                            } else {
                                HTML += "Close time :" + "<br/>";
                            }
                            HTML += "----------------------------------------------<br/>";
                        }
                    }
                }

            }

        } catch (Exception e) {
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(),
                                      e.getMessage());
        }
    }

    private void CloseHTML() {
        try {
            // The body and html tags are closed only here, so the text stays an open document if
            // GenerateHTML stops before this step.
            HTML += "</body>";
            HTML += "</html>";

        } catch (Exception e) {
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(),
                                      e.getMessage());
        }
    }

    /**
     * Operating system code 1 selects the Windows path, and any other value selects the Unix path.
     * The name depends only on the event id: for event 42 it is E-42.html, so each run for the
     * same event overwrites the same file.
     */
    private void HTML_Print() {
        String _fileName = "";        
        try {
            if(owner.OperationSystemCode ==1)
                _fileName = "C:\\eds_sbc\\detectors\\E-" + String.valueOf(owner.eventManager.CurrentModelEvent.EventId) + ".html";
            else
                _fileName = "/home/eds_sbc/detectors/E-" + String.valueOf(owner.eventManager.CurrentModelEvent.EventId) + ".html";
            
            // Creates the file, or empties an existing one, and writes it as UTF-8. If the
            // directory does not exist, the constructor throws, and the exception is logged by the
            // catch below.
            PrintWriter writer = new PrintWriter(_fileName, "UTF-8");

            writer.println(HTML);
            writer.flush();
            writer.close();

        } catch (Exception e) {
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(),
                                      e.getMessage());
        }

    }

    /**
     * Writes the current event and its active detectors to an XML file.
     */
    public void GenerateXML() {
        // Same chain as GenerateHTML: XML_Header starts the buffer, the root element is closed by
        // CloseXML, and XML_Print writes the result.
        try {
            XML_Header();
            addEventHeaderPageSummeryXML();
            addEventDetailsPageSummaryXML();
            CloseXML();
            XML_Print();
        } catch (Exception e) {
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(),
                                      e.getMessage());
        }
    }

    private void XML_Header() {
        try {
            // Assignment rather than append starts a fresh document with its XML declaration and
            // the opening root element.
            XML = "<?xml version='1.0' encoding='UTF-8'?>\n";
            XML += "<MicroEDSEvent>\n";

        } catch (Exception e) {
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(),
                                      e.getMessage());
        }
    }
    /**
     * Mirrors the HTML event header, and also adds the event's CloseTime. A null time gives an
     * empty element, not a missing one, so readers always find every field. The last record
     * timestamp has no null check, as in the HTML version.
     */
    private void addEventHeaderPageSummeryXML() {

        try {
            XML += "<EventHeader>\n";
            XML += "<EventId>" + String.valueOf(owner.eventManager.CurrentModelEvent.EventId) + "</EventId>\n";
            XML += "<TimeStamp>" + dtf.format(owner.myDataRepositry.LastRecordTimestamp) + "</TimeStamp>\n";
            XML += "<Status>" + String.valueOf(owner.eventManager.CurrentModelEvent.ModelEventStatus) + "</Status>\n";
            XML += "<Severity>" + String.valueOf(owner.eventManager.CurrentModelEvent.EventSeverity) + "</Severity>\n";
            if (owner.eventManager.CurrentModelEvent.PendingTime != null) {
                XML += "<PendingTime>" + dtf.format(owner.eventManager.CurrentModelEvent.PendingTime) + "</PendingTime>\n";
            } else {
                XML += "<PendingTime>" + "</PendingTime>\n";
            }
            if (owner.eventManager.CurrentModelEvent.TriggerTime != null) {
                XML += "<TriggerTime>" + dtf.format(owner.eventManager.CurrentModelEvent.TriggerTime) + "</TriggerTime>\n";
            } else {
                XML += "<TriggerTime>" + "</TriggerTime>\n";
            }
            if (owner.eventManager.CurrentModelEvent.CloseTime != null) {
                XML += "<CloseTime>" + dtf.format(owner.eventManager.CurrentModelEvent.CloseTime) + "</CloseTime>\n";
            } else {
                XML += "<CloseTime>" + "</CloseTime>\n";
            }
            XML += "</EventHeader>\n";

        } catch (Exception e) {
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(),
                                      e.getMessage());
        }
    }
    /**
     * Wraps the active detectors in one EVENTDetails element. Compared with the HTML list, each
     * Detector element also carries the current value, and it has no running number.
     */
    private void addEventDetailsPageSummaryXML() {

        int _counter = 0;
        try {
            XML += "<EVENTDetails>";
            // The same lock on the Detectors array as the HTML scan, so both reports read the
            // array under the same rule.
            synchronized (owner.myDataRepositry.Detectors) {
                for (int i = 0; i < owner.myDataRepositry.Detectors.length; i++) {
                    if (owner.myDataRepositry.Detectors[i] != null) {
                        // Only status 1 or 2 is written; null slots and every other status are
                        // skipped. With no such detector, the result is an empty EVENTDetails
                        // element.
                        if (owner.myDataRepositry.Detectors[i].Status == 1 || owner.myDataRepositry.Detectors[i].Status == 2) {
                            _counter++;
                            XML += "<Detector>\n";
                            XML += "<DetectorId>" + String.valueOf(i) + "</DetectorId>\n";
                            XML += "<AlarmsStatus>" + String.valueOf(owner.myDataRepositry.Detectors[i].Status) + "</AlarmsStatus>\n";
                            
                            XML += "<DetectorName>" + owner.myDataRepositry.Detectors[i].DetectorType + "</DetectorName>\n";
                            XML += "<Key>" + owner.myDataRepositry.Detectors[i].DetectorKey + "</Key>\n";
                            XML += "<Tag>" + owner.myDataRepositry.Detectors[i].DetectorTag + "</Tag>\n";
                            XML += "<Severity>" + owner.myDataRepositry.Detectors[i].BaseSeverity + "</Severity>\n";
                            XML += "<Value>" + String.valueOf(owner.myDataRepositry.Detectors[i].Curr_value) + "</Value>\n";
                            if (owner.myDataRepositry.Detectors[i].RT_AlarmPendingTime != null) {
                                XML += "<PendingTime>" + dtf.format(owner.myDataRepositry.Detectors[i].RT_AlarmPendingTime) + "</PendingTime>\n";
                            } else {
                                XML += "<PendingTime>" + "</PendingTime>\n";
                            }
                            if (owner.myDataRepositry.Detectors[i].RT_AlarmTriggerTime != null) {
                                XML += "<TriggerTime>" + dtf.format(owner.myDataRepositry.Detectors[i].RT_AlarmTriggerTime) + "</TriggerTime>\n";
                            } else {
                                XML += "<TriggerTime>" + "</TriggerTime>\n";
                            }
                            if (owner.myDataRepositry.Detectors[i].RT_AlarmCloseTime != null) {
                                XML += "<CloseTime>" + dtf.format(owner.myDataRepositry.Detectors[i].RT_AlarmCloseTime) + "</CloseTime>\n";
                            } else {
                                XML += "<CloseTime>" + "</CloseTime>\n";
                            }
                            XML += "</Detector>\n";
                        }
                    }
                }
            }
            XML += "</EVENTDetails>";
        } catch (Exception e) {
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(),
                                      e.getMessage());
        }
    }
    private void CloseXML() {
        try {
            XML += "</MicroEDSEvent>\n";

        } catch (Exception e) {
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(),
                                      e.getMessage());
        }
    }
    /**
     * The file name holds the event id and the event's age in whole minutes, measured from its
     * pending time. For the same event, a run in a later minute writes a new file instead of
     * overwriting the last one.
     */
    private void XML_Print() {
        String _fileName = "";
        Date _d = new Date();        
        try {
            // event age in minutes since pending time, part of the file name
             long _age = owner.eventManager.CurrentModelEvent.PendingTime == null ? 0 : _d.getTime() - owner.eventManager.CurrentModelEvent.PendingTime.getTime();
            // Integer division truncates: 150000 ms since pending gives 2, so event 42 is written
            // as E-42-2.xml.
            _age = _age /60000;
            if(owner.OperationSystemCode ==1)
                _fileName = "C:\\eds_sbc\\Events_XML\\E-" + String.valueOf(owner.eventManager.CurrentModelEvent.EventId) + "-" + String.valueOf(_age)+ ".xml";
            else
                _fileName = "/home/eds_sbc/Events_XML/E-" + String.valueOf(owner.eventManager.CurrentModelEvent.EventId) + "-" + String.valueOf(_age)+ ".xml";
            
            PrintWriter writer = new PrintWriter(_fileName, "UTF-8");

            writer.println(XML);
            writer.flush();
            writer.close();

        } catch (Exception e) {
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(),
                                      e.getMessage());
        }

    }
}
