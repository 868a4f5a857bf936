/*
 * Runs the main control window of the application: it lays out a fixed-size status panel and a
 * menu bar, opens the other windows from its buttons and menus, and shows state that lives on the
 * shared owner object. The constructor builds the widgets first, then stores owner, then calls
 * init, which sizes the frame and starts a one-second java.util.Timer running a Helper task.
 * ShowTimeAndUpdateScreens reads owner's flags, repository and queue on each call, repaints the
 * status labels, and refreshes the sub-windows whose latest instances are held in the public view
 * fields. The Start and Stop buttons switch owner.Engine_RunMode, and while it is true the save,
 * reset-history, backup and source-cycling actions refuse to act. Every method catches Exception
 * itself and reports it through owner.myLogger, so no error leaves this class.
 */
package GUI;

import License.LicenseGUI;

import Reports.frmAlarmAgeTables;
import Reports.frmValidationReportsManager;

import core.edssbc_main;

import datamanagement.Save_Model;
import datamanagement.definitions.MESSAGE_MODE;
import datamanagement.definitions.SeverityLevel;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.LineBorder;
import javax.swing.border.SoftBevelBorder;
import javax.swing.event.MenuKeyEvent;
import javax.swing.event.MenuKeyListener;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import utils.DisplayLogFile;

/**
 * Every handler below reads or writes through owner rather than keeping its own copy of
 * application state, so nothing in the frame may run before the constructor has stored owner.
 */
public class MicroEDSMenu extends JFrame {

    /**
     * Shared application object: the source of the run, learning and data-source flags, the data
     * repository, the logger, the parameter store and the parent frame owner.jf used for dialogs.
     */
    edssbc_main owner;

    public boolean isTextChanged = false;
    public boolean isSaveClicked = true;
    private Timer timer;

    SimpleDateFormat dtf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    /**
     * Used for the last-processed-record label and for the default description offered when saving
     * a model; its pattern matches the one the reset-history prompt asks the user to type.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Each view field holds the most recently opened instance of that window, or null if none has
     * been opened; the periodic refresh only reaches the window referenced here.
     */
    public Dash_Board dashBoard = null;
    public RulesStatus rulesStatus = null;

    /**
     * A button click builds a new window and overwrites the field, so an earlier window of the
     * same kind stays on screen but is no longer refreshed.
     */
    public Events_View events = null;
    public Density_View densityview = null;
    public Data_View dataView = null;
    public Display_Charts charts = null;
    public int MinutesCounter = 0;

    // True if title was changed
    boolean titleWasSet = false;

    public JLabel CPUTemp;
    public JLabel CPU_Load;
    private JMenuItem CreateDB;
    public JLabel DiskSpace;
    private JLabel InputSource;
    private JLabel MQCount;
    private JLabel MSMQIndicator;
    private JTextArea MainMessage;
    public JLabel Memmory;
    private JLabel ModBusIndicator;
    private JLabel SystemTime;
    private JMenu VarsEdit;
    private JLabel WebIndicatore;
    private JButton btnSaveModel;
    private JButton btnShowDashBoard;
    private JButton btnShowDashBoard1;
    private JButton btnShowDashBoard2;
    private JButton btnShowDashBoard3;
    private JButton btnShowDashBoard6;
    private JButton btnShowDashBoard8;
    private JButton btnShowDensity;
    private JButton btnShowRulesStatus;
    private JButton btnStart;
    private JButton btnStop;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JMenu jMenu1;
    private JMenu jMenu2;
    private JMenu jMenu3;
    private JMenu jMenu4;
    private JMenu jMenu5;
    private JMenu jMenu6;
    private JMenu jMenu7;
    private JMenu jMenu8;
    private JMenu jMenu9;
    private JMenuBar jMenuBar1;
    private JMenuBar jMenuBar2;
    private JMenuItem jMenuItem1;
    private JMenuItem jMenuItem3;
    private JMenuItem jMenuItem4;
    private JMenuItem jMenuItem6;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JLabel lblLastReadSecPast;
    private JLabel lblLastRecorcLabel1;
    private JLabel lblSaveModelIsNeeded;
    private Label lblStatus;
    private JMenuItem mnuActivateAlarmsAgeReport;
    private JMenuItem mnuActivateTemplate;
    private JMenuItem mnuBackupDB;
    private JMenuItem mnuBuildModelData;
    private JMenuItem mnuDisplayVars;
    private JMenuItem mnuHistoricalEvents;
    private JMenuItem mnuImportCSV;
    private JMenuItem mnuLearning;
    private JMenu mnuParameters;
    private JMenuItem mnuResetHistory;
    private JMenu mnuSource;
    private JMenuItem mnuTCPServer;
    private JMenu mnuVersions;
    private JLabel txtLastRecorcProcessedTimeStamp;
    private JTextArea txtRawDataInput;

    /**
     * The order matters: initComponents must create every widget before init touches the
     * indicators, and owner must be set before init, because init passes owner to the Helper task
     * and the catch blocks log through it.
     */
    public MicroEDSMenu(edssbc_main obj) {

        try {
            initComponents();
            this.owner = obj;
            init();
        } catch (Exception e) {
            // Error reporting used throughout: the exception is not rethrown but logged as
            // CRITICAL/HIGH, tagged with this class name and the current method name taken from
            // the thread's stack trace, and its message.
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), MESSAGE_MODE.CRITICAL.toString(), SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }

    /**
     * Maps the numeric source code on owner to the label text: 0 blank, 1 CSV Pivot, 2 TCP, 3 CSV
     * Raw, 4 MODBUS.
     */
    public void showSourceIndicator() {
        try {

            if (owner.RUNTIME_DataSource == 0) {
                InputSource.setText("");
            }
            if (owner.RUNTIME_DataSource == 1) {
                InputSource.setText("CSV Pivot");
            }
            if (owner.RUNTIME_DataSource == 2) {
                InputSource.setText("TCP");
            }
            if (owner.RUNTIME_DataSource == 3) {
                InputSource.setText("CSV Raw");
            }
            if (owner.RUNTIME_DataSource == 4) {
                InputSource.setText("MODBUS");
            }
            
            // Codes above 4 are put back to 0, but no branch above matched, so the label keeps its
            // previous text until the next call; for example a code of 7 becomes 0 and the label
            // changes to blank only on a later call. Negative codes match nothing and are left as
            // they are.
            if (owner.RUNTIME_DataSource > 4) {
                owner.RUNTIME_DataSource = 0;
            }
        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), MESSAGE_MODE.CRITICAL.toString(), SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }

    /**
     * Enables or greys out the web indicator and marks its state with a rounded two-pixel border,
     * green for true and red for false, then repaints so the change shows at once.
     */
    public void ShowWebIndicatore(boolean Indicator) {
        try {
            WebIndicatore.setEnabled(Indicator);

            if (Indicator) {
                LineBorder lineborder = new LineBorder(Color.GREEN, 2, true);

                WebIndicatore.setBorder(lineborder);
                WebIndicatore.repaint();
            } else {
                LineBorder lineborder = new LineBorder(Color.RED, 2, true);
                WebIndicatore.setBorder(lineborder);
                WebIndicatore.repaint();

            }
        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), MESSAGE_MODE.CRITICAL.toString(), SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }

