/*
 * Restores the model from the newest active row of ModelVersions. It reads that row's ModelXML,
 * parses it with DOM and fills fresh arrays of variables, rules, detectors and combination
 * strings, each sized like the repository's current array. Only after every element has been read
 * are the arrays swapped into the repository and its name maps rebuilt. readElement fills each
 * object by reflection, matching child element names to public fields, with FieldNames translating
 * the names that differ. Any exception is logged and reported as false, and an exception raised
 * before the swap leaves the repository's model unchanged.
 */
package datamanagement;

import core.edssbc_main;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

// Reads back the active model version that Save_Model wrote to ModelVersions
public class LoadModel {

    edssbc_main owner;
    /**
     * Every Date field is parsed with this pattern, so a stored date in any other layout throws
     * and fails the whole load.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    // elements that Save_Model names otherwise than the field they carry
    HashMap<String, String> FieldNames = new HashMap<>();

    /**
     * The map is keyed by XML element name and gives the field name; an element missing from it is
     * looked up under its own name.
     */
    public LoadModel(edssbc_main obj) {
        try {
            owner = obj;
            FieldNames.put("ValidLow", "ValidationLow");
            FieldNames.put("ValidHigh", "ValidationHigh");
            FieldNames.put("UserLow", "UserMinimum");
            FieldNames.put("UserHigh", "UserMaximum");
            FieldNames.put("StatisticsLow", "StatMinimum");
            FieldNames.put("StatisticsHigh", "StatMaximum");
            // The "No" element lands in VarIndex, which the variable loop uses as the array slot.
            FieldNames.put("No", "VarIndex");
        } catch (Exception e) {
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }

    public boolean LoadModelFromDatabase() {
        // Several rows may be Active; ordering by TimeStamp descending with limit 1 takes the
        // newest of them.
        String _sqlcmd = "select ModelXML from ModelVersions where Active = 1 order by TimeStamp desc limit 1";
        String _xml = null;
        try {
            // If the connection cannot be opened, _xml stays null and the method takes the
            // no-active-version branch below.
            if (owner.dbManager.OpenConnection("LoadModel")) {
                ResultSet _rs = owner.dbManager.GetResultSet(_sqlcmd);
                if (_rs != null && _rs.next()) {
                    _xml = _rs.getString("ModelXML");
                }
                // The connection is closed as soon as the string is read, so it is not held open
                // while the XML is parsed.
                owner.dbManager.CloseConnection("LoadModel");
            }
            if (_xml == null) {
                owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.ERROR.toString(), definitions.SeverityLevel.HIGH.toString(), "No active model version in database");
                return false;
            }
            Document _doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(_xml)));
            datareporsitory _rep = owner.myDataRepositry;
            // The new arrays keep the repository's current lengths; more elements than slots, or
            // an index past the end, throws, and the load returns false with the old model in
            // place.
            Variable[] _variables = new Variable[_rep.variables.length];
            Rule[] _rules = new Rule[_rep.Rules.length];
            Detector[] _detectors = new Detector[_rep.Detectors.length];
            String[] _combinations = new String[_rep.Combinations.length];

            NodeList _list = _doc.getElementsByTagName("Variable");
            for (int i = 0; i < _list.getLength(); i++) {
                Variable _var = (Variable) readElement(new Variable(), (Element) _list.item(i));
                // Variables go to the slot named by their own index, not by document order; two
                // variables with the same index leave only the later one.
                _variables[_var.VarIndex] = _var;
            }
            _list = _doc.getElementsByTagName("Rule");
            for (int i = 0; i < _list.getLength(); i++) {
                // Rules are stored in document order, from slot 0 upward.
                _rules[i] = (Rule) readElement(new Rule(), (Element) _list.item(i));
            }
            _list = _doc.getElementsByTagName("Detector");
            for (int i = 0; i < _list.getLength(); i++) {
                Element _element = (Element) _list.item(i);
                // The slot comes from the first Id element under the detector; a detector without
                // one throws a NullPointerException, which fails the whole load.
                _detectors[Integer.parseInt(_element.getElementsByTagName("Id").item(0).getTextContent())] = (Detector) readElement(new Detector(), _element);
            }
            _list = _doc.getElementsByTagName("Combination");
            for (int i = 0; i < _list.getLength(); i++) {
                // The text is stored exactly as found, without trimming.
                _combinations[i] = _list.item(i).getTextContent();
            }

            // The swap comes last so that a failure anywhere in parsing cannot leave a half-loaded
            // model.
            _rep.variables = _variables;
            _rep.Rules = _rules;
            _rep.Detectors = _detectors;
            _rep.Combinations = _combinations;
            // The maps are rebuilt because the slots behind each name may differ from those of the
            // model that was replaced.
            _rep.UpdateVariablesMap();
            _rep.UpdateRulesMap();
            _rep.ValidModelisRunning = true;
            return true;
        } catch (Exception e) {
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), "Model XML could not be read: " + e);
            return false;
        }
    }

    // Sets each field of the object from the element's own child of the same (or mapped) name
    private Object readElement(Object target, Element element) throws Exception {
        // Only direct child elements are read, so an element nested deeper does not set a field of
        // this object, while getTextContent below still joins all text beneath the child.
        for (Node _node = element.getFirstChild(); _node != null; _node = _node.getNextSibling()) {
            if (_node.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            String _name = FieldNames.getOrDefault(_node.getNodeName(), _node.getNodeName());
            String _text = _node.getTextContent().trim();
            Field _field;
            try {
                // getField finds public fields only, inherited ones included; an element with no
                // matching field is skipped.
                _field = target.getClass().getField(_name);
            } catch (NoSuchFieldException e) {
                continue;
            }
            Class<?> _type = _field.getType();
            if (_type == String.class) {
                _field.set(target, _text);
            } else if (_type == Boolean.class) {
                // Any text other than "true", in any letter case, gives false.
                _field.set(target, _text.equalsIgnoreCase("true"));
            } else if (_type == Date.class) {
                _field.set(target, sdf.parse(_text));
            } else if (_type.isEnum()) {
                // The literal text null leaves the field unchanged; any other name that is not a
                // constant of the enum throws and fails the load.
                if (!_text.equals("null")) {
                    _field.set(target, Enum.valueOf((Class) _type, _text));
                }
            } else {
                // numbers are written with String.valueOf or with %.3f in the default locale
                double _value = Double.parseDouble(_text.replace(',', '.'));
                if (_type == double.class) {
                    _field.setDouble(target, _value);
                } else if (_type == float.class) {
                    _field.setFloat(target, (float) _value);
                } else if (_type == long.class) {
                    // The casts truncate toward zero, so "3.9" gives 3 and "-2.7" gives -2.
                    _field.setLong(target, (long) _value);
                } else if (_type == int.class) {
                    _field.setInt(target, (int) _value);
                }
            }
        }
        // Any public Boolean field that the XML left null is set to false, so a missing flag reads
        // as false.
        for (Field _field : target.getClass().getFields()) {
            if (_field.getType() == Boolean.class && _field.get(target) == null) {
                _field.set(target, false);
            }
        }
        // The same object is returned, so the caller can cast it back to its own type.
        return target;
    }
}
