package GUI;

import core.edssbc_main;

import datamanagement.definitions;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.text.SimpleDateFormat;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

/**
 * A borderless window that shows the model event currently held by the owner's event manager in a
 * row of read-only fields, with an HTML table of detector states below it. The table is built from
 * the owner's detector array, filtered by three checkboxes. Every handler logs its exceptions to
 * owner.myLogger instead of letting them propagate.
 */
public class Events_View extends javax.swing.JFrame
{

  /**
   * Supplies everything this window reads (eventManager, myDataRepositry.Detectors) and writes
   * (RefreshEventsPage), plus the logger used by every catch block.
   */
  edssbc_main owner;
  /**
   * One shared pattern (four-digit year, month, day, then 24-hour hours, minutes, seconds) for
   * every timestamp in both the top fields and the table, so they all read the same way.
   */
  SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
  JFormattedTextField FromDateSpinner;
  JFormattedTextField ToDateSpinner;

  /**
   * The order matters: initComponents creates the widgets that init and BuildCurrentHTML touch,
   * and owner must be assigned before either of them dereferences it.
   */
  public Events_View(edssbc_main obj)
  {
    try{
        initComponents();
        owner = obj;
        init();
        // Fills the window once on creation, using the initial checkbox states: pending and
        // triggered selected, show-all cleared.
        BuildCurrentHTML();
       }
    catch(Exception e){owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());}
  }


  /**
   * Copies the current model event into the top text fields. A missing event manager, a missing
   * event or an IDLE status each blank the status, severity and three time fields. txtEventId is
   * not written in those cases, so it keeps whatever it last showed.
   */
  private void displayCurrentEventProperties()
  {
      try{
          if(owner.eventManager!=null)
          {
            if(owner.eventManager.CurrentModelEvent != null)
            {
                // The id is written before the IDLE check, so an idle event still shows its id
                // even though its other fields are blanked below.
                txtEventId.setText(String.valueOf(owner.eventManager.CurrentModelEvent.EventId));
                txtEventStatus.setText(owner.eventManager.CurrentModelEvent.ModelEventStatus.toString());
                if(owner.eventManager.CurrentModelEvent.EventSeverity!=null)
                {txtSeverity.setText(owner.eventManager.CurrentModelEvent.EventSeverity.toString());}else{txtSeverity.setText("");}

                // For IDLE, the status and severity written just above are overwritten with empty
                // text.
                if(owner.eventManager.CurrentModelEvent.ModelEventStatus != definitions.AlarmStatuses.IDLE)
                {

                    // Each time field is formatted with sdf when present and blanked when null, so
                    // a pending-but-not-yet-triggered event shows only its pending time.
                    if(owner.eventManager.CurrentModelEvent.PendingTime!=null)
                    {txtPendingTime.setText(sdf.format(owner.eventManager.CurrentModelEvent.PendingTime));}else{txtPendingTime.setText("");}
                    if(owner.eventManager.CurrentModelEvent.TriggerTime!=null)
                    {txtTriggerTime.setText(sdf.format(owner.eventManager.CurrentModelEvent.TriggerTime));}else{txtTriggerTime.setText("");}
                    if(owner.eventManager.CurrentModelEvent.CloseTime!=null)
                    {txtCloseTime.setText(sdf.format(owner.eventManager.CurrentModelEvent.CloseTime));}else{txtCloseTime.setText("");}
                }
                else
                {
                    txtPendingTime.setText(""); txtTriggerTime.setText("");  txtCloseTime.setText(""); txtEventStatus.setText("");  txtSeverity.setText("");
                }

            }
            else{txtPendingTime.setText(""); txtTriggerTime.setText("");  txtCloseTime.setText(""); txtEventStatus.setText("");  txtSeverity.setText("");
            }

          }
          else{txtPendingTime.setText(""); txtTriggerTime.setText("");  txtCloseTime.setText(""); txtEventStatus.setText("");  txtSeverity.setText("");
          }
      }
      catch(Exception e){
          // Element 1 of the current thread's stack trace is this method's own frame (element 0 is
          // getStackTrace), so the log entry names the failing method.
          owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
      }
  }


  /**
   * Refreshes the top fields, then rebuilds the whole table as one HTML string: a 15-column header
   * row plus one row for each non-null detector that passes the checkbox filter. The result
   * replaces the editor's content. Called from the constructor and the refresh button.
   */
  public void BuildCurrentHTML()
  {
    String t="";
    // Reset to false for each detector before the filters are tested, so one detector's result
    // never carries over to the next.
    Boolean _isToShow=false;
      try{
          displayCurrentEventProperties();
          t = "<html>";
          t = t + "<header>";
          t = t + "</header>";
          t = t + "<body>";
          t = t + "<table border=\"1\">";
          t = t + "<tr>";
          t = t + "<td>Id</td>";
          t = t + "<td>Type</td>";
          t = t + "<td>Var</td>";
          t = t + "<td>Tag</td>";
          t = t + "<td>Active</td>";
          t = t + "<td>Priv Val</td>";
          t = t + "<td>Current Val</td>";
          t = t + "<td>Delay</td>";
          t = t + "<td>Pending</td>";
          t = t + "<td>Trigger</td>";
          t = t + "<td>Close</td>";
          t = t + "<td>Duration</td>";
          t = t + "<td>Status</td>";
          t = t + "<td>Severity</td>";
          t = t + "<td>Last check</td>";
          t = t + "</tr>";

          // Holds the array's monitor for the whole loop, so any other code that synchronizes on
          // the same array cannot change it while rows are read; code that doesn't lock it is not
          // held off.
          synchronized(owner.myDataRepositry.Detectors)
          {
            for(int i=0; i < owner.myDataRepositry.Detectors.length; i++)
            {
                // Null slots are skipped, but the Id column shows the array index, so the shown
                // ids can have gaps.
                if(owner.myDataRepositry.Detectors[i] != null)
                {

                   _isToShow=false;

                   // The filters are OR'd and read only when the table is built, so toggling a box
                   // takes effect on the next refresh. Example: show-all off, pending on,
                   // triggered off shows only Status 1 rows; statuses 0, 3 and 4 appear only with
                   // show-all.
                   if(cbShowAll.isSelected())
                   {   _isToShow=true;  }

                   if( cbShowPending.isSelected() )
                   {
                       if(owner.myDataRepositry.Detectors[i].Status == 1){ _isToShow=true; }
                   }

                   if( cbShowTriggered.isSelected())
                   {   if(owner.myDataRepositry.Detectors[i].Status == 2 )
                       {_isToShow=true; }
                   }

                 if(_isToShow)
                 {

                  t = t + "<tr>";
                  t = t + "<td>" + String.valueOf(i) + "</td>";
                  t = t + "<td>" + owner.myDataRepositry.Detectors[i].DetectorType + "</td>";
                  t = t + "<td>" + owner.myDataRepositry.Detectors[i].DetectorKey + "</td>";
                  t = t + "<td>" + owner.myDataRepositry.Detectors[i].DetectorTag + "</td>";
                  if(owner.myDataRepositry.Detectors[i].Active)
                  {  t = t + "<td>On</td>";   }else{ t = t + "<td>Off</td>";  }
                  // Both values are formatted to two decimals with the default locale, so the
                  // decimal separator can be a comma.
                  t = t + "<td>" + String.format("%.2f",owner.myDataRepositry.Detectors[i].Priv_Value) +  "</td>";
                  t = t + "<td>" + String.format("%.2f",owner.myDataRepositry.Detectors[i].Curr_value) +  "</td>";

                  t = t + "<td>" + String.valueOf(owner.myDataRepositry.Detectors[i].DelayBeforeTrigger) +  "</td>";

                  // An idle detector (Status 0) gets blank time cells even if its timestamp fields
                  // are non-null; the same rule applies to the next two columns and to duration.
                  if (owner.myDataRepositry.Detectors[i].RT_AlarmPendingTime != null && owner.myDataRepositry.Detectors[i].Status != 0){  t = t + "<td>" + sdf.format(owner.myDataRepositry.Detectors[i].RT_AlarmPendingTime) + "</td>"; }else{  t = t + "<td> " + " </td>";}
                  if (owner.myDataRepositry.Detectors[i].RT_AlarmTriggerTime!= null && owner.myDataRepositry.Detectors[i].Status != 0){  t = t + "<td>" + sdf.format(owner.myDataRepositry.Detectors[i].RT_AlarmTriggerTime) + "</td>"; }else{  t = t + "<td> " + " </td>";}
                  if (owner.myDataRepositry.Detectors[i].RT_AlarmCloseTime!= null && owner.myDataRepositry.Detectors[i].Status != 0){  t = t + "<td>" + sdf.format(owner.myDataRepositry.Detectors[i].RT_AlarmCloseTime) + "</td>"; }else{  t = t + "<td> " + " </td>";}

                  if( owner.myDataRepositry.Detectors[i].Status != 0)
                  {  t = t + "<td>" + String.valueOf(owner.myDataRepositry.Detectors[i].RT_AlarmDurationTime) +  "</td>"; }else{  t = t + "<td> " + " </td>"; }

                  // Maps codes 0 to 4 to names; any other Status value appends no cell, so that
                  // row has one cell fewer than the header.
                  if (owner.myDataRepositry.Detectors[i].Status == 0){  t = t + "<td>Idle</td>";       }
                  if (owner.myDataRepositry.Detectors[i].Status == 1){  t = t + "<td>Pending</td>";    }
                  if (owner.myDataRepositry.Detectors[i].Status == 2){  t = t + "<td>Trigger</td>";    }
                  if (owner.myDataRepositry.Detectors[i].Status == 3){  t = t + "<td>Cancelled</td>";  }
                  if (owner.myDataRepositry.Detectors[i].Status == 4){  t = t + "<td>Closed</td>";     }

                  // BaseSeverity is appended through string conversion of the object; null gives a
                  // blank cell instead of the text "null".
                  if (owner.myDataRepositry.Detectors[i].BaseSeverity != null){  t = t + "<td>" + owner.myDataRepositry.Detectors[i].BaseSeverity + "</td>";}else{  t = t + "<td> " + " </td>"; }

                  if (owner.myDataRepositry.Detectors[i].RT_DetectorLastCheckTimeStamp != null){  t = t + "<td>" + sdf.format(owner.myDataRepositry.Detectors[i].RT_DetectorLastCheckTimeStamp) + "</td>"; }else{  t = t + "<td>"+ "</td>";}
                  t = t + "</tr>";

                 }
                }
            }
          }

          t = t + "</table>";
          t = t + "</body>";
          t = t + "</html>";

          // The content type must be set before setText so that the string is parsed as HTML and
          // not shown as plain text.
          EventsPage.setContentType("text/html");
          EventsPage.setText(t);
          EventsPage.repaint();
      }
      catch(Exception e)
        {
            // Any exception while building the table abandons the whole string before setText, so
            // the editor keeps the previous table.
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
        }
  }


  /**
   * Runs after initComponents and replaces the title set there. setDefaultLookAndFeelDecorated is
   * static and applies to frames created afterwards, not to this one.
   */
  private void init()
  {
    try{
           this.setTitle("Micro EDS Events page");
           this.setDefaultLookAndFeelDecorated(true);
           // The icon is loaded from the classpath; if the resource is missing this line throws
           // and the catch logs it, leaving the default icon.
           this.setIconImage(new ImageIcon(this.getClass().getResource("/resources/icons-01.png")).getImage());
           this.repaint();
       }
       catch(Exception e){owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());}
  }


  /**
   * Builds the widgets and places them with AbsoluteLayout, where each constraint is x, y, width,
   * height in pixels and -1 means the component's preferred size. pack then sizes the frame to fit
   * them.
   */
  private void initComponents()
  {

    jButton1 = new JButton();
    jScrollPane1 = new JScrollPane();
    EventsPage = new JEditorPane();
    RefreshEventsPage = new JCheckBox();
    cbShowPending = new JCheckBox();
    lblCloseTime = new JLabel();
    txtCloseTime = new JTextField();
    lblModelEventStatus1 = new JLabel();
    txtEventStatus = new JTextField();
    lblPendingTime = new JLabel();
    txtPendingTime = new JTextField();
    lblTiggerTime = new JLabel();
    lblModelEventStatus2 = new JLabel();
    txtSeverity = new JTextField();
    txtTriggerTime = new JTextField();
    cbShowAll = new JCheckBox();
    cbShowTriggered = new JCheckBox();
    lblCloseTime1 = new JLabel();
    txtEventId = new JTextField();

    setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    setTitle("Events View");
    setName("EventsView");
    // With no decorations, the title text is not drawn in a title bar, and the window cannot be
    // resized by the user.
    setUndecorated(true);
    setResizable(false);
    addComponentListener(new ComponentAdapter()
    {
      public void componentResized(ComponentEvent evt) {formComponentResized(evt);}
    });
    getContentPane().setLayout(new AbsoluteLayout());

    jButton1.setIcon(new ImageIcon(getClass().getResource("/resources/refresh.png")));
    jButton1.setToolTipText("<html><h1>Refresh</h1></html>");
    jButton1.addActionListener(new ActionListener()
                             {
                                 public void actionPerformed(ActionEvent evt) {jButton1ActionPerformed(evt);}
                             });
    // Refresh button, a 52-pixel square in the top-right corner; clicking it runs
    // BuildCurrentHTML.
    getContentPane().add(jButton1, new AbsoluteConstraints(1110, 10, 52, 52));

    EventsPage.setEditable(false);
    EventsPage.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
    jScrollPane1.setViewportView(EventsPage);
    // The table area sits below the field rows and the filter row, and scrolls when the table is
    // larger than 1150 by 450.
    getContentPane().add(jScrollPane1, new AbsoluteConstraints(10, 115, 1150, 450));

    RefreshEventsPage.setText("Refresh every record");
    RefreshEventsPage.addActionListener(new ActionListener()
                                          {
                                              public void actionPerformed(ActionEvent evt) {RefreshEventsPageActionPerformed(evt);}
                                          });
    // This box does not change the table; its handler only copies its state into the owner's
    // RefreshEventsPage flag.
    getContentPane().add(RefreshEventsPage, new AbsoluteConstraints(0, 80, 150, 20));

    // Pending and triggered start selected, so the first table shows Status 1 and 2 detectors.
    cbShowPending.setSelected(true);
    cbShowPending.setText("Show pending detectors");
    cbShowPending.addActionListener(new ActionListener()
                                      {
                                          public void actionPerformed(ActionEvent evt) {cbShowPendingActionPerformed(evt);}
                                      });
    getContentPane().add(cbShowPending, new AbsoluteConstraints(470, 80, 200, -1));

    // The label's text is "Event Id", and it sits to the left of txtEventId at (760, 10).
    lblCloseTime.setText("Event Id");
    getContentPane().add(lblCloseTime, new AbsoluteConstraints(670, 10, 70, -1));

    txtCloseTime.setEditable(false);
    getContentPane().add(txtCloseTime, new AbsoluteConstraints(760, 40, 160, -1));

    lblModelEventStatus1.setText("Severity");
    getContentPane().add(lblModelEventStatus1, new AbsoluteConstraints(350, 10, -1, -1));

    txtEventStatus.setEditable(false);
    getContentPane().add(txtEventStatus, new AbsoluteConstraints(170, 10, 130, -1));

    lblPendingTime.setText("Pending time");
    getContentPane().add(lblPendingTime, new AbsoluteConstraints(10, 40, -1, -1));

    txtPendingTime.setEditable(false);
    getContentPane().add(txtPendingTime, new AbsoluteConstraints(120, 40, 180, -1));

    lblTiggerTime.setText("Trigger Time");
    getContentPane().add(lblTiggerTime, new AbsoluteConstraints(350, 40, -1, -1));

    lblModelEventStatus2.setText("Model Event Status");
    getContentPane().add(lblModelEventStatus2, new AbsoluteConstraints(10, 10, -1, -1));

    txtSeverity.setEditable(false);
    getContentPane().add(txtSeverity, new AbsoluteConstraints(450, 10, 120, -1));

    txtTriggerTime.setEditable(false);
    getContentPane().add(txtTriggerTime, new AbsoluteConstraints(450, 40, 180, -1));

    cbShowAll.setText("Show ALL detector");
    cbShowAll.addActionListener(new ActionListener()
                                  {
                                      public void actionPerformed(ActionEvent evt) {cbShowAllActionPerformed(evt);}
                                  });
    getContentPane().add(cbShowAll, new AbsoluteConstraints(200, 80, 180, -1));

    cbShowTriggered.setSelected(true);
    cbShowTriggered.setText("Show triggered detectors");
    cbShowTriggered.addActionListener(new ActionListener()
                                        {
                                            public void actionPerformed(ActionEvent evt) {cbShowTriggeredActionPerformed(evt);}
    });
    getContentPane().add(cbShowTriggered, new AbsoluteConstraints(720, 80, 200, -1));

    // The label's text is "Close time", and it sits to the left of txtCloseTime at (760, 40).
    lblCloseTime1.setText("Close time");
    getContentPane().add(lblCloseTime1, new AbsoluteConstraints(670, 40, -1, -1));

    txtEventId.setEditable(false);
    txtEventId.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
    getContentPane().add(txtEventId, new AbsoluteConstraints(760, 10, 160, -1));
    pack();
  }

  private void cbShowPendingActionPerformed(ActionEvent evt)
  {

  }


  /**
   * Shows a wait cursor while the table is rebuilt. BuildCurrentHTML catches its own exceptions,
   * so the reset to the default cursor is always reached.
   */
  private void jButton1ActionPerformed(ActionEvent evt)
  {
      try{
         this.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));
         BuildCurrentHTML();
         this.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.DEFAULT_CURSOR));
         }
      catch(Exception e){owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());}
  }


  private void cbShowAllActionPerformed(ActionEvent evt)
  {

  }


  private void cbShowTriggeredActionPerformed(ActionEvent evt)
  {

  }


  /**
   * This window only writes owner.RefreshEventsPage from the box's state; it never reads the flag
   * back.
   */
  private void RefreshEventsPageActionPerformed(ActionEvent evt)
  {
      try{
          owner.RefreshEventsPage=RefreshEventsPage.isSelected();
         }
      catch(Exception e){owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());}

  }


  /**
   * On each resize the editor keeps its position but its bounds are set to width 1 and height 2.
   */
  private void formComponentResized(ComponentEvent evt)
  {
      try{
         EventsPage.setBounds(EventsPage.getBounds().x, EventsPage.getBounds().y,1,2);
         }
      catch(Exception e){owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());}
  }


  private JButton jButton1;
  private JScrollPane jScrollPane1;
  /**
   * Holds the generated HTML table; it is read-only, and only BuildCurrentHTML writes its content.
   */
  private JEditorPane EventsPage;
  private JCheckBox RefreshEventsPage;
  private JCheckBox cbShowAll;
  private JCheckBox cbShowPending;
  private JCheckBox cbShowTriggered;
  private JLabel lblCloseTime;
  private JLabel lblCloseTime1;
  private JLabel lblModelEventStatus1;
  private JLabel lblModelEventStatus2;
  private JLabel lblPendingTime;
  private JLabel lblTiggerTime;
  /**
   * The five top text fields are read-only to the user and written only by
   * displayCurrentEventProperties.
   */
  private JTextField txtCloseTime;
  private JTextField txtEventId;
  private JTextField txtEventStatus;
  private JTextField txtPendingTime;
  private JTextField txtSeverity;
  private JTextField txtTriggerTime;

}