    /**
     * Same scheme as the web indicator, applied to the message-server label.
     */
    public void ShowMSMQIndicatore(boolean Indicator) {
        try {
            MSMQIndicator.setEnabled(Indicator);

            if (Indicator) {
                LineBorder lineborder = new LineBorder(Color.GREEN, 2, true);

                MSMQIndicator.setBorder(lineborder);
                MSMQIndicator.repaint();
            } else {
                LineBorder lineborder = new LineBorder(Color.RED, 2, true);
                MSMQIndicator.setBorder(lineborder);
                MSMQIndicator.repaint();

            }
        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), MESSAGE_MODE.CRITICAL.toString(), SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }

    /**
     * Same scheme as the web indicator, applied to the ModBus label.
     */
    public void ShowModBusIndicatore(boolean Indicator) {
        try {
            ModBusIndicator.setEnabled(Indicator);

            if (Indicator) {
                LineBorder lineborder = new LineBorder(Color.GREEN, 2, true);

                ModBusIndicator.setBorder(lineborder);
                ModBusIndicator.repaint();
            } else {
                LineBorder lineborder = new LineBorder(Color.RED, 2, true);
                ModBusIndicator.setBorder(lineborder);
                ModBusIndicator.repaint();

            }
        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), MESSAGE_MODE.CRITICAL.toString(), SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }

    /**
     * Finishes setup after the widgets exist: sets the frame size and icon, replaces the indicator
     * icons with small scaled copies and starts the periodic task. A failure at any step skips
     * every later step, the timer included.
     */
    private void init() {
        try {

            // Intialize the menu size and screen stuff
            setMySize();

            // A leading slash makes getResource look from the classpath root; if the image is
            // missing it returns null, the ImageIcon constructor throws, and the catch below logs
            // it.
            setIconImage(new ImageIcon(getClass().getResource("/resources/icons-01.png")).getImage());
            // This is a static JFrame setting, so it affects frames created after this call rather
            // than this one.
            setDefaultLookAndFeelDecorated(true);

            repaint();

            // The icon is scaled to 15 by 15 pixels so it fits the 20 by 20 label placed in
            // initComponents, and the green two-pixel border replaces the light grey one set
            // there.
            ImageIcon wifi = new ImageIcon(new ImageIcon(getClass().getResource("/resources/wi-fi.png")).getImage().getScaledInstance(15, 15, 15));
            WebIndicatore.setIcon(wifi);
            WebIndicatore.setBorder(BorderFactory.createLineBorder(Color.GREEN, 2));

            ImageIcon modbus = new ImageIcon(new ImageIcon(getClass().getResource("/resources/podcast.png")).getImage().getScaledInstance(15, 15, 15));
            ModBusIndicator.setIcon(modbus);
            ModBusIndicator.setBorder(BorderFactory.createLineBorder(Color.GREEN, 2));

            this.setResizable(false);

            // new Timer() runs its tasks on its own non-daemon background thread, not the Swing
            // event thread; Helper first runs one second from now and then once every second. Only
            // this local variable refers to the timer.
            Timer timer = new Timer();
            TimerTask task = new Helper(owner);

            timer.schedule(task, 1000, 1000);

        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), MESSAGE_MODE.CRITICAL.toString(), SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }

    /**
     * Places the frame at the screen's top-left corner at 700 by 395 pixels; because init runs
     * after initComponents, this overrides the size pack() chose.
     */
    private void setMySize() {
        try {
            setBounds(0, 0, 700, 395);
        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), MESSAGE_MODE.CRITICAL.toString(), SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }

    /**
     * Puts the newest message on top: starting from empty, adding A then B gives "B\nA\n".
     */
    public void AddMainMessageField(String msg) {
        try {
            MainMessage.setText(msg + "\n" + MainMessage.getText());
        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), MESSAGE_MODE.CRITICAL.toString(), SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }

    public void ResetMainMessageField() {
        try {
            MainMessage.setText("");
        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), MESSAGE_MODE.CRITICAL.toString(), SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }

    /**
     * Refreshes the main window's status and any open sub-windows from owner's current state; an
     * exception anywhere, for example a null repository, skips the rest of that refresh and is
     * only logged.
     */
    public void ShowTimeAndUpdateScreens(String theTime) {
        try {
            SystemTime.setText(theTime);
            // Later checks win when several hold: the base colour is green when running or gray
            // when stopped, an invalid data structure turns it yellow, and learning turns it cyan,
            // so a running engine that is learning shows cyan.
            if (owner.Engine_RunMode) {
                SystemTime.setBackground(Color.green);
            }
            if (!owner.Engine_RunMode) {
                SystemTime.setBackground(Color.gray);
            }

            if (owner.myDataRepositry.DataStructureIsNotValid) {
                SystemTime.setBackground(Color.yellow);
            }

            if (owner.Learning_Is_On) {
                SystemTime.setBackground(Color.CYAN);
            }

            SystemTime.repaint();
            SystemTime.setOpaque(true);

            // Visibility is checked so that hidden or closed windows are not rebuilt on every
            // call.
            if ((dashBoard != null) && (dashBoard.isVisible())) {
                dashBoard.DisplayDashBoard();
            }

            if ((rulesStatus != null) && (rulesStatus.isVisible())) {
                // Locks the rules window object so this rebuild cannot interleave with other code
                // that synchronizes on the same instance; false is passed through to
                // BuildRulesHtml unchanged.
                synchronized (rulesStatus) {
                    rulesStatus.BuildRulesHtml(false);
                }
            }

            if ((events != null) && (events.isVisible())) {
                events.BuildCurrentHTML();
            }

            // While a save is pending or no valid model is running, the warning label is shown and
            // its colour is flipped on each call, so repeated calls make it blink between red and
            // yellow.
            if ((owner.SaveModelIsNeeded) || (!owner.myDataRepositry.ValidModelisRunning)) {
                lblSaveModelIsNeeded.setVisible(true);

                // This compares references, not colour values: the label's starting red was
                // created with new Color(255,0,0), not the Color.RED constant, so the first call
                // sets Color.RED, the next sets yellow, and they alternate from then on.
                if (lblSaveModelIsNeeded.getBackground() == Color.RED) {
                    lblSaveModelIsNeeded.setBackground(Color.YELLOW);
                } else {
                    lblSaveModelIsNeeded.setBackground(Color.RED);
                }
                lblSaveModelIsNeeded.setOpaque(true);
            } else {
                lblSaveModelIsNeeded.setVisible(false);
            }

            // Runs after the visibility block, so when no valid model is running the label reads
            // this text instead of its original wording.
            if (!owner.myDataRepositry.ValidModelisRunning) {
                lblSaveModelIsNeeded.setText("No valid model.");
            }

            // While the repository has no last timestamp, the label keeps whatever it showed
            // before.
            if (owner.myDataRepositry.LastRecordTimestamp != null) {
                txtLastRecorcProcessedTimeStamp.setText(sdf.format(owner.myDataRepositry.LastRecordTimestamp));
            }

            // Unlike the dashboard, rules and events windows, the density and data views are
            // refreshed whenever the field is non-null, whether or not the window is visible.
            if (densityview != null) {
                densityview.DisplayLastRecordProperties();
            }

            // Shows the message queue length, or "*" when either the manager or its queue does not
            // exist.
            if (owner.myMQ_Manager != null) {
                if (owner.myMQ_Manager.q != null) {
                    MQCount.setText(String.valueOf(owner.myMQ_Manager.q.size()));
                } else {
                    MQCount.setText("*");
                }
            } else {
                MQCount.setText("*");
            }

            if (dataView != null) {
                dataView.updateDisplay();
            }

            // Mirrors the latest raw input text and the seconds counter held on owner; this class
            // only displays them and never changes them.
            txtRawDataInput.setText(owner.RawDataMessage);

            lblLastReadSecPast.setText(String.valueOf(owner.Sec_Since_Last_RawData_Read));
        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), MESSAGE_MODE.CRITICAL.toString(), SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }

