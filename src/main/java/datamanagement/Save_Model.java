/*
 * Turns the in-memory detector model in owner.myDataRepositry into one XML document and saves it
 * either to a fixed file or as a new active row in the ModelVersions table. Both save paths run
 * the same pipeline. CheckModel validates each named variable and fills its null fields with
 * defaults in place. ComposeModelXML then rebuilds the document section by section, and
 * CreateDocument writes the file and keeps a string copy. The builders share the document, root,
 * modelFileName and XMLStr fields, so initXMLDocument must run before any section builder and
 * setFileName before CreateDocument; ComposeModelXML keeps that order. Apart from setFileName,
 * every pipeline step catches its own exceptions, logs them as critical through owner.myLogger and
 * reports failure by returning false, and the callers stop at the first false.
 */
package datamanagement;

import core.edssbc_main;

import java.io.File;
import java.io.FileWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Holds a reference to the owner plus the DOM and transformer state of the model being built.
 * Every save overwrites these fields, so a save started on this instance while another is in
 * progress would replace the first one's document.
 */
public class Save_Model {

    /**
     * Supplies everything the class reads or writes: the data repository, the database manager,
     * the logger, the parent frame for dialogs, the operating-system code and the unit name.
     */
    edssbc_main owner;
    /**
     * Empty until setFileName runs; CreateDocument and SaveModelToFile both write to this path.
     */
    String modelFileName = "";
    DocumentBuilderFactory documentFactory;
    DocumentBuilder documentBuilder;
    /**
     * Replaced by initXMLDocument on each compose, so a new save never appends to the tree of an
     * earlier one.
     */
    Document document;
    /**
     * The MDDetectorModel element; each section builder attaches its section here in the order the
     * builders are called.
     */
    Element root;
    /**
     * One shared pattern for the header CreateDate and the learning timestamps, so every date in
     * the XML has the same layout. SimpleDateFormat keeps internal state and is not thread-safe.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * This field and the next three are set by CreateDocument for the write to the model file.
     */
    TransformerFactory transformerFactory;
    Transformer transformer;
    DOMSource domSource;
    StreamResult streamResult;
    /**
     * Serialized text of the last document produced by CreateDocument. It starts empty, and
     * SaveModelToDB treats an empty value as a failed compose.
     */
    String XMLStr = "";

