/*
 * Shows the model versions stored in the ModelVersions table and lets the user make one active,
 * delete one, or export one's XML to a file. The constructor builds the widgets, sets the buttons
 * from the engine run mode, loads the timestamp list and the active version through its own
 * DBManager, and then shows the active timestamp. getVersionsDates fills both the combo box and
 * the modelsDescriptions map, which the combo handlers read to show the chosen version's
 * description. The set-active, delete and export handlers send their SQL through the owner's
 * shared dbManager, and the list and label queries use localDBManager. The selected timestamp
 * string is the key for every query.
 */
package GUI;

import core.edssbc_main;

import datamanagement.DBManager;
import datamanagement.definitions;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileWriter;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

/**
 * Its single owner reference supplies the shared database manager, the logger, the parent window
 * for dialogs and the run-mode and operating-system flags read here.
 */
public class ModelVersionsManagement extends JFrame {

    edssbc_main owner;
    private DBManager localDBManager;
    /**
     * Maps each timestamp shown in the combo box to its description, or to "No description" when
     * the column is null; it is rebuilt on every reload.
     */
    HashMap<String, String> modelsDescriptions = new HashMap<>();

    private JButton btnDeleteSelectedModel;
    private JButton btnExportModel;
    private JButton btnSelectModelAsActive;
    private JComboBox<String> cmbDatesList;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JScrollPane jScrollPane1;
    private JLabel lblActiveVersionTimeStamp;
    private JTextArea lblVersionDescription;
    
    
    /**
     * The order matters: the widgets must exist before setButtonsState and the loaders touch them,
     * and localDBManager must be created before getVersionsDates and displayActiveVersion query
     * through it. Any exception along the way is only logged, so the window may open partly
     * filled.
     */
    public ModelVersionsManagement(edssbc_main _o) {
        try {
            owner=_o;
            initComponents();                       //Swing components
            setButtonsState();
            setModalExclusionType(Dialog.ModalExclusionType.NO_EXCLUDE);
            setBounds(35, 35, 490, 200);
            localDBManager = new DBManager(owner);     // separated db connection for this page
            init();
            // getVersionsDates resets the active label to "No Active Version" and sets it from the
            // row whose Active is 1; displayActiveVersion then queries the active rows again and
            // overwrites it.
            getVersionsDates();
            displayActiveVersion();
        } catch (Exception e) {
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        jLabel1 = new JLabel();
        cmbDatesList = new JComboBox<>();
        jScrollPane1 = new JScrollPane();
        lblVersionDescription = new JTextArea();
        btnSelectModelAsActive = new JButton();
        btnDeleteSelectedModel = new JButton();
        lblActiveVersionTimeStamp = new JLabel();
        jLabel2 = new JLabel();
        btnExportModel = new  JButton();

        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setMinimumSize(new Dimension(300, 300));
        setResizable(false);
        setSize(new Dimension(600, 300));
        getContentPane().setLayout(new AbsoluteLayout());

        jLabel1.setText("Active version timestamp");
        getContentPane().add(jLabel1, new AbsoluteConstraints(20, 20, -1, -1));

        cmbDatesList.setToolTipText("Drop field down for selection");
        cmbDatesList.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        // Selecting an item by mouse or code shows that timestamp's description from
        // modelsDescriptions.
        cmbDatesList.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmbDatesListActionPerformed(evt);
            }
        });
        cmbDatesList.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                cmbDatesListPropertyChange(evt);
            }
        });
        // Key releases repeat the same lookup, so stepping through items with the keyboard also
        // updates the description.
        cmbDatesList.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                cmbDatesListKeyReleased(evt);
            }
        });
        getContentPane().add(cmbDatesList, new AbsoluteConstraints(240, 50, 220, -1));

        lblVersionDescription.setColumns(20);
        lblVersionDescription.setRows(5);
        jScrollPane1.setViewportView(lblVersionDescription);

        getContentPane().add(jScrollPane1, new AbsoluteConstraints(20, 84, 440, 100));

        btnSelectModelAsActive.setIcon(new ImageIcon(getClass().getResource("/resources/power-on.png"))); 
        btnSelectModelAsActive.setToolTipText("<html><h1>Set selected version as the active version</h1></html>");
        btnSelectModelAsActive.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSelectModelAsActiveActionPerformed(evt);
            }
        });
        getContentPane().add(btnSelectModelAsActive, new AbsoluteConstraints(20, 200, 52, 52));

        btnDeleteSelectedModel.setIcon(new ImageIcon(getClass().getResource("/resources/delete-document.png")));  // NOI18N
        btnDeleteSelectedModel.setToolTipText("<html><h1>Delete selected version from database</h1></html>");
        btnDeleteSelectedModel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnDeleteSelectedModelActionPerformed(evt);
            }
        });
        getContentPane().add(btnDeleteSelectedModel, new AbsoluteConstraints(80, 200, 52, 52));

        lblActiveVersionTimeStamp.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        getContentPane().add(lblActiveVersionTimeStamp, new AbsoluteConstraints(240, 20, 220, 20));

        jLabel2.setText("Select historical model");
        getContentPane().add(jLabel2, new AbsoluteConstraints(20, 60, -1, -1));

        btnExportModel.setIcon(new ImageIcon(getClass().getResource("/resources/disk.png")));  // NOI18N
        btnExportModel.setToolTipText("<html><h1>Save Model to external XML file from database</h1></html>");
        btnExportModel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnExportModelActionPerformed(evt);
            }
        });
        getContentPane().add(btnExportModel, new AbsoluteConstraints(140, 200, 52, 52));
        pack();
    }

    private void cmbDatesListPropertyChange(PropertyChangeEvent evt) {

    }

    /**
     * A timestamp not in the map, such as during the reload before its entry is added, gives null,
     * which setText takes as empty text.
     */
    private void cmbDatesListActionPerformed(ActionEvent evt) {
        String _s = "";
        try {
            _s = (String) cmbDatesList.getSelectedItem();
            lblVersionDescription.setText(modelsDescriptions.get(_s));
        } catch (Exception e) {
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }

    private void cmbDatesListKeyReleased(KeyEvent evt) {
        String _s = "";
        try {
           _s = (String) cmbDatesList.getSelectedItem();
            lblVersionDescription.setText(modelsDescriptions.get(_s));
        } catch (Exception e) {
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }

    /**
     * The run mode is read only once, at construction: when Engine_RunMode is true all three
     * action buttons are disabled; otherwise all three are enabled.
     */
    private void setButtonsState() {
        try {
            if(owner.Engine_RunMode == true){
                    btnSelectModelAsActive.setEnabled(false);
                    btnDeleteSelectedModel.setEnabled(false);
                    btnExportModel.setEnabled(false);
            }
            else{
                    btnSelectModelAsActive.setEnabled(true);
                    btnDeleteSelectedModel.setEnabled(true); 
                    btnExportModel.setEnabled(true);
            }
            
            
        } catch (Exception e) {
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }
    
    /**
     * Makes the selected version the only active one. It first clears Active on every row and then
     * sets it on the row whose Timestamp equals the selection, so only one row is active unless
     * timestamps repeat.
     */
    private void btnSelectModelAsActiveActionPerformed(ActionEvent evt) {
        String _sqlcmd = "";
        try {
            String _selectedDate = String.valueOf(cmbDatesList.getSelectedItem());
            // A selection equal to the timestamp already shown as active ends the handler after a
            // dialog, with no database change.
            if (_selectedDate.equals(lblActiveVersionTimeStamp.getText())) {
                JOptionPane.showMessageDialog(owner.jf,"Can't delete the active version" ,"Warning ",JOptionPane.ERROR_MESSAGE);
                return;
            }
            
            _sqlcmd = "Update ModelVersions  set Active = 0";
            Boolean _answer = owner.dbManager.ExeCmd(_sqlcmd);
            
            _sqlcmd = "Update ModelVersions  set Active = 1 where Timestamp = '" + String.valueOf(cmbDatesList.getSelectedItem()) + "'";
            // _answer is overwritten here, so the result dialog reflects only the second update,
            // not the clearing step.
            _answer = owner.dbManager.ExeCmd(_sqlcmd);

            // Reloads the active label from the database, so it shows what was actually stored,
            // whatever the dialog says.
            displayActiveVersion();

            if (_answer) {
                JOptionPane.showMessageDialog(owner.jf,"Selected version has been set as the active version. Please Boot the Micro EDS unit" ,"Info",JOptionPane.INFORMATION_MESSAGE);
            } else {
                JOptionPane.showMessageDialog(owner.jf,"Selected version has NOT been changed" ,"Error",JOptionPane.ERROR_MESSAGE);
            }
        } catch (Exception e) {
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }

    /**
     * Deletes the selected version's row unless it is the one shown as active. On success the
     * whole list is reloaded, which rebuilds the combo box, the description map and the active
     * label.
     */
    private void btnDeleteSelectedModelActionPerformed(ActionEvent evt) {
        String _sqlcmd = "";
        try {
            // String.valueOf turns an empty selection into the text "null", which is then compared
            // and used in the query as it stands.
            String _selectedDate = String.valueOf(cmbDatesList.getSelectedItem());
            if (_selectedDate.equals(lblActiveVersionTimeStamp.getText())) {
                JOptionPane.showMessageDialog(owner.jf,"Can't delete the active version" ,"Warning ",JOptionPane.ERROR_MESSAGE);
                return;
            }
            _sqlcmd = "delete from ModelVersions where Timestamp = '" + String.valueOf(cmbDatesList.getSelectedItem()) + "'";
            Boolean _answer = owner.dbManager.ExeCmd(_sqlcmd); 
            if (_answer) {
                JOptionPane.showMessageDialog(owner.jf,"Selected version has been deleted" ,"Info",JOptionPane.INFORMATION_MESSAGE);
                getVersionsDates();
            } else {
                JOptionPane.showMessageDialog(owner.jf,"Selected version has NOT been deleted" ,"Error",JOptionPane.ERROR_MESSAGE);
            }
        } catch (Exception e) {
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }

    /**
     * Writes the selected version's ModelXML column to a file named from a description the user
     * types in. Cancelling the prompt returns null and ends the handler without writing.
     */
    private void btnExportModelActionPerformed(ActionEvent evt) {
        String _sqlcmd = "";
        String _fileName = "";
        String _description ="";
        try {

            _sqlcmd = "select * from ModelVersions where Timestamp = '" + String.valueOf(cmbDatesList.getSelectedItem()) + "'";
            ResultSet _rs = owner.dbManager.GetResultSet(_sqlcmd); 
            _rs.next();
            String _xml = _rs.getString("ModelXML");
            _rs.close();

            _description=JOptionPane.showInputDialog(owner.jf, "Please enter version description", "");
            // dialog cancelled
            if (_description == null) {
                return;
            }
        
            String _baseDir;
            // Operating-system code 1 selects the first base directory; any other value selects
            // the second.
            if(owner.OperationSystemCode == 1){
                _baseDir ="c:/eds_sbc/model/";
            }
            else{
                _baseDir ="/home/eds_sbc/model/";
            }
            // For example, description "v2" with code 1 gives c:/eds_sbc/model/model_v2.xml; an
            // empty description gives model_.xml.
            _fileName = _baseDir + "model_"+_description+".xml";

            // Both paths are made canonical so that ".." segments and links are resolved before
            // they are compared.
            File _base = new File(_baseDir).getCanonicalFile();
            File _target = new File(_fileName).getCanonicalFile();
            // A description such as "../x" resolves outside the base directory and is refused
            // here, as is any name that resolves to the base directory itself.
            if (!_target.toPath().startsWith(_base.toPath()) || _target.equals(_base)) {
                JOptionPane.showMessageDialog(owner.jf,"Invalid version description for file name" ,"Error",JOptionPane.ERROR_MESSAGE);
                return;
            }
            
            
            // FileWriter replaces an existing file of the same name and uses the platform default
            // encoding.
            FileWriter myWriter = new FileWriter(_fileName);
            myWriter.write(_xml);
            myWriter.close();
        } catch (Exception e) {
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }
    /**
     * setDefaultLookAndFeelDecorated is a static JFrame method called through the instance, hence
     * the static-access suppression.
     */
    @SuppressWarnings("static-access")
    private void init() {
        Date _d = new Date();
        try {
            setTitle("Micro EDS - Model historical versions"); 
            setDefaultLookAndFeelDecorated(true);
            setIconImage(new ImageIcon(getClass().getResource("/resources/icons-01.png")).getImage());
            repaint();
        } catch (Exception e) {
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }
    
    /**
     * Sets the active label to the TimeStamp of each row with active = 1, so the last such row
     * returned wins. If no row matches, the label keeps its earlier text.
     */
    private void displayActiveVersion() {
        String _sql = "select * from ModelVersions where active = 1 ";
        ResultSet _rs = null;
        String _s = "";
        try {
            _rs = localDBManager.GetResultSet(_sql);
            while (_rs.next()) {
                if (_rs != null) {
                    _s = _rs.getString("TimeStamp");
                    lblActiveVersionTimeStamp.setText(_s);
                }
            }
            _rs.close();
        } catch (Exception e) {
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
        } finally {
            // The local connection is closed only when the query produced a result set; if
            // GetResultSet threw first, it is left as is.
            if (_rs != null) {
                localDBManager.CloseConnection("");
            }
        }
    }
    
    
    /**
     * Rebuilds the combo box and description map from every version, newest timestamp first
     * because of the descending order.
     */
    private void getVersionsDates() {
        String _sql = "select * from ModelVersions order by TimeStamp desc ";
        ResultSet _rs = null;
        String _s = "";
        int _activeIndication = 0;
        // Starts at -1 and is incremented before each addItem, so it always holds the combo index
        // of the row just added: 0 for the first row, 1 for the second.
        int _count = -1;
        
        try {
            lblActiveVersionTimeStamp.setText("No Active Version");
            _rs = localDBManager.GetResultSet(_sql);
            cmbDatesList.removeAllItems();
            modelsDescriptions.clear();
            // Clearing the selection before the loop means the first added item becomes the
            // selected one.
            cmbDatesList.setSelectedIndex(-1);
            while (_rs.next()) {
                if (_rs != null) {
                    _s = _rs.getString("TimeStamp");
                    _activeIndication = _rs.getInt("Active");
                    _count++;
                    cmbDatesList.addItem(_s);
                    
                    if(_rs.getString("Description") != null){
                       modelsDescriptions.put(_s ,_rs.getString("Description"));
                       
                       // The map size reaches 1 on the first row, unless timestamps repeat, so the
                       // newest version's description is shown and index 0 is selected without a
                       // combo event.
                       if(modelsDescriptions.size() == 1 ){
                         lblVersionDescription.setText(_rs.getString("Description"));
                         cmbDatesList.setSelectedIndex(_count);
                       }
                    }
                    else{
                        // A null description is stored as "No description"; in this case the first
                        // row's index is not selected explicitly.
                        modelsDescriptions.put(_s ,"No description");
                        if(modelsDescriptions.size() == 1 ){
                            lblVersionDescription.setText("No description");
                        }
                    }
                    
                    // The active label was reset to "No Active Version" at the start and changes
                    // only if some row has Active equal to 1; the last such row wins.
                    if (_activeIndication == 1) {
                        lblActiveVersionTimeStamp.setText(_s);
                    }
                }
            }
            _rs.close();
        } catch (Exception e) {
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
        } finally {
            if (_rs != null) {
                localDBManager.CloseConnection("");
            }
        }
    } 
}
