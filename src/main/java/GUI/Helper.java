/*
 * A timer task that refreshes the main menu's status display on each run. It always updates the
 * clock text. It counts down MinutesCounter and, once that is 1 or less, reads CPU temperature,
 * free memory, disk space and CPU load from the hardware status, resets the counter to 60 and sets
 * the window title. It then updates the source, internet, ModBus and message-queue indicators from
 * flags on the owner.
 */
package GUI;

import core.edssbc_main;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimerTask;

class Helper extends TimerTask 
{
    edssbc_main owner;

    
     public Helper(edssbc_main obj)
      {
           owner=obj;
       }
     
    @Override
      public void run() 
      {
         Date d= new Date();
        SimpleDateFormat dtf= new SimpleDateFormat("yyyy/MM/dd HH:mm:ss"); 
      
        // ROOT locale makes the decimal separator a dot, so the text it produces can be parsed
        // back with Double.valueOf. With no required integer digits, 0.5 is shown as ".50".
        DecimalFormat df1=new DecimalFormat("###.00", java.text.DecimalFormatSymbols.getInstance(java.util.Locale.ROOT));
        String _u="";
          try
          {   
                owner.myMicroEDSMenu.ShowTimeAndUpdateScreens(dtf.format(d));
                owner.myMicroEDSMenu.MinutesCounter--;
                
                // Between refreshes only the clock changes. Because the counter is reset only
                // inside the hardware branch, a null hardware status makes the indicator section
                // below run on every tick once the counter is 1 or less.
                if (owner.myMicroEDSMenu.MinutesCounter>1)
                   return;
                if (owner.myHardware_Status!=null)
                {
                   String _d = owner.myHardware_Status.getCPUTemp();
                    
                   owner.myMicroEDSMenu.CPUTemp.setText(_d); 
                   
                   double _l=owner.myHardware_Status.getFreeMemory();
                   // The value is rounded to two decimals by formatting and parsing it, then
                   // divided by 1.024E9 for display. For example, 2048000000 becomes "2.00".
                   _l=Double.valueOf(df1.format(_l));
                   owner.myMicroEDSMenu.Memmory.setText(df1.format(_l/1.024E9));
                   
                   double _ds=owner.myHardware_Status.getFreeDiskSpace();
                   owner.myMicroEDSMenu.DiskSpace.setText(df1.format(_ds));
                   
                   _u=owner.myHardware_Status.getCPUusage();
                   // A CPU usage string that is not a number throws here. The catch logs it, and
                   // the indicator updates below are skipped for this run.
                   double _us=Double.valueOf(_u);
                   _u=df1.format(_us);
                   owner.myMicroEDSMenu.CPU_Load.setText(_u);
                   owner.myMicroEDSMenu.MinutesCounter=60;
                     
                   if (owner.IsDemoVersion)
                       owner.myMicroEDSMenu.setTitle("MicroEDS Ver 1.0.  Demo version.");
                   else
                       owner.myMicroEDSMenu.setTitle("MicroEDS Ver 1.0. Registered version"); 
               
                }
                owner.myMicroEDSMenu.showSourceIndicator();
                if (owner.IsInternetOn)
                    owner.myMicroEDSMenu.ShowWebIndicatore(true);
                else
                    owner.myMicroEDSMenu.ShowWebIndicatore(false);
                if(owner.ModBusSourceIsOnLine)
                    owner.myMicroEDSMenu.ShowModBusIndicatore(true);
                else
                    owner.myMicroEDSMenu.ShowModBusIndicatore(false);
                if (owner.myMQ_Manager.MQ_Server_Online)
                  owner.myMicroEDSMenu.ShowMSMQIndicatore(true);
                else
                  owner.myMicroEDSMenu.ShowMSMQIndicatore(false);
           }
           catch(Exception e)
           {
              owner.myLogger.AddMessage(getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), datamanagement.definitions.MESSAGE_MODE.CRITICAL.toString(), datamanagement.definitions.SeverityLevel.HIGH.toString(), e.getMessage());
           }
      
     }

}