    /**
     * Creates and places every widget with the NetBeans AbsoluteLayout, where each constraint
     * gives x, y, width and height in pixels and -1 means the component's preferred size. It must
     * run before any other method touches a widget field.
     */
    private void initComponents() {

        // jMenuBar1 with its File and Edit menus is built here, but jMenuBar2 is the bar installed
        // on the frame at the end of this method.
        jMenuBar1 = new JMenuBar();
        jMenu1 = new JMenu();
        jMenu2 = new JMenu();
        jMenuItem4 = new JMenuItem();
        btnShowDashBoard = new JButton();
        btnShowDashBoard1 = new JButton();
        btnShowDashBoard2 = new JButton();
        btnShowDashBoard3 = new JButton();
        btnShowDashBoard6 = new JButton();
        SystemTime = new JLabel();
        btnShowDashBoard8 = new JButton();
        lblStatus = new Label();
        jScrollPane1 = new JScrollPane();
        MainMessage = new JTextArea();
        btnStop = new JButton();
        btnStart = new JButton();
        lblSaveModelIsNeeded = new JLabel();
        btnShowDensity = new JButton();
        jLabel1 = new JLabel();
        MQCount = new JLabel();
        jLabel2 = new JLabel();
        DiskSpace = new JLabel();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        CPUTemp = new JLabel();
        CPU_Load = new JLabel();
        jLabel5 = new JLabel();
        Memmory = new JLabel();
        WebIndicatore = new JLabel();
        ModBusIndicator = new JLabel();
        btnShowRulesStatus = new JButton();
        btnSaveModel = new JButton();
        jScrollPane2 = new JScrollPane();
        txtRawDataInput = new JTextArea();
        txtLastRecorcProcessedTimeStamp = new JLabel();
        lblLastReadSecPast = new JLabel();
        jLabel7 = new JLabel();
        lblLastRecorcLabel1 = new JLabel();
        MSMQIndicator = new JLabel();
        jLabel6 = new JLabel();
        InputSource = new JLabel();
        jMenuBar2 = new JMenuBar();
        jMenu6 = new JMenu();
        VarsEdit = new JMenu();
        jMenu7 = new JMenu();
        jMenu4 = new JMenu();
        mnuParameters = new JMenu();
        mnuVersions = new JMenu();
        mnuDisplayVars = new JMenuItem();
        mnuLearning = new JMenuItem();
        jMenu8 = new JMenu();
        mnuActivateTemplate = new JMenuItem();
        mnuBuildModelData = new JMenuItem();
        mnuImportCSV = new JMenuItem();
        CreateDB = new JMenuItem();
        mnuResetHistory = new JMenuItem();
        mnuBackupDB = new JMenuItem();
        mnuSource = new JMenu();
        jMenuItem1 = new JMenuItem();
        jMenuItem3 = new JMenuItem();
        mnuTCPServer = new JMenuItem();
        jMenu5 = new JMenu();
        jMenu9 = new JMenu();
        jMenuItem6 = new JMenuItem();
        mnuActivateAlarmsAgeReport = new JMenuItem();
        mnuHistoricalEvents = new JMenuItem();
        jMenu3 = new JMenu();

        jMenu1.setText("File");
        jMenuBar1.add(jMenu1);

        jMenu2.setText("Edit");
        jMenuBar1.add(jMenu2);

        jMenuItem4.setText("jMenuItem4");

        // The title-bar close button does nothing on this frame, and no window listener is added
        // to the frame here.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("Decision Makers - MicroEDS Ver 1.0");
        setName("MainMenu"); // NOI18N
        setResizable(false);
        getContentPane().setLayout(new AbsoluteLayout());

        btnShowDashBoard.setIcon(new ImageIcon(getClass().getResource("/resources/question.png"))); // NOI18N
        btnShowDashBoard.setToolTipText("<html><h1>About</h1></html>");
        // The About button does two different things: a mouse click opens the About window, while
        // its action event only resets owner.showTaskNo.
        btnShowDashBoard.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                btnShowDashBoardMouseClicked(evt);
            }
        });
        btnShowDashBoard.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnShowDashBoardActionPerformed(evt);
            }
        });
        // The top row of icon buttons is 52 by 52 pixels at y=10, starting at x=10 and stepping
        // right about 60 pixels per button.
        getContentPane().add(btnShowDashBoard, new AbsoluteConstraints(620, 10, 52, 52));

        btnShowDashBoard1.setIcon(new ImageIcon(getClass().getResource("/resources/dashboard.png"))); // NOI18N
        btnShowDashBoard1.setToolTipText("<html><h1>Board</h1></html>");
        btnShowDashBoard1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnShowDashBoard1ActionPerformed(evt);
            }
        });
        getContentPane().add(btnShowDashBoard1, new AbsoluteConstraints(10, 10, 52, 52));

        btnShowDashBoard2.setIcon(new ImageIcon(getClass().getResource("/resources/computer.png"))); // NOI18N
        btnShowDashBoard2.setToolTipText("<html><h1>Data</h1></html>");
        btnShowDashBoard2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnShowDashBoard2ActionPerformed(evt);
            }
        });
        getContentPane().add(btnShowDashBoard2, new AbsoluteConstraints(72, 10, 52, 52));

        btnShowDashBoard3.setIcon(new ImageIcon(getClass().getResource("/resources/line-chart.png"))); // NOI18N
        btnShowDashBoard3.setToolTipText("<html><h1>Charts</h1></html>");
        btnShowDashBoard3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnShowDashBoard3ActionPerformed(evt);
            }
        });
        getContentPane().add(btnShowDashBoard3, new AbsoluteConstraints(134, 10, 52, 52));

        btnShowDashBoard6.setIcon(new ImageIcon(getClass().getResource("/resources/alert.png"))); // NOI18N
        btnShowDashBoard6.setToolTipText("<html><h1>Events</h1></html>");
        btnShowDashBoard6.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnShowDashBoard6ActionPerformed(evt);
            }
        });
        getContentPane().add(btnShowDashBoard6, new AbsoluteConstraints(196, 10, 52, 52));

        // Starts green; ShowTimeAndUpdateScreens recolours it on each call from the run,
        // structure-validity and learning flags.
        SystemTime.setBackground(Color.green);
        SystemTime.setForeground(new Color(51, 51, 255));
        SystemTime.setHorizontalAlignment(SwingConstants.CENTER);
        SystemTime.setText("TimeStamp");
        SystemTime.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        SystemTime.setHorizontalTextPosition(SwingConstants.CENTER);
        getContentPane().add(SystemTime, new AbsoluteConstraints(10, 70, 170, 20));

        btnShowDashBoard8.setIcon(new ImageIcon(getClass().getResource("/resources/inbox.png"))); // NOI18N
        btnShowDashBoard8.setToolTipText("<html><h1>Log</h1></html>");
        // The log window is toggled only from the mouse listener; the action handler attached
        // below has an empty body.
        btnShowDashBoard8.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                btnShowDashBoard8MouseClicked(evt);
            }
        });
        btnShowDashBoard8.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnShowDashBoard8ActionPerformed(evt);
            }
        });
        getContentPane().add(btnShowDashBoard8, new AbsoluteConstraints(380, 10, 52, 52));

        lblStatus.setText("Message");
        getContentPane().add(lblStatus, new AbsoluteConstraints(430, 70, 61, -1));

        lblStatus.getAccessibleContext().setAccessibleName("Status message");

        MainMessage.setColumns(20);
        MainMessage.setRows(5);
        // The message area lets the user edit text, but AddMainMessageField rebuilds it from the
        // current text on every new message.
        MainMessage.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
        jScrollPane1.setViewportView(MainMessage);

        getContentPane().add(jScrollPane1, new AbsoluteConstraints(10, 103, 660, 70));

        btnStop.setIcon(new ImageIcon(getClass().getResource("/resources/power-off.png"))); // NOI18N
        btnStop.setToolTipText("<html><h1>Stop</h1></html>");
        btnStop.setPreferredSize(new Dimension(52, 52));
        btnStop.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnStopActionPerformed(evt);
            }
        });
        // With -1 for width and height the layout uses the preferred size, which was set to 52 by
        // 52 just above so the Stop button lines up with its neighbours.
        getContentPane().add(btnStop, new AbsoluteConstraints(560, 10, -1, -1));

        btnStart.setIcon(new ImageIcon(getClass().getResource("/resources/power-on.png"))); // NOI18N
        btnStart.setToolTipText("<html><h1>Start</h1></html>");
        btnStart.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnStartActionPerformed(evt);
            }
        });
        getContentPane().add(btnStart, new AbsoluteConstraints(500, 10, 56, 52));

        // Created as its own Color instance rather than the Color.RED constant, which decides how
        // the blink in ShowTimeAndUpdateScreens starts.
        lblSaveModelIsNeeded.setBackground(new Color(255, 0, 0));
        lblSaveModelIsNeeded.setText("Save Model is Needed");
        lblSaveModelIsNeeded.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        getContentPane().add(lblSaveModelIsNeeded, new AbsoluteConstraints(500, 70, 170, 20));

        btnShowDensity.setIcon(new ImageIcon(getClass().getResource("/resources/bar-chart.png"))); // NOI18N
        btnShowDensity.setToolTipText("<html><h1>Density table and map</h1></html>");
        btnShowDensity.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnShowDensityActionPerformed(evt);
            }
        });
        getContentPane().add(btnShowDensity, new AbsoluteConstraints(258, 10, 52, 52));

        jLabel1.setText("Server Queue");
        getContentPane().add(jLabel1, new AbsoluteConstraints(10, 280, -1, -1));

        MQCount.setHorizontalAlignment(SwingConstants.CENTER);
        MQCount.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        getContentPane().add(MQCount, new AbsoluteConstraints(10, 300, 70, 20));

        jLabel2.setFont(new Font("Tahoma", 1, 14));    // NOI18N
        jLabel2.setText("External raw data input");
        getContentPane().add(jLabel2, new AbsoluteConstraints(10, 220, 190, -1));

        DiskSpace.setHorizontalAlignment(SwingConstants.CENTER);
        DiskSpace.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        DiskSpace.setHorizontalTextPosition(SwingConstants.CENTER);
        getContentPane().add(DiskSpace, new AbsoluteConstraints(150, 300, 80, 20));

        jLabel3.setText("CPU Load(%)");
        getContentPane().add(jLabel3, new AbsoluteConstraints(470, 280, -1, -1));

        jLabel4.setText("CPU Temp(C)");
        getContentPane().add(jLabel4, new AbsoluteConstraints(600, 280, -1, -1));

        CPUTemp.setHorizontalAlignment(SwingConstants.CENTER);
        CPUTemp.setText("0");
        CPUTemp.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        getContentPane().add(CPUTemp, new AbsoluteConstraints(600, 300, 60, 20));

        CPU_Load.setHorizontalAlignment(SwingConstants.CENTER);
        CPU_Load.setText("0");
        CPU_Load.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        CPU_Load.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                CPU_LoadKeyPressed(evt);
            }
        });
        getContentPane().add(CPU_Load, new AbsoluteConstraints(470, 300, 63, 20));

        jLabel5.setText("Memory Free (GB)");
        getContentPane().add(jLabel5, new AbsoluteConstraints(300, 280, -1, -1));

        Memmory.setHorizontalAlignment(SwingConstants.CENTER);
        Memmory.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        Memmory.setHorizontalTextPosition(SwingConstants.CENTER);
        getContentPane().add(Memmory, new AbsoluteConstraints(300, 300, 90, 20));

        // Starts disabled with a light grey three-pixel border; init and ShowWebIndicatore later
        // replace both the icon and the border.
        WebIndicatore.setBackground(new Color(255, 255, 102));
        WebIndicatore.setHorizontalAlignment(SwingConstants.CENTER);
        WebIndicatore.setIcon(new ImageIcon(getClass().getResource("/resources/wi-fi.png"))); // NOI18N
        WebIndicatore.setToolTipText("<html><h1>Modem or WiFi indicator</h1></html>");
        WebIndicatore.setBorder(BorderFactory.createLineBorder(new Color(240, 240, 240), 3));
        WebIndicatore.setEnabled(false);
        getContentPane().add(WebIndicatore, new AbsoluteConstraints(230, 70, 20, 20));

        ModBusIndicator.setHorizontalAlignment(SwingConstants.CENTER);
        ModBusIndicator.setIcon(new ImageIcon(getClass().getResource("/resources/podcast.png"))); // NOI18N
        ModBusIndicator.setToolTipText("<html><h1>ModBus Indicator</h1></html>");
        ModBusIndicator.setBorder(BorderFactory.createLineBorder(new Color(240, 240, 240)));
        getContentPane().add(ModBusIndicator, new AbsoluteConstraints(200, 70, 20, 20));

        btnShowRulesStatus.setIcon(new ImageIcon(getClass().getResource("/resources/auction.png"))); // NOI18N
        btnShowRulesStatus.setToolTipText("<html><h1>Rules status</h1></html>");
        // The rules status window opens only from a mouse click; the action handler attached below
        // has an empty body.
        btnShowRulesStatus.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                btnShowRulesStatusMouseClicked(evt);
            }
        });
        btnShowRulesStatus.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnShowRulesStatusActionPerformed(evt);
            }
        });
        getContentPane().add(btnShowRulesStatus, new AbsoluteConstraints(320, 10, 52, 52));

        btnSaveModel.setIcon(new ImageIcon(getClass().getResource("/resources/disk.png"))); // NOI18N
        btnSaveModel.setToolTipText("<html><h1>Save Model</h1></html>");
        btnSaveModel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSaveModelActionPerformed(evt);
            }
        });
        getContentPane().add(btnSaveModel, new AbsoluteConstraints(440, 10, 52, 52));

        // Read-only view of owner.RawDataMessage, overwritten by ShowTimeAndUpdateScreens on each
        // call.
        txtRawDataInput.setEditable(false);
        txtRawDataInput.setColumns(20);
        txtRawDataInput.setRows(5);
        jScrollPane2.setViewportView(txtRawDataInput);

        getContentPane().add(jScrollPane2, new AbsoluteConstraints(10, 240, 660, 40));

        txtLastRecorcProcessedTimeStamp.setBackground(new Color(204, 204, 204));
        txtLastRecorcProcessedTimeStamp.setHorizontalAlignment(SwingConstants.CENTER);
        txtLastRecorcProcessedTimeStamp.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        getContentPane().add(txtLastRecorcProcessedTimeStamp, new AbsoluteConstraints(490, 190, 180, 20));

        lblLastReadSecPast.setHorizontalAlignment(SwingConstants.CENTER);
        lblLastReadSecPast.setText("0");
        lblLastReadSecPast.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        getContentPane().add(lblLastReadSecPast, new AbsoluteConstraints(180, 190, 50, -1));

        jLabel7.setText("Last raw data processed ");
        getContentPane().add(jLabel7, new AbsoluteConstraints(10, 190, 150, -1));

        lblLastRecorcLabel1.setText("Last processed record ");
        getContentPane().add(lblLastRecorcLabel1, new AbsoluteConstraints(330, 190, 150, -1));

        MSMQIndicator.setBackground(new Color(255, 255, 102));
        MSMQIndicator.setHorizontalAlignment(SwingConstants.CENTER);
        MSMQIndicator.setIcon(new ImageIcon(getClass().getResource("/resources/upload.png"))); // NOI18N
        MSMQIndicator.setToolTipText("<html><h1>Messages server indicatior</h1></html>");
        MSMQIndicator.setBorder(BorderFactory.createLineBorder(new Color(240, 240, 240), 3));
        MSMQIndicator.setEnabled(false);
        getContentPane().add(MSMQIndicator, new AbsoluteConstraints(260, 70, 20, 20));

        MSMQIndicator.getAccessibleContext().setAccessibleDescription("<html><h1>MSMQ indicatior</h1></html>");

        jLabel6.setText("Disk Space (GB)");
        getContentPane().add(jLabel6, new AbsoluteConstraints(150, 280, -1, -1));

        // Clicking the source label cycles the data source, handled in InputSourceMouseClicked.
        InputSource.setHorizontalAlignment(SwingConstants.CENTER);
        InputSource.setAutoscrolls(true);
        InputSource.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
        InputSource.setHorizontalTextPosition(SwingConstants.CENTER);
        InputSource.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                InputSourceMouseClicked(evt);
            }
        });
        getContentPane().add(InputSource, new AbsoluteConstraints(290, 70, 130, 20));

        // Submenu items are added to the Model menu; a click on the header itself goes to an empty
        // handler, while its action listener opens the versions manager.
        jMenu6.setText("Model");
        jMenu6.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                jMenu6MouseClicked(evt);
            }
        });
        jMenu6.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenu6ActionPerformed(evt);
            }
        });

        VarsEdit.setText("Vars");
        VarsEdit.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                VarsEditMouseClicked(evt);
            }
        });
        VarsEdit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                VarsEditActionPerformed(evt);
            }
        });
        jMenu6.add(VarsEdit);

        jMenu7.setText("Detectors");
        // Only key presses are routed out, and that handler is empty; released and typed events
        // are ignored.
        jMenu7.addMenuKeyListener(new MenuKeyListener() {
            public void menuKeyPressed(MenuKeyEvent evt) {
                jMenu7MenuKeyPressed(evt);
            }
            public void menuKeyReleased(MenuKeyEvent evt) {
            }
            public void menuKeyTyped(MenuKeyEvent evt) {
            }
        });
        jMenu7.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                jMenu7MouseClicked(evt);
            }
        });
        jMenu6.add(jMenu7);

        jMenu4.setText("Rules");
        jMenu4.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                jMenu4MouseClicked(evt);
            }
        });
        jMenu6.add(jMenu4);

        mnuParameters.setBorder(null);
        mnuParameters.setText("Parameters");
        mnuParameters.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                mnuParametersMouseClicked(evt);
            }
        });
        mnuParameters.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mnuParametersActionPerformed(evt);
            }
        });
        jMenu6.add(mnuParameters);

        mnuVersions.setText("Versions");
        mnuVersions.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                mnuVersionsMouseClicked(evt);
            }
        });
        mnuVersions.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mnuVersionsActionPerformed(evt);
            }
        });
        jMenu6.add(mnuVersions);

        mnuDisplayVars.setText("Board Vars");
        mnuDisplayVars.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mnuDisplayVarsActionPerformed(evt);
            }
        });
        jMenu6.add(mnuDisplayVars);

        mnuLearning.setText("Learning");
        mnuLearning.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mnuLearningActionPerformed(evt);
            }
        });
        jMenu6.add(mnuLearning);

        jMenuBar2.add(jMenu6);

    
        // The Data menu header's action listener starts a database backup, separate from the
        // Backup DB item below.
        jMenu8.setText("Data");
        jMenu8.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenu8ActionPerformed(evt);
            }
        });

        mnuActivateTemplate.setText("Template");
        mnuActivateTemplate.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mnuActivateTemplateActionPerformed(evt);
            }
        });
        jMenu8.add(mnuActivateTemplate);

        mnuBuildModelData.setText("Re-Structure");
        mnuBuildModelData.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mnuBuildModelDataActionPerformed(evt);
            }
        });
        jMenu8.add(mnuBuildModelData);

        mnuImportCSV.setText("Import");
        mnuImportCSV.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mnuImportCSVActionPerformed(evt);
            }
        });
        jMenu8.add(mnuImportCSV);

        CreateDB.setText("CreateDB");
        CreateDB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                CreateDBActionPerformed(evt);
            }
        });
        jMenu8.add(CreateDB);

        mnuResetHistory.setText("Reset History");
        mnuResetHistory.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mnuResetHistoryActionPerformed(evt);
            }
        });
        jMenu8.add(mnuResetHistory);

        mnuBackupDB.setText("Backup DB");
        mnuBackupDB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mnuBackupDBActionPerformed(evt);
            }
        });
        jMenu8.add(mnuBackupDB);

        jMenuBar2.add(jMenu8);

        mnuSource.setText("Source");

        jMenuItem1.setText("CSV files");
        jMenuItem1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItem1ActionPerformed(evt);
            }
        });
        mnuSource.add(jMenuItem1);

        jMenuItem3.setText("MODBUS");
        jMenuItem3.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                jMenuItem3MouseClicked(evt);
            }
        });
        jMenuItem3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItem3ActionPerformed(evt);
            }
        });
        mnuSource.add(jMenuItem3);

        mnuTCPServer.setText("TCP ");
        mnuSource.add(mnuTCPServer);

        jMenuBar2.add(mnuSource);

        

        // The Server menu has no items; a mouse click on its header opens the server communication
        // window.
        jMenu5.setText("Server");
        jMenu5.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                jMenu5MouseClicked(evt);
            }
        });
        jMenuBar2.add(jMenu5);

        jMenu9.setText("Reports");
        jMenu9.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenu9ActionPerformed(evt);
            }
        });

        jMenuItem6.setText("Validation");
        jMenuItem6.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItem6ActionPerformed(evt);
            }
        });
        jMenu9.add(jMenuItem6);

        mnuActivateAlarmsAgeReport.setText("Events Minutes");
        mnuActivateAlarmsAgeReport.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mnuActivateAlarmsAgeReportActionPerformed(evt);
            }
        });
        jMenu9.add(mnuActivateAlarmsAgeReport);

        mnuHistoricalEvents.setText("Historical Event");
        mnuHistoricalEvents.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mnuHistoricalEventsActionPerformed(evt);
            }
        });
        jMenu9.add(mnuHistoricalEvents);

        jMenuBar2.add(jMenu9);

        // Both a mouse click and an action event on the License header open the license window
        // through doShowLicensePanel.
        jMenu3.setText("License");
        jMenu3.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                jMenu3MouseClicked(evt);
            }
        });
        jMenu3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenu3ActionPerformed(evt);
            }
        });
        jMenuBar2.add(jMenu3);

        // Installs jMenuBar2 as the frame's visible menu bar.
        setJMenuBar(jMenuBar2);

        // pack() sizes the frame to its content, but init later fixes the bounds at 700 by 395.
        pack();
    }

    /**
     * Only writes 0 into owner.showTaskNo; nothing in this class reads it.
     */
    private void btnShowDashBoardActionPerformed(ActionEvent evt) {
        try {
            owner.showTaskNo = 0;
        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), MESSAGE_MODE.CRITICAL.toString(), SeverityLevel.HIGH.toString(), e.getMessage());
        }

    }

    /**
     * A new dashboard is built on every click and stored in dashBoard, which is the instance
     * ShowTimeAndUpdateScreens refreshes while it is visible.
     */
    private void btnShowDashBoard1ActionPerformed(ActionEvent evt) {
        try {
            dashBoard = new Dash_Board(owner);
            dashBoard.setVisible(true);
        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), MESSAGE_MODE.CRITICAL.toString(), SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }

    private void btnShowDashBoard2ActionPerformed(ActionEvent evt) {
        try {
            dataView = new Data_View(owner);
            dataView.setVisible(true);
        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), MESSAGE_MODE.CRITICAL.toString(), SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }

    private void btnShowDashBoard3ActionPerformed(ActionEvent evt) {
        try {
            charts = new Display_Charts(owner);
            charts.setVisible(true);
        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), MESSAGE_MODE.CRITICAL.toString(), SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }

    private void btnShowDashBoard6ActionPerformed(ActionEvent evt) {
        try {
            events = new Events_View(owner);
            events.setVisible(true);
        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), MESSAGE_MODE.CRITICAL.toString(), SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }

    private void btnShowDashBoard8ActionPerformed(ActionEvent evt) {
    }

    /**
     * Opens a new About window on each mouse click.
     */
    private void btnShowDashBoardMouseClicked(MouseEvent evt) {
        // Show the About dialog
         
        try{
		
	    About _about = new About(owner);

                    
                    // Closing the About window hides it without disposing it.
                    _about.addWindowListener(new WindowAdapter() {
                        public void windowClosing(WindowEvent w) {
                            _about.setVisible(false);
                        }
                    });
                    _about.setVisible(true);
                    _about.show();
                    
        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), MESSAGE_MODE.CRITICAL.toString(), SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }

    /**
     * Creates the log viewer once and stores it on owner so the same instance is reused; each
     * click flips its visibility and reloads its content only when it becomes visible.
     */
    private void btnShowDashBoard8MouseClicked(MouseEvent evt) {
        try {
            if (owner.displayLogFile == null) {
                owner.displayLogFile = new DisplayLogFile(owner);
            }

            owner.displayLogFile.setVisible(!owner.displayLogFile.isVisible());

            if (owner.displayLogFile.isVisible()) {
                owner.displayLogFile.displayLogFile();
            }

        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), MESSAGE_MODE.CRITICAL.toString(), SeverityLevel.HIGH.toString(), e.getMessage());
        }

    }

    /**
     * The Vars menu opens the variable editor from both its action and mouse listeners, and each
     * call builds a new editor.
     */
    private void VarsEditActionPerformed(ActionEvent evt) {
        try {
            Edit_Model_Var emv = new Edit_Model_Var(owner);

            emv.setVisible(true);

        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), MESSAGE_MODE.CRITICAL.toString(), SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }

    private void VarsEditMouseClicked(MouseEvent evt) {
        try {
            Edit_Model_Var emv = new Edit_Model_Var(owner);

            emv.setVisible(true);

        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), MESSAGE_MODE.CRITICAL.toString(), SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }

    /**
     * The Rules menu header opens a new rules editor on a mouse click.
     */
    private void jMenu4MouseClicked(MouseEvent evt) {
        try {
            Edit_Model_Rules emr = new Edit_Model_Rules(owner);

            emr.setVisible(true);
        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), MESSAGE_MODE.CRITICAL.toString(), SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }

    private void jMenu7MenuKeyPressed(MenuKeyEvent evt) {                      
    }

    /**
     * The Detectors menu header opens a new detectors editor on a mouse click.
     */
    private void jMenu7MouseClicked(MouseEvent evt) {
        try {
            Edit_Model_Detectors emd = new Edit_Model_Detectors(owner);

            emd.setVisible(true);
        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), MESSAGE_MODE.CRITICAL.toString(), SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }

    /**
     * Builds and shows a new server communication window on each click of the Server menu header.
     */
    private void jMenu5MouseClicked(MouseEvent evt) {
        try {
            Server_Comm_Manager scm = new Server_Comm_Manager(owner);
            scm.setVisible(true);
        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), MESSAGE_MODE.CRITICAL.toString(), SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }

    // Validate the model and switch the engine to RUN mode
    private void btnStartActionPerformed(ActionEvent evt) {

        Date _d = new Date();

        try {
            // Learning mode blocks RUN mode: the refusal is logged, shown to the user and the
            // method returns with the run flag unchanged.
            if (owner.Learning_Is_On) {
                owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), MESSAGE_MODE.CRITICAL.toString(), SeverityLevel.HIGH.toString(), "Model performs manual learning. Switch to RUN mode is not allowed.");
                JOptionPane.showMessageDialog(owner.jf, "Model performs manual learning. Switch to RUN mode is not allowed.");

                return;
            }

            // A null validator means validation is not available right now, so starting is refused
            // instead of letting a null call fail.
            if (owner.myModelValidation == null) {
                owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), MESSAGE_MODE.CRITICAL.toString(), SeverityLevel.HIGH.toString(), "Model validation is disables currently due to other activities.");
                JOptionPane.showMessageDialog(owner.jf, "Model validation is disables currently due to other activities.");

                return;
            }

            // First Time Validate the model

            if (owner.Engine_RunMode == false) {
                // Validation runs only when the engine is stopped; pressing Start while already
                // running skips it and leaves the engine running.
                owner.myModelValidation.RunModelValidation();
                if (owner.myModelValidation.ModelIsValid == false) {
                    owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), MESSAGE_MODE.CRITICAL.toString(), SeverityLevel.HIGH.toString(), "Model is not valid. Please see validation report.");
                    JOptionPane.showMessageDialog(owner.jf, "Model is not valid. Please see validation report");
                    return;
                }

            }

            // Set only after every check above passed; the label is turned green here so the
            // change shows before the next periodic refresh.
            owner.Engine_RunMode = true;

            SystemTime.setBackground(Color.green);
            SystemTime.setOpaque(true);

            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), MESSAGE_MODE.INFO.toString(), SeverityLevel.HIGH.toString(), "Model switch to RUN Mode.");

            this.repaint();
        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), MESSAGE_MODE.CRITICAL.toString(), SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }

    /**
     * Stops the engine by signalling the repository and clearing the run flag; it does not wait
     * for processing to halt.
     */
    private void btnStopActionPerformed(ActionEvent evt) {
        try {

            // The repository flag asks the engine to stop, and clearing Engine_RunMode at once
            // re-enables the save, reset, backup and source actions that refuse while running.
            owner.myDataRepositry.RequestToStopEngine = true;
            owner.Engine_RunMode = false;

            SystemTime.setBackground(Color.gray);
            SystemTime.setOpaque(true);

            this.repaint();
        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), MESSAGE_MODE.CRITICAL.toString(), SeverityLevel.HIGH.toString(), e.getMessage());
        }

    }

    private void mnuParametersActionPerformed(ActionEvent evt) {
    }

    /**
     * The Parameters menu opens the parameters manager from a mouse click; its action handler is
     * empty.
     */
    private void mnuParametersMouseClicked(MouseEvent evt) {
        try {
            Model_Parameters_Manager mpm = new Model_Parameters_Manager(owner);

            mpm.setVisible(true);

        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), MESSAGE_MODE.CRITICAL.toString(), SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }

    private void btnShowDensityActionPerformed(ActionEvent evt) {
        // The new density window replaces densityview, which ShowTimeAndUpdateScreens refreshes on
        // every call while it is non-null.
        try {
            densityview = new Density_View(owner);
            densityview.setVisible(true);
        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), MESSAGE_MODE.CRITICAL.toString(), SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }

    private void CPU_LoadKeyPressed(KeyEvent evt) {

    }

    // Show rules status grid
    private void btnShowRulesStatusMouseClicked(MouseEvent evt) {
        // A new rules status window is built on each click and stored in rulesStatus, whose HTML
        // the periodic refresh rebuilds while it is visible.
        try {
            rulesStatus = new RulesStatus(owner);
            rulesStatus.setVisible(true);
        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), MESSAGE_MODE.CRITICAL.toString(), SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }

    private void btnShowRulesStatusActionPerformed(ActionEvent evt) {

    }

    // Save the model to the database
    private void btnSaveModelActionPerformed(ActionEvent evt) {
        // The description starts empty and is replaced by the user's input or by a timestamp
        // before saving.
        String _description = "";
        Date _d = new Date();

        try {
            // A model cannot be saved while the engine runs; the user is told and nothing else
            // happens.
            if (owner.Engine_RunMode) {
                JOptionPane.showMessageDialog(owner.jf, "Can't save model when engine on RUN mode", "Faliure", JOptionPane.WARNING_MESSAGE);

                return;
            }

            // Offers the current time in yyyy-MM-dd HH:mm:ss form as the default description.
            // Cancelling returns null, so the equals call below throws, the catch logs it, and
            // nothing is saved.
            _description = JOptionPane.showInputDialog(owner.jf, "Please enter version description", sdf.format(_d));

            // A blank entry falls back to the same timestamp text offered as the default.
            if (_description.equals("")) {
                _description = sdf.format(_d);
            }

            // Save_Model does the database write; its boolean result only chooses which message
            // the user sees.
            Save_Model save_Model = new Save_Model(owner);

            if (!save_Model.SaveModelToDB(_description)) {
                JOptionPane.showMessageDialog(owner.jf, "Model was mot saved to the database", "Faliure", JOptionPane.WARNING_MESSAGE);
            } else {
                JOptionPane.showMessageDialog(owner.jf, "Model was saved to the database", "Success", JOptionPane.INFORMATION_MESSAGE);
            }
        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), MESSAGE_MODE.CRITICAL.toString(), SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }

    private void jMenu3ActionPerformed(ActionEvent evt) {

        try {
            this.doShowLicensePanel();
        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), MESSAGE_MODE.CRITICAL.toString(), SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }

    /**
     * Shared by both License menu listeners; builds and shows a new license window each time.
     */
    private void doShowLicensePanel() {
        try {
            LicenseGUI licenseGUI = new LicenseGUI(this.owner);
            licenseGUI.setVisible(true);

        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), MESSAGE_MODE.CRITICAL.toString(), SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }

    private void jMenu3MouseClicked(MouseEvent evt) {
        try {
            this.doShowLicensePanel();
        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), MESSAGE_MODE.CRITICAL.toString(), SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }

    /**
     * The CSV files item opens a new CSV parameters window.
     */
    private void jMenuItem1ActionPerformed(ActionEvent evt) {
        try {
            CSVNonPivotParameters csvNonParam = new CSVNonPivotParameters(owner);
            csvNonParam.setVisible(true);

        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), MESSAGE_MODE.CRITICAL.toString(), SeverityLevel.HIGH.toString(), e.getMessage());
        }

    }

    /**
     * The MODBUS item opens a new ModBus manager at a fixed 560 by 520 pixels near the screen's
     * top-left corner; the action handler below does the same.
     */
    private void jMenuItem3MouseClicked(MouseEvent evt) {
        try {
            ModBus_Comm_Manager cmn = new  ModBus_Comm_Manager (this.owner);
            cmn.setBounds(5, 5, 560, 520);
            cmn.setVisible(true);
        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), MESSAGE_MODE.CRITICAL.toString(), SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }

    private void jMenuItem3ActionPerformed(ActionEvent evt) {
        try {
            ModBus_Comm_Manager cmn = new  ModBus_Comm_Manager (this.owner);
            cmn.setBounds(5, 5, 560, 520);
            cmn.setVisible(true);
        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), MESSAGE_MODE.CRITICAL.toString(), SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }

    private void jMenu6MouseClicked(MouseEvent evt) {
      
    }

    /**
     * The Model header's action, the Versions action and the Versions mouse click all open a new
     * versions manager the same way.
     */
    private void jMenu6ActionPerformed(ActionEvent evt) {
        try {
            ModelVersionsManagement mvm = new ModelVersionsManagement(owner);
            mvm.setVisible(true);
            mvm.setModalExclusionType(Dialog.ModalExclusionType.NO_EXCLUDE);
        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), MESSAGE_MODE.CRITICAL.toString(), SeverityLevel.HIGH.toString(), e.getMessage());
        }
        
    }
    private void mnuVersionsActionPerformed(ActionEvent evt) {
        try {
            ModelVersionsManagement mvm = new ModelVersionsManagement(owner);
            mvm.setVisible(true);
            mvm.setModalExclusionType(Dialog.ModalExclusionType.NO_EXCLUDE);
        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), MESSAGE_MODE.CRITICAL.toString(), SeverityLevel.HIGH.toString(), e.getMessage());
        }

    }

    private void mnuVersionsMouseClicked(MouseEvent evt) {
        try {
            ModelVersionsManagement mvm = new ModelVersionsManagement(owner);
            mvm.setVisible(true);
            mvm.setModalExclusionType(Dialog.ModalExclusionType.NO_EXCLUDE);
        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), MESSAGE_MODE.CRITICAL.toString(), SeverityLevel.HIGH.toString(), e.getMessage());
        }

    }

    private void mnuDisplayVarsActionPerformed(ActionEvent evt) {
        try {
            VarsDisplayHide vdh = new VarsDisplayHide(owner);
            vdh.setVisible(true);
        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), MESSAGE_MODE.CRITICAL.toString(), SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }

    /**
     * The learning window is stored on owner rather than in this class, so other code reaches it
     * through owner.learning.
     */
    private void mnuLearningActionPerformed(ActionEvent evt) {
        try {
            owner.learning = new Learning(owner);
            owner.learning.setVisible(true);
        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), MESSAGE_MODE.CRITICAL.toString(), SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }

    /**
     * The Template item opens a new, non-resizable template window.
     */
    private void mnuActivateTemplateActionPerformed(ActionEvent evt) {
        try {
            frmTemplate fTemplate = new frmTemplate(this.owner);
            fTemplate.setResizable(false);
            fTemplate.setVisible(true);
        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), MESSAGE_MODE.CRITICAL.toString(), SeverityLevel.HIGH.toString(), e.getMessage());
        }

    }

    /**
     * The Re-Structure item opens a new, non-resizable data table build window.
     */
    private void mnuBuildModelDataActionPerformed(ActionEvent evt) {
        try {
            frmDataTableBuild fDTB = new frmDataTableBuild(this.owner);
            fDTB.setResizable(false);
            fDTB.setVisible(true);
        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), MESSAGE_MODE.CRITICAL.toString(), SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }

    /**
     * Runs a backup straight from the Data menu header's action; unlike
     * mnuBackupDBActionPerformed, this path has no run-mode check and shows no result dialog.
     */
    private void jMenu8ActionPerformed(ActionEvent evt) {

        try {
            owner.myDataRepositry.BackupDatabase();
        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), MESSAGE_MODE.CRITICAL.toString(), SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }

    /**
     * The Import item opens a new, non-resizable CSV input window.
     */
    private void mnuImportCSVActionPerformed(ActionEvent evt) {
        try {
            frmCSVInput fCSVInput = new frmCSVInput(this.owner);
            fCSVInput.setResizable(false);
            fCSVInput.setVisible(true);
        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), MESSAGE_MODE.CRITICAL.toString(), SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }

    /**
     * The Validation item opens the validation reports window.
     */
    private void jMenuItem6ActionPerformed(ActionEvent evt) {
        try {
            frmValidationReportsManager fR = new frmValidationReportsManager(this.owner);
            fR.setVisible(true);
        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), MESSAGE_MODE.CRITICAL.toString(), SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }

    // Show the events minutes report
    private void mnuActivateAlarmsAgeReportActionPerformed(ActionEvent evt) {
        try {
            // Opens a new events-minutes report window on each selection.
            frmAlarmAgeTables fAAge = new frmAlarmAgeTables(this.owner);
            fAAge.setVisible(true);
        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), MESSAGE_MODE.CRITICAL.toString(), SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }

    /**
     * The Historical Event item opens a new historical events window.
     */
    private void mnuHistoricalEventsActionPerformed(ActionEvent evt) {

        try {
            frmHistoricalEvents fHisEvents = new frmHistoricalEvents(this.owner);
            fHisEvents.setVisible(true);
        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), MESSAGE_MODE.CRITICAL.toString(), SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }

    /**
     * The CreateDB item opens a new, non-resizable window for creating a database.
     */
    private void CreateDBActionPerformed(ActionEvent evt) {

        try {

            Create_New_Database createDB = new Create_New_Database(owner);

            createDB.setResizable(false);

            createDB.setVisible(true);

        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), MESSAGE_MODE.CRITICAL.toString(), SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }

    /**
     * Resets history from a date the user types; refused while the engine runs, and the user is
     * reminded to back up first.
     */
    private void mnuResetHistoryActionPerformed(ActionEvent evt) {

        Date _d = new Date();

        try {
            if (owner.Engine_RunMode) {
                JOptionPane.showMessageDialog(owner.jf, "Can't reset history when engine on RUN mode", "Faliure", JOptionPane.WARNING_MESSAGE);

                return;
            }

            JOptionPane.showMessageDialog(owner.jf, "Please make sure to Backup the database before a reset action is performed", "Info", JOptionPane.INFORMATION_MESSAGE);

            // The prompt has no parent frame, unlike the other dialogs, which use owner.jf.
            String input = JOptionPane.showInputDialog(null, "History Reset : Enter date and time to start reset in the format 'yyyy-mm-dd HH:mm:ss':");

            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            // The text must follow yyyy-MM-dd HH:mm:ss; text such as "yesterday" throws
            // ParseException, and cancelling passes null, which also throws. Either way the catch
            // below shows the wrong-date message.
            _d = format.parse(input);

            // The repository's Boolean result is unboxed in the if below to choose between the
            // success and no-action messages.
            Boolean _answer = owner.myDataRepositry.ResetHistory(_d);

            if (_answer) {
                JOptionPane.showMessageDialog(owner.jf, "Reset action has been performed on database", "OK", JOptionPane.INFORMATION_MESSAGE);

                return;
            }

            JOptionPane.showMessageDialog(owner.jf, "No Reset action has been performed on database", "Failer", JOptionPane.WARNING_MESSAGE);

            return;

        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), MESSAGE_MODE.CRITICAL.toString(), SeverityLevel.HIGH.toString(), e.getMessage());
            // Any exception in the try lands here, including one thrown inside ResetHistory, so
            // the wrong-date message is not limited to bad date text.
            JOptionPane.showMessageDialog(owner.jf, "DateStamp is wrong. No Reset action has been performed on database", "Failer", JOptionPane.WARNING_MESSAGE);

            return;
        }
    }

    /**
     * Backs up the database on request, refused while the engine runs; a false result tells the
     * user to check the log.
     */
    private void mnuBackupDBActionPerformed(ActionEvent evt) {
        try {
            if (owner.Engine_RunMode) {
                JOptionPane.showMessageDialog(owner.jf, "Can't backup database when engine on RUN mode", "Faliure", JOptionPane.WARNING_MESSAGE);

                return;
            }

            // BackupDatabase returns a Boolean that is unboxed in the test below; true means the
            // backup was written.
            Boolean _answer = owner.myDataRepositry.BackupDatabase();

            if (_answer) {

                JOptionPane.showMessageDialog(owner.jf, "New backup of database is located in database directory", "OK", JOptionPane.WARNING_MESSAGE);
                return;
            }

            JOptionPane.showMessageDialog(owner.jf, "Backup failed. please see log file", "Failer", JOptionPane.WARNING_MESSAGE);

            return;
        } catch (Exception e) {
            owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), MESSAGE_MODE.CRITICAL.toString(), SeverityLevel.HIGH.toString(), e.getMessage());

          
        }

    }

    private void jMenu9ActionPerformed(ActionEvent evt) {

    }

    /**
     * Cycles the data source when the source label is clicked, ignored while the engine runs, then
     * saves the choice and refreshes the label.
     */
    private void InputSourceMouseClicked(MouseEvent evt) {
        try{
              if (owner.Engine_RunMode) {
                   return;
              }
              
              // Only codes 1 and 2 come out of this cycle: 0 becomes 1, 1 becomes 2, 2 becomes 3
              // and wraps to 1, and 3 or 4 also wrap to 1.
              owner.RUNTIME_DataSource=owner.RUNTIME_DataSource +1;
              
              if(owner.RUNTIME_DataSource>2){
                  owner.RUNTIME_DataSource=1;
              }
              
              // Saves the new code as the DATA_Source parameter text, for example "2", so the
              // choice is kept beyond the in-memory field.
              owner.myParameters.setParameterValues("DATA_Source", String.valueOf(owner.RUNTIME_DataSource)) ;
              
              // Redraws the label from the updated code, for example showing TCP after the code
              // moves to 2.
              this.showSourceIndicator();
        }catch(Exception e){
          owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), MESSAGE_MODE.CRITICAL.toString(), SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }

}