    /**
     * Only stores the owner; nothing is validated or built until one of the save methods is
     * called.
     */
    public Save_Model(edssbc_main obj)
    {
        try
        {
            owner = obj;
        }
        catch (Exception e)
        {
            // Index 1 of the current thread's stack trace is the running method, because index 0
            // is getStackTrace itself, so the log entry names the method where the exception was
            // caught. The same logging call appears in every catch block below.
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());

        }

    }

        /**
         * Clears the Active flag on every stored model version so that the insert that follows in
         * SaveModelToDB can add the new row with Active set to 1. The update runs only when
         * OpenConnection reports success; otherwise the method does nothing and raises no error to
         * its caller.
         */
        public void resetOtherToNonActive()
        {
            try
            {
                // No WHERE clause, so every row in ModelVersions is affected, including the row
                // that was active until now.
                String _sqlcom="Update ModelVersions set Active = 0;";
                if (owner.dbManager.OpenConnection("updateModelXML"))
                {
                    owner.dbManager.ExeCmd(_sqlcom);
                }
            }
                catch (Exception e)
                {
                    owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
                }
    }

    // Doubles single quotes so the value can sit inside an SQL string literal
    private static String escapeSql(String value)
    {
        // Example: the value it's becomes it''s, which an SQL parser reads back as it's. A null
        // input stays null, and the string concatenation in SaveModelToDB then inserts the four
        // letters null between the quotes.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Validates and composes the model, writes it to the model file through CreateDocument, and
     * stores the same XML as a new ModelVersions row marked as the only active version. It returns
     * true only when every step succeeds. A validation failure shows a warning dialog with the
     * collected messages. A compose or write failure returns false silently here, because the
     * failing step has already logged the error.
     */
    public boolean SaveModelToDB(String versionDescription)
    {
        // Construct SimpleDateFormat object with the specified pattern

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        TransformerFactory tf = TransformerFactory.newInstance();
        String sqlcom="insert into ModelVersions(TimeStamp,Description,ModelXML,Active) values('";
        try
        {
            // CheckModel rewrites ValidationMessages on every call, so the dialog shows only the
            // message from the current check.
            if (!CheckModel())
            {
                JOptionPane.showMessageDialog(owner.jf, owner.myDataRepositry.ValidationMessages, "Faliure", JOptionPane.WARNING_MESSAGE);
                return false;
            }

            if (!ComposeModelXML())
            {
                return false;
            }
            // CreateDocument writes the model file as a side effect, so saving to the database
            // also refreshes the file on disk.
            if (!CreateDocument())
            {
                return false;
            }
            
            Transformer transformer = tf.newTransformer();
            
            StringWriter writer = new StringWriter();
            // Serializes the document a second time into a local string; this copy, not XMLStr, is
            // what goes into the ModelXML column.
            transformer.transform(new DOMSource(document), new StreamResult(writer));
            String xmlString = writer.getBuffer().toString();
            // Both conditions have to pass before the table is touched: XMLStr must be non-empty,
            // which proves CreateDocument serialized something, and the named connection must
            // open.
            if (XMLStr.equals("") || !owner.dbManager.OpenConnection("updateModelXML"))
            {
                return false;
            }
            // Runs before the insert so that, once both statements succeed, the new row is the
            // only one with Active 1.
            resetOtherToNonActive();
            Date date = new Date();
            // Produces a statement of the form insert into
            // ModelVersions(TimeStamp,Description,ModelXML,Active) values('<time in yyyy-MM-dd
            // HH:mm:ss>','<description>','<xml>',1). Quotes inside the description and the XML are
            // doubled by escapeSql.
            sqlcom += formatter.format(date)+"','"+escapeSql(versionDescription)+"','"+escapeSql(xmlString)+"',1)";
            // When the insert fails, the method returns before SaveModelIsNeeded is cleared, so
            // the owner still sees unsaved changes.
            if (!owner.dbManager.ExeCmd(sqlcom))
            {
                return false;
            }
            owner.dbManager.CloseConnection("updateModelXML");
            // Within this class only the database path clears this flag; SaveModelToFile leaves it
            // unchanged.
            owner.SaveModelIsNeeded = false;
            return true;

        }
        catch (Exception e)
        {
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
        }
    return false;
    }
    /**
     * Runs the same validate, compose and create steps as SaveModelToDB, then writes the
     * serialized XML to modelFileName. It returns true on success and false after the warning
     * dialog, after a failed step, or after a logged exception.
     */
    public boolean SaveModelToFile() 
    {
        TransformerFactory tf = TransformerFactory.newInstance();
        try
        {
            if (!CheckModel())
            {
                JOptionPane.showMessageDialog(owner.jf, owner.myDataRepositry.ValidationMessages, "Faliure", JOptionPane.WARNING_MESSAGE);
                return false;
            }

            if (!ComposeModelXML())
            {
                return false;
            }
            if (!CreateDocument())
            {
                return false;
            }

            Transformer transformer = tf.newTransformer();
            StringWriter writer = new StringWriter();
            transformer.transform(new DOMSource(document), new StreamResult(writer));
            String xmlString = writer.getBuffer().toString();
            // CreateDocument has already written this path through the transformer. FileWriter
            // then replaces the file with xmlString, encoded in the platform's default charset.
            FileWriter myWriter = new FileWriter(modelFileName);
            myWriter.write(xmlString);
            myWriter.close();
            return true;
        } catch (Exception e) {
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
        }
        return false;
    }

    /**
     * Rebuilds the whole model document in a fixed section order: header, variables, rules,
     * detectors, combinations. It returns false as soon as a builder fails and leaves the partly
     * built document in the document field. Callers should run CheckModel first, because the
     * variable builder relies on the defaults that CheckModel fills in.
     */
    public Boolean ComposeModelXML()
    {
        try
        {
            // Runs first so the path is ready before CreateDocument writes to it. setFileName
            // returns nothing, so a failure there only shows up in the log.
            setFileName();
            // Creates a new document and root; every later builder appends to them.
            if (!initXMLDocument())
            {
                return false;
            }
            if (!initHeader())
            {
                return false;
            }
            if (!initVariables())
            {
                return false;
            }
            if (!initRules())
            {
                return false;
            }
            if (!initDetectors())
            {
                return false;
            }
            if (!initCombinations())
            {
                return false;
            }

            return true;
        }
        catch (Exception e)
        {
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
        }
        return false;
    }

    /**
     * Chooses between two fixed model-file paths according to owner.OperationSystemCode.
     */
    private void setFileName()
    {
        try
        {
            // Only the code 1 selects the drive-letter path; any other value, including an unset
            // one, selects the other path.
            if (owner.OperationSystemCode == 1)// windows
            {
                modelFileName = "c:/eds_sbc/model/model.xml";
            }
            else
            {
                modelFileName = "/home/eds_sbc/model/model.xml";
            }
        }
        catch (Exception e)
        {
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
        }

    }

    /**
     * Creates an empty DOM document with a single MDDetectorModel root element and stores both in
     * fields for the section builders.
     */
    private boolean initXMLDocument()
    {
        try
        {
            documentFactory = DocumentBuilderFactory.newInstance();
            documentBuilder = documentFactory.newDocumentBuilder();
            document = documentBuilder.newDocument();
            root = document.createElement("MDDetectorModel");
            document.appendChild(root);
            return true;
        }
        catch (Exception e)
        {
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
        }

        return false;

    }

    /**
     * Adds the Header section: the owner's unit name, a fixed description text, and the current
     * time formatted with sdf as the creation date.
     */
    private boolean initHeader()
    {
        try
        {
            // Header
            Element header = document.createElement("Header");
            root.appendChild(header);
            // Unitname
            Element UnitName = document.createElement("UnitName");
            UnitName.appendChild(document.createTextNode(owner.UnitName));
            header.appendChild(UnitName);
            // Description
            Element Description = document.createElement("Description");
            Description.appendChild(document.createTextNode("MDDetector version 2.0 model"));
            header.appendChild(Description);
            // CreateDate
            Date d = new Date();
            Element CreateDate = document.createElement("CreateDate");
            // Uses the time of composing, so two saves of an unchanged model still produce
            // different header dates.
            CreateDate.appendChild(document.createTextNode(sdf.format(d)));
            header.appendChild(CreateDate);
        
            return true;
        }
        catch (Exception e)
        {
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
        }

        return false;

    }
    /**
     * Adds the Variables section: three summary fields, then one Variable element for each
     * repository slot that is non-null and has a non-null Name. Most numeric fields are written
     * with three decimals, and null dates and a null Enabled flag get fixed fallback texts.
     */
    private boolean initVariables()
    {
        // The Variables element is built detached and attached to root only after the loop, so the
        // section follows Header in the output.
        try
        {
            //Variables
            Element Variables = document.createElement("Variables");
            // VarCount
            Element VarCount = document.createElement("VarCount");
            // Writes the repository's VarCount field as it is; the value is not recomputed from
            // the number of Variable elements added below.
            VarCount.appendChild(document.createTextNode(String.valueOf(owner.myDataRepositry.VarCount)));
            Variables.appendChild(VarCount);
            // RecordIdFieldName
            Element RecordIdFieldName = document.createElement("RecordIdFieldName");
            // Writes fixed texts, not values read from the repository.
            RecordIdFieldName.appendChild(document.createTextNode("Id"));
            Variables.appendChild(RecordIdFieldName);
            // TimeStamp
            Element TimeStamp = document.createElement("TimeStamp");
            TimeStamp.appendChild(document.createTextNode("TimeStamp"));
            Variables.appendChild(TimeStamp);

            for (int i = 0; i < owner.myDataRepositry.variables.length; i++)
            {
                if (owner.myDataRepositry.variables[i] != null)
                {
                    // Uses the same null-slot and null-Name filter as CheckModel, so every
                    // variable written here has already had its defaults filled in.
                    if (owner.myDataRepositry.variables[i].Name != null)
                    {
                        // variable
                        Element variableElement = document.createElement("Variable");
                        // No
                        Element No = document.createElement("No");
                        // No is the array index, not a running count. If slot 1 is empty or has no
                        // Name, the written numbers are 0, 2, 3 and so on, with a gap.
                        No.appendChild(document.createTextNode(String.valueOf(i)));
                        variableElement.appendChild(No);
                        // Name
                        Element Name = document.createElement("Name");
                        Name.appendChild(document.createTextNode(owner.myDataRepositry.variables[i].Name));
                        variableElement.appendChild(Name);
                        // VarRole
                        Element VarRole = document.createElement("VarRole");
                        VarRole.appendChild(document.createTextNode(String.valueOf(owner.myDataRepositry.variables[i].VarRole)));
                        variableElement.appendChild(VarRole);
                        // VarFormat
                        Element VarFormat = document.createElement("VarFormat");
                        VarFormat.appendChild(document.createTextNode(String.valueOf(owner.myDataRepositry.variables[i].VarFormat)));
                        variableElement.appendChild(VarFormat);
                        // ValidLow
                        Element ValidLow = document.createElement("ValidLow");
                        // %.3f rounds to three decimals, so 12.34567 becomes 12.346. String.format
                        // uses the default locale, so the decimal separator depends on the machine
                        // that saves the model. The same format applies to each %.3f field below.
                        ValidLow.appendChild(document.createTextNode(String.format("%.3f", owner.myDataRepositry.variables[i].ValidationLow)));
                        variableElement.appendChild(ValidLow);
                        // ValidHigh
                        Element ValidHigh = document.createElement("ValidHigh");
                        ValidHigh.appendChild(document.createTextNode(String.format("%.3f", owner.myDataRepositry.variables[i].ValidationHigh)));
                        variableElement.appendChild(ValidHigh);
                        // Units
                        Element Units = document.createElement("Units");
                        // CheckModel replaces a null Units or SemanticName with *, so these text
                        // nodes get a value.
                        Units.appendChild(document.createTextNode(owner.myDataRepositry.variables[i].Units));
                        variableElement.appendChild(Units);
                        // Semantic Name
                        Element SemanticName = document.createElement("SemanticName");
                        SemanticName.appendChild(document.createTextNode(owner.myDataRepositry.variables[i].SemanticName));
                        variableElement.appendChild(SemanticName);
                        // UserLow
                        Element UserLow = document.createElement("UserLow");
                        UserLow.appendChild(document.createTextNode(String.format("%.3f", owner.myDataRepositry.variables[i].UserMinimum)));
                        variableElement.appendChild(UserLow);
                        // UserHigh
                        Element UserHigh = document.createElement("UserHigh");
                        UserHigh.appendChild(document.createTextNode(String.format("%.3f", owner.myDataRepositry.variables[i].UserMaximum)));
                        variableElement.appendChild(UserHigh);
                        // DataLow
                        Element DataLow = document.createElement("DataLow");
                        DataLow.appendChild(document.createTextNode(String.format("%.3f", owner.myDataRepositry.variables[i].DataLow)));
                        variableElement.appendChild(DataLow);
                        // DataHigh
                        Element DataHigh = document.createElement("DataHigh");
                        DataHigh.appendChild(document.createTextNode(String.format("%.3f", owner.myDataRepositry.variables[i].DataHigh)));
                        variableElement.appendChild(DataHigh);
                        // Average
                        Element Average = document.createElement("Average");
                        Average.appendChild(document.createTextNode(String.format("%.3f", owner.myDataRepositry.variables[i].Average)));
                        variableElement.appendChild(Average);
                        // Median
                        Element Median = document.createElement("Median");
                        Median.appendChild(document.createTextNode(String.format("%.3f", owner.myDataRepositry.variables[i].Median)));
                        variableElement.appendChild(Median);
                        // STD
                        Element STD = document.createElement("STD");
                        STD.appendChild(document.createTextNode(String.format("%.3f", owner.myDataRepositry.variables[i].STD)));
                        variableElement.appendChild(STD);
                        // StatisticsLow
                        Element StatisticsLow = document.createElement("StatisticsLow");
                        StatisticsLow.appendChild(document.createTextNode(String.format("%.3f", owner.myDataRepositry.variables[i].StatMinimum)));
                        variableElement.appendChild(StatisticsLow);
                        // StatisticsHigh
                        Element StatisticsHigh = document.createElement("StatisticsHigh");
                        StatisticsHigh.appendChild(document.createTextNode(String.format("%.3f", owner.myDataRepositry.variables[i].StatMaximum)));
                        variableElement.appendChild(StatisticsHigh);
                        // OperationalVariable
                        Element OperationalVariable = document.createElement("OperationalVariable");
                        // Unboxes the Boolean field; CheckModel has already replaced a null here
                        // with false.
                        if (owner.myDataRepositry.variables[i].OperationalVariable == true)
                        {
                            OperationalVariable.appendChild(document.createTextNode("true"));
                        }
                        else
                        {
                            OperationalVariable.appendChild(document.createTextNode("false"));
                        }
                        variableElement.appendChild(OperationalVariable);
                        // QualityVariable
                        Element QualityVariable = document.createElement("QualityVariable");
                        if (owner.myDataRepositry.variables[i].QualityVariable == true)
                        {
                            QualityVariable.appendChild(document.createTextNode("true"));
                        }
                        else
                        {
                            QualityVariable.appendChild(document.createTextNode("false"));
                        }
                        variableElement.appendChild(QualityVariable);
                        // IntervalSize
                        Element IntervalSize = document.createElement("IntervalSize");
                        IntervalSize.appendChild(document.createTextNode(String.format("%.3f", owner.myDataRepositry.variables[i].IntervalSize)));
                        variableElement.appendChild(IntervalSize);
                        // RoundFactor
                        Element RoundFactor = document.createElement("RoundFactor");
                        // RoundFactor and TopologyType are written through String.valueOf without
                        // decimal formatting. An enum value appears as its constant name, and
                        // UNDEF is used when CheckModel found no type.
                        RoundFactor.appendChild(document.createTextNode(String.valueOf(owner.myDataRepositry.variables[i].RoundFactor)));
                        variableElement.appendChild(RoundFactor);
                        // TopologyType
                        Element TopologyType = document.createElement("TopologyType");
                        TopologyType.appendChild(document.createTextNode(String.valueOf(owner.myDataRepositry.variables[i].TopologyType)));
                        variableElement.appendChild(TopologyType);

                        // TopologyTarget
                        Element TopologyTarget = document.createElement("TopologyTarget");
                        TopologyTarget.appendChild(document.createTextNode(String.format("%.3f", owner.myDataRepositry.variables[i].TopologyTarget)));
                        variableElement.appendChild(TopologyTarget);
                        // TopologyGoodLow
                        Element TopologyGoodLow = document.createElement("TopologyGoodLow");
                        TopologyGoodLow.appendChild(document.createTextNode(String.format("%.3f", owner.myDataRepositry.variables[i].TopologyGoodLow)));
                        variableElement.appendChild(TopologyGoodLow);
                        // TopologyGoodHigh
                        Element TopologyGoodHigh = document.createElement("TopologyGoodHigh");
                        TopologyGoodHigh.appendChild(document.createTextNode(String.format("%.3f", owner.myDataRepositry.variables[i].TopologyGoodHigh)));
                        variableElement.appendChild(TopologyGoodHigh);
                        
                        // Chart_AutoScale
                        Element Chart_AutoScale = document.createElement("Chart_AutoScale");
                        // Boolean.toString writes lowercase true or false. CheckModel has already
                        // replaced a null Chart_AutoScale, HideIndication or DisplayInDashBoard
                        // with true, so unboxing here does not meet a null.
                        Chart_AutoScale.appendChild(document.createTextNode(Boolean.toString(owner.myDataRepositry.variables[i].Chart_AutoScale)));
                        variableElement.appendChild(Chart_AutoScale);
                        // Chart_Color
                        Element Chart_Color = document.createElement("Chart_Color");
                        Chart_Color.appendChild(document.createTextNode(String.valueOf(owner.myDataRepositry.variables[i].Chart_Color)));
                        variableElement.appendChild(Chart_Color);
                        
                        // Chart_Min
                        Element Chart_Min = document.createElement("Chart_Min");
                        Chart_Min.appendChild(document.createTextNode(String.format("%.3f", owner.myDataRepositry.variables[i].Chart_Min)));
                        variableElement.appendChild(Chart_Min);
                        // Chart_Max
                        Element Chart_Max = document.createElement("Chart_Max");
                        Chart_Max.appendChild(document.createTextNode(String.format("%.3f", owner.myDataRepositry.variables[i].Chart_Max)));
                        variableElement.appendChild(Chart_Max);
                        // SignificantChange
                        Element SignificantChange = document.createElement("SignificantChange");
                        SignificantChange.appendChild(document.createTextNode(String.format("%.3f", owner.myDataRepositry.variables[i].SignificantChange)));
                        variableElement.appendChild(SignificantChange);
                        //Weight
                        Element Weight = document.createElement("Weight");
                        Weight.appendChild(document.createTextNode(String.format("%.3f", owner.myDataRepositry.variables[i].Weight)));
                        variableElement.appendChild(Weight);
                        //TailLow
                        Element TailLow = document.createElement("TailLow");
                        TailLow.appendChild(document.createTextNode(String.format("%.3f", owner.myDataRepositry.variables[i].TailLow)));
                        variableElement.appendChild(TailLow);
                        //TailHigh
                        Element TailHigh = document.createElement("TailHigh");
                        TailHigh.appendChild(document.createTextNode(String.format("%.3f", owner.myDataRepositry.variables[i].TailHigh)));
                        variableElement.appendChild(TailHigh);
                        //HideIndication
                        Element HideIndication = document.createElement("HideIndication");
                        HideIndication.appendChild(document.createTextNode(Boolean.toString(owner.myDataRepositry.variables[i].HideIndication)));
                        variableElement.appendChild(HideIndication);
                        // DensityVarIndex
                        Element DensityVarIndex = document.createElement("DensityVarIndex");
                        DensityVarIndex.appendChild(document.createTextNode(String.valueOf(owner.myDataRepositry.variables[i].DensityVarIndex)));
                        variableElement.appendChild(DensityVarIndex);
                        //DisplayInDashBoard
                        Element DisplayInDashBoard = document.createElement("DisplayInDashBoard");
                        DisplayInDashBoard.appendChild(document.createTextNode(Boolean.toString(owner.myDataRepositry.variables[i].DisplayInDashBoard)));
                        variableElement.appendChild(DisplayInDashBoard);
                        
                        //Enabled
                        Element Enabled = document.createElement("Enabled");
                        // CheckModel does not default Enabled. A null is written as True with a
                        // capital T, while a set value is written as lowercase true or false.
                        if (owner.myDataRepositry.variables[i].Enabled != null)
                        {
                            Enabled.appendChild(document.createTextNode(Boolean.toString(owner.myDataRepositry.variables[i].Enabled)));
                        }
                        else
                        {
                            Enabled.appendChild(document.createTextNode("True"));
                        }
                        variableElement.appendChild(Enabled);
                        //StartOfLearningZone
                        Element StartOfLearningZone = document.createElement("StartOfLearningZone");
                        // A missing learning date is written as a fixed fallback timestamp in the
                        // sdf pattern, so the element is never empty; the next field is handled
                        // the same way.
                        if (owner.myDataRepositry.variables[i].StartOfLearningZone != null)
                        {
                            StartOfLearningZone.appendChild(document.createTextNode((sdf.format(owner.myDataRepositry.variables[i].StartOfLearningZone))));
                        }
                        else
                        {
                            StartOfLearningZone.appendChild(document.createTextNode("2001-01-01 00:00:00"));
                        }
                        variableElement.appendChild(StartOfLearningZone);
                        //LastLearningTimeStamp
                        Element LastLearningTimeStamp = document.createElement("LastLearningTimeStamp");
                        if (owner.myDataRepositry.variables[i].LastLearningTimeStamp != null)
                        {
                            LastLearningTimeStamp.appendChild(document.createTextNode((sdf.format(owner.myDataRepositry.variables[i].LastLearningTimeStamp))));
                        }
                        else
                        {
                            LastLearningTimeStamp.appendChild(document.createTextNode("2001-01-01 00:00:00"));
                        }
                        variableElement.appendChild(LastLearningTimeStamp);
                        Variables.appendChild(variableElement);

                    }

                }
            }

            // Variables
            root.appendChild(Variables);

            return true;
        }
        catch (Exception e)
        {
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
        }

        return false;

    }
    /**
     * Adds the Rules section with one Rule element for each non-null entry that has a non-null
     * Tag, holding its Id, Tag, Description, Logic and Status.
     */
    private boolean initRules()
    {
        try
        {
            //rules
            Element Rules = document.createElement("Rules");
            for (int i = 0; i < owner.myDataRepositry.Rules.length; i++)
            {
                if (owner.myDataRepositry.Rules[i] != null)
                {
                    if (owner.myDataRepositry.Rules[i].Tag != null)
                    {
                        // rule
                        Element ruleElement = document.createElement("Rule");
                        // id
                        Element Id = document.createElement("Id");
                        // Uses the rule's own Id field, unlike Variable No and Detector Id, which
                        // are array positions.
                        Id.appendChild(document.createTextNode(String.valueOf(owner.myDataRepositry.Rules[i].Id)));
                        ruleElement.appendChild(Id);
                        // Tag
                        Element Tag = document.createElement("Tag");
                        Tag.appendChild(document.createTextNode(owner.myDataRepositry.Rules[i].Tag));
                        ruleElement.appendChild(Tag);
                        // Description
                        Element Description = document.createElement("Description");
                        Description.appendChild(document.createTextNode(owner.myDataRepositry.Rules[i].Description));
                        ruleElement.appendChild(Description);
                        // Logic
                        Element Logic = document.createElement("Logic");
                        Logic.appendChild(document.createTextNode(owner.myDataRepositry.Rules[i].Logic));
                        ruleElement.appendChild(Logic);
                        // Status
                        Element Status = document.createElement("Status");
                        // Status is written through String.valueOf, so its text is whatever the
                        // field's string form is.
                        Status.appendChild(document.createTextNode(String.valueOf(owner.myDataRepositry.Rules[i].Status)));
                        ruleElement.appendChild(Status);
                        // Rules keep their array order; skipped slots leave no trace in the
                        // output.
                        Rules.appendChild(ruleElement);

                    }
                }
            }
            //Rules
            root.appendChild(Rules);
            return true;
        }
        catch (Exception e)
        {
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
        }

        return false;

    }
    /**
     * Adds the Detectors section with one Detector element for each non-null entry whose
     * DetectorType is set, holding its flags, keys, delays, policy, severity, block rules and the
     * six parameters P1 to P6.
     */
    private boolean initDetectors()
    {
        try
        {
            //Detectors
            Element Detectors = document.createElement("Detectors");
            for (int i = 0; i < owner.myDataRepositry.Detectors.length; i++)
            {
                if (owner.myDataRepositry.Detectors[i] != null)
                {
                    
                    if (owner.myDataRepositry.Detectors[i].DetectorType != null)
                    {
                        // Prints the index of each detector that is written to standard output.
                        System.out.println(i);
                        // Detector
                        Element detectorElement = document.createElement("Detector");
                        // Id
                        Element Id = document.createElement("Id");
                        // Id is the array index, so a detector keeps the position of its slot even
                        // when earlier slots are empty.
                        Id.appendChild(document.createTextNode(String.valueOf(i)));
                        detectorElement.appendChild(Id);
                        // Active
                        Element Active = document.createElement("Active");
                        // Active is written with capitalized True or False, and a null flag counts
                        // as False.
                        if (owner.myDataRepositry.Detectors[i].Active != null)
                        {
                            if (owner.myDataRepositry.Detectors[i].Active == true)
                            {
                                Active.appendChild(document.createTextNode("True"));
                            } else
                            {
                                Active.appendChild(document.createTextNode("False"));
                            }

                        } else
                        {
                            Active.appendChild(document.createTextNode("False"));
                        }
                        detectorElement.appendChild(Active);
                        // DetectorType
                        Element DetectorType = document.createElement("DetectorType");
                        DetectorType.appendChild(document.createTextNode(owner.myDataRepositry.Detectors[i].DetectorType));
                        detectorElement.appendChild(DetectorType);
                        // DetectorKey
                        Element DetectorKey = document.createElement("DetectorKey");
                        DetectorKey.appendChild(document.createTextNode(owner.myDataRepositry.Detectors[i].DetectorKey));
                        detectorElement.appendChild(DetectorKey);
                        // DetectorTag
                        Element DetectorTag = document.createElement("DetectorTag");
                        DetectorTag.appendChild(document.createTextNode(owner.myDataRepositry.Detectors[i].DetectorTag));
                        detectorElement.appendChild(DetectorTag);
                        // DelayBeforeTrigger
                        Element DelayBeforeTrigger = document.createElement("DelayBeforeTrigger");
                        DelayBeforeTrigger.appendChild(document.createTextNode(String.valueOf(owner.myDataRepositry.Detectors[i].DelayBeforeTrigger)));
                        detectorElement.appendChild(DelayBeforeTrigger);
                        // DelayAfterOperationalChange
                        Element DelayAfterOperationalChange = document.createElement("DelayAfterOperationalChange");
                        DelayAfterOperationalChange.appendChild(document.createTextNode(String.valueOf(owner.myDataRepositry.Detectors[i].DelayAfterOperationalChange)));
                        detectorElement.appendChild(DelayAfterOperationalChange);
                        // DelayAfterLastEventClosed
                        Element DelayAfterLastEventClosed = document.createElement("DelayAfterLastEventClosed");
                        DelayAfterLastEventClosed.appendChild(document.createTextNode(String.valueOf(owner.myDataRepositry.Detectors[i].DelayAfterLastEventClosed)));
                        detectorElement.appendChild(DelayAfterLastEventClosed);
                        // NotificationPolicy
                        Element NotificationPolicy = document.createElement("NotificationPolicy");
                        NotificationPolicy.appendChild(document.createTextNode(String.valueOf(owner.myDataRepositry.Detectors[i].NotificationPolicy)));
                        detectorElement.appendChild(NotificationPolicy);
                        // BaseSeverity
                        Element BaseSeverity = document.createElement("BaseSeverity");
                        BaseSeverity.appendChild(document.createTextNode(String.valueOf(owner.myDataRepositry.Detectors[i].BaseSeverity)));
                        detectorElement.appendChild(BaseSeverity);
                        // BlockOnRule
                        Element BlockOnRule = document.createElement("BlockOnRule");
                        // A null block rule becomes an empty element, so every Detector has the
                        // same set of child elements; BlockOffRule below is handled the same way.
                        if (owner.myDataRepositry.Detectors[i].BlockOnRule != null)
                        {
                            BlockOnRule.appendChild(document.createTextNode(owner.myDataRepositry.Detectors[i].BlockOnRule));
                        } else
                        {
                            BlockOnRule.appendChild(document.createTextNode(""));
                        }
                        detectorElement.appendChild(BlockOnRule);
                        // BlockOffRule
                        Element BlockOffRule = document.createElement("BlockOffRule");
                        if (owner.myDataRepositry.Detectors[i].BlockOffRule != null)
                        {
                            BlockOffRule.appendChild(document.createTextNode(owner.myDataRepositry.Detectors[i].BlockOffRule));
                        } else
                        {
                            BlockOffRule.appendChild(document.createTextNode(""));
                        }
                        detectorElement.appendChild(BlockOffRule);
                        // P1
                        Element P1 = document.createElement("P1");
                        // P1 to P6 are written through String.valueOf without the three-decimal
                        // format used for the variables.
                        P1.appendChild(document.createTextNode(String.valueOf(owner.myDataRepositry.Detectors[i].P1)));
                        detectorElement.appendChild(P1);
                        // P2
                        Element P2 = document.createElement("P2");
                        P2.appendChild(document.createTextNode(String.valueOf(owner.myDataRepositry.Detectors[i].P2)));
                        detectorElement.appendChild(P2);
                        // P3
                        Element P3 = document.createElement("P3");
                        P3.appendChild(document.createTextNode(String.valueOf(owner.myDataRepositry.Detectors[i].P3)));
                        detectorElement.appendChild(P3);
                        // P4
                        Element P4 = document.createElement("P4");
                        P4.appendChild(document.createTextNode(String.valueOf(owner.myDataRepositry.Detectors[i].P4)));
                        detectorElement.appendChild(P4);
                        // P5
                        Element P5 = document.createElement("P5");
                        P5.appendChild(document.createTextNode(String.valueOf(owner.myDataRepositry.Detectors[i].P5)));
                        detectorElement.appendChild(P5);
                        // P6
                        Element P6 = document.createElement("P6");
                        P6.appendChild(document.createTextNode(String.valueOf(owner.myDataRepositry.Detectors[i].P6)));
                        detectorElement.appendChild(P6);

                        Detectors.appendChild(detectorElement);
                    }
                }
            }
            //Detectors
            root.appendChild(Detectors);

            return true;
        }
        catch (Exception e)
            {
                owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
            }

        return false;

    }
    /**
     * Adds the Combinations section: a fixed AllQualityVars entry, then one Combination element
     * holding the text of each non-null combination, in array order.
     */
    private boolean initCombinations()
    {
        try
        {
            //Combinations
            Element Combinations = document.createElement("Combinations");
            // AllQualityVars
            Element AllQualityVars = document.createElement("AllQualityVars");
            // This entry is written on every save and comes before any Combination element, even
            // when the array holds no combinations.
            AllQualityVars.appendChild(document.createTextNode("*"));
            Combinations.appendChild(AllQualityVars);
            // Null slots are skipped; an empty string would still produce an empty Combination
            // element.
            for (int i = 0; i < owner.myDataRepositry.Combinations.length; i++)
            {
                if (owner.myDataRepositry.Combinations[i] != null)
                {
                    // Combination
                    Element Combination = document.createElement("Combination");
                    Combination.appendChild(document.createTextNode(owner.myDataRepositry.Combinations[i]));
                    Combinations.appendChild(Combination);
                }
            }
            //Combinations
            root.appendChild(Combinations);
            return true;
        }
        catch (Exception e)
        {
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());

        }

        return false;

    }
    /**
     * Writes the composed document to the file at modelFileName, then serializes it again into
     * XMLStr and logs an info message. It needs both ComposeModelXML results: a built document and
     * a chosen path.
     */
    private boolean CreateDocument()
    {
        try
        {
            transformerFactory = TransformerFactory.newInstance();
            transformer = transformerFactory.newTransformer();
            domSource = new DOMSource(document);
            // The parent directory of modelFileName is not created here; any exception from the
            // write is caught below, and the method returns false before XMLStr is updated.
            streamResult = new StreamResult(new File(modelFileName));
            transformer.transform(domSource, streamResult);
             StringWriter writer = new StringWriter();
        StreamResult result = new StreamResult(writer);
        TransformerFactory tFactory =
        TransformerFactory.newInstance();
        // A second transformer from a fresh factory serializes the same DOMSource into memory.
        // Default output settings apply to both transforms, so the XML is written without
        // indentation.
        Transformer transformer = tFactory.newTransformer();

        //transform document to string 
        transformer.transform(domSource, result);

        // Assigned only after both transforms succeed, so a failed call leaves the value from the
        // previous save in place.
        XMLStr = writer.toString();
            owner.myLogger.AddMessage(this.getClass().getName(),
                    Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.INFO.toString(), definitions.SeverityLevel.HIGH.toString(),
                    "Done creating XML File");
            return true;
        }
        catch (Exception e)
        {
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
        }

        return false;
    }

    /**
     * Validates every repository slot that has a non-null Name and fills missing optional fields
     * with defaults in place, so the defaults stay in the repository after the save. It returns
     * false at the first variable that breaks an ordering rule and appends one message naming it
     * to ValidationMessages. It also returns false after logging an exception.
     */
    private Boolean CheckModel()
{
    try
    {
        // Resets the validity marker and the message text at the start of each check, so messages
        // from an earlier run do not carry over.
        owner.myDataRepositry.ModelisValid = -1;
        owner.myDataRepositry.ValidationMessages = "";
        /*************Active variables validation**************/
        for (int i = 0; i < owner.myDataRepositry.variables.length; i++)
        {
            if (owner.myDataRepositry.variables[i] != null)
            {
                if (owner.myDataRepositry.variables[i].Name != null)
                {

                    
                    if (owner.myDataRepositry.variables[i].VarFormat == null)
                    {
                        // Defaults the display format of a variable with no format to two
                        // decimals.
                        owner.myDataRepositry.variables[i].VarFormat= "0.00";
                    }
                    
                    // Together, the four checks require ValidationLow <= UserMinimum < UserMaximum
                    // <= ValidationHigh. Example: validation limits 0 and 100 with user limits 10
                    // and 90 pass; a UserMinimum of -5 fails the second check because 0 > -5.
                    if (owner.myDataRepositry.variables[i].ValidationLow >= owner.myDataRepositry.variables[i].ValidationHigh)
                    {
                        owner.myDataRepositry.ValidationMessages += "Variable:" + owner.myDataRepositry.variables[i].Name + " Validation limits are wrong ";
                        // Returns at the first failure. Later variables are neither checked nor
                        // given defaults, while earlier ones already carry their defaults.
                        return false;
                    }
                    
                    if (owner.myDataRepositry.variables[i].ValidationLow > owner.myDataRepositry.variables[i].UserMinimum)
                    {
                        owner.myDataRepositry.ValidationMessages += "Variable:" + owner.myDataRepositry.variables[i].Name + " Validation limit low higher than User minimum ";
                        return false;
                    }
                    
                    if (owner.myDataRepositry.variables[i].ValidationHigh < owner.myDataRepositry.variables[i].UserMaximum)
                    {
                        owner.myDataRepositry.ValidationMessages += "Variable:" + owner.myDataRepositry.variables[i].Name + " Validation limit high lower than User maximum ";
                        return false;
                    }
                    
                    if (owner.myDataRepositry.variables[i].UserMinimum >= owner.myDataRepositry.variables[i].UserMaximum)
                    {
                        owner.myDataRepositry.ValidationMessages += "Variable:" + owner.myDataRepositry.variables[i].Name + " User limit low higher than User maximum ";
                        return false;
                    }
                    if (owner.myDataRepositry.variables[i].Units == null)
                    {                        
                            owner.myDataRepositry.variables[i].Units = "*";                        
                    }
                    if (owner.myDataRepositry.variables[i].SemanticName == null)
                    {                        
                            owner.myDataRepositry.variables[i].SemanticName = "*";                        
                    }
                    
                    if (owner.myDataRepositry.variables[i].OperationalVariable == null)
                    {                        
                            owner.myDataRepositry.variables[i].OperationalVariable = false;                        
                    }
                    if (owner.myDataRepositry.variables[i].IntervalSize == 0.0)
                    {                        
                            // An interval size of exactly zero is replaced by one twentieth of the
                            // user range. User limits 10 and 90 give (90 - 10) / 20 = 4.0. This
                            // always runs after the check that UserMinimum < UserMaximum, so the
                            // result is positive.
                            owner.myDataRepositry.variables[i].IntervalSize = (owner.myDataRepositry.variables[i].UserMaximum - owner.myDataRepositry.variables[i].UserMinimum)/20.0;
                    }
                    
                    if (owner.myDataRepositry.variables[i].QualityVariable == null)
                    {                        
                            owner.myDataRepositry.variables[i].QualityVariable = false;                        
                    }
                    if (owner.myDataRepositry.variables[i].TopologyType == null)
                    {                        
                            // Gives an untyped variable the UNDEF topology, so initVariables
                            // always has a value to write.
                            owner.myDataRepositry.variables[i].TopologyType = definitions.TopologyType.UNDEF;                        
                    }
                    if (owner.myDataRepositry.variables[i].HideIndication == null)
                    {                        
                           // HideIndication, DisplayInDashBoard and Chart_AutoScale default to
                           // true here. The Boolean.toString calls in initVariables unbox them and
                           // would fail on a null.
                           owner.myDataRepositry.variables[i].HideIndication= true;                        
                    }
                    if (owner.myDataRepositry.variables[i].DisplayInDashBoard == null)
                    {                        
                           owner.myDataRepositry.variables[i].DisplayInDashBoard= true;                        
                    }
                    if (owner.myDataRepositry.variables[i].Chart_AutoScale == null)
                    {                        
                           owner.myDataRepositry.variables[i].Chart_AutoScale= true;                        
                    }
                }
            }
        }
        /************** End of Variables rules****************/

        return true;
    }
    catch (Exception e)
    {
        owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
    }

    return false;

}

}
