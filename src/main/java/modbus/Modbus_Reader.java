/*
 * Polls a Modbus TCP device on its own thread and copies what it reads into the owner's data
 * repository. The constructor loads the address, timing and register settings from the owner's
 * parameters, but only while the owner's data source code is 4. start() then launches run(), which
 * on each cycle connects, reads a record number and a six-register timestamp, and reads one float
 * per variable slot when the timestamp passes check_input. The loop keeps going only while the
 * data source stays 4 and the owner still points its modbusReader at this instance.
 */
package modbus;

import core.edssbc_main;

import datamanagement.definitions;

import de.re.easymodbus.modbusclient.ModbusClient;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;

public class Modbus_Reader implements Runnable{
    edssbc_main owner;
    private Thread t;
    private String tcp_address;
    private int Sleep_Time ;
    private int ModBus_TimeOut;
    private int Start_Address;
    private int Registers_Count;
    /**
     * Milliseconds between the local clock at read time and the device timestamp of the record;
     * negative when the device clock is ahead.
     */
    public long LastReadingDuration;
    public Boolean Protocol_is_on = false;

    public Modbus_Reader (edssbc_main obj) {
        try {
            this.owner = obj;
            this.init();
        }catch (Exception e) {
            this.owner.myLogger.AddMessage(this.getClass().getName() ,  Thread.currentThread().getStackTrace()[1].getMethodName(),definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(),e.getMessage());
        }
    }

    /**
     * Settings are read as strings first and converted only for data source 4; otherwise the
     * fields keep their defaults (null address, zeros). If Integer.valueOf cannot parse a value it
     * throws NumberFormatException, which is logged, and any fields assigned before it keep their
     * new values.
     */
    private void init()
    {
        try {
            String _tcp_address = this.owner.myParameters.getParameterValues("MODBUS_IPAddress");
            String _Sleep_Time  = this.owner.myParameters.getParameterValues("MODBUS_Sleep");
            String _modbus_TimeOut  = this.owner.myParameters.getParameterValues("MODBUS_TimeOut");
            String _Start_Address = this.owner.myParameters.getParameterValues("MODBUS_StartAddress") ;
            String _Registers_Count  = this.owner.myParameters.getParameterValues("MODBUS_Count") ;
            if (this.owner.RUNTIME_DataSource==4)
            {
                this.tcp_address = _tcp_address ;
                this.Sleep_Time= Integer.valueOf(_Sleep_Time);
                this.Start_Address = Integer.valueOf(_Start_Address);
                this.ModBus_TimeOut = Integer.valueOf(_modbus_TimeOut) ;
                this.Registers_Count = Integer.valueOf(_Registers_Count) ;
            }
            else
            {
                this.owner.myLogger.AddMessage(this.getClass().getName() ,  Thread.currentThread().getStackTrace()[1].getMethodName(),definitions.MESSAGE_MODE.INFO.toString(), definitions.SeverityLevel.LOW.toString(),"ModBus protocol is Off");
            }
        }
        catch (Exception ex)
        {
            this.owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(),definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(),ex.getMessage());
        }
    }

    public void start() {
        try {
            // The thread named PLC_READER executes run() on this object, using the fields init set
            // during construction.
            this.t= new Thread(this, "PLC_READER");
            this.t.start();
        }
        catch (Exception ex)
        {
            this.owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(),definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(),ex.getMessage());

        }
    }
    /**
     * Accepts four dot-separated decimal parts, each 0..255. String.split drops trailing empty
     * strings, so "10.0.0.1." still yields four parts and is rejected only by the endsWith check.
     * "10..0.1" yields an empty part, whose parseInt throws NumberFormatException, and that
     * answers false.
     */
    public boolean validIP (String ip) {
        try {
            if ( ip == null || ip.isEmpty() ) {
                return false;
            }
            String[] parts = ip.split( "\\." );
            if ( parts.length != 4 ) {
                return false;
            }
            for ( String s : parts ) {
                int i = Integer.parseInt( s );
                if ( (i < 0) || (i > 255) ) {
                    return false;
                }
            }
            if ( ip.endsWith(".") ) {
                return false;
            }
            return true;
        } catch (NumberFormatException e) {
            this.owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
            return false;
        }
    }

    /**
     * Checks the timestamp registers and the device address: year 2000..2100, month 1..12, day
     * 1..31 whatever the month, hour 0..24, minute and second 0..59. A false result makes run()
     * skip the timestamp and variable reads for that cycle.
     */
    private boolean check_input(int year ,int month , int day , int hour ,int minute ,int second , String ipaddress)
    {
        try {
            if (! this.validIP(ipaddress))
            {
                return false;
            }
            if ( year < 2000 || year > 2100 )
            {
                return false;
            }
            if ( month < 1 || month > 12)
            {
                return false;
            }
            if ( day < 1 || day > 31)
            {
                return false;
            }
            if ( hour < 0 || hour > 24)
            {
                return false;
            }
            if ( minute < 0 || minute > 59)
            {
                return false;
            }
            if ( second < 0 || second > 59)
            {
                return false;
            }
            return true ;
        }
        catch (Exception e)
        {
            this.owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
            return true;
        }

    }
    public void run() {
        // Port 502 is the standard Modbus TCP port; the client is created once, then connected and
        // disconnected on every cycle.
        ModbusClient modbusClient = new ModbusClient(tcp_address,502);
        double [] results = new double[32];
        // Offset of the first variable from Start_Address: offsets 0..6 hold the record number and
        // year, month, day, hour, minute, second.
        int k  = 7;
        // Rounds to at most three decimals, e.g. 21.45678 becomes "21.457"; Locale.ROOT keeps '.'
        // as separator so Double.valueOf can parse the text back.
        DecimalFormat df = new DecimalFormat("###.###", java.text.DecimalFormatSymbols.getInstance(java.util.Locale.ROOT));
        try {
                // Changing the data source or replacing owner.modbusReader ends this thread at the
                // next check, after the current cycle and sleep.
                while (this.owner.RUNTIME_DataSource == 4 && this.owner.modbusReader == this) {
                    try {
                        if (this.owner.RUNTIME_DataSource == 4) {
                            modbusClient.setConnectionTimeout(ModBus_TimeOut);
                            modbusClient.Connect();
                            // Set once Connect() returns; any later exception in the cycle clears
                            // it again in the catch below.
                            this.owner.ModBusSourceIsOnLine = true ;
                            int[] record_number = modbusClient.ReadHoldingRegisters(Start_Address, 1);
                            // Stored before the timestamp is validated, so the record number
                            // updates even on cycles that fail check_input.
                            this.owner.myDataRepositry.LastRecordID = record_number[0];
                            Date date = new Date();
                            this.owner.myDataRepositry.LastModbusReading  = date;
                            int[] year = modbusClient.ReadHoldingRegisters(Start_Address + 1, 1);
                            int[] month = modbusClient.ReadHoldingRegisters(Start_Address + 2, 1);
                            int[] day = modbusClient.ReadHoldingRegisters(Start_Address + 3, 1);
                            int[] hour = modbusClient.ReadHoldingRegisters(Start_Address + 4, 1);
                            int[] minute = modbusClient.ReadHoldingRegisters(Start_Address + 5, 1);
                            int[] second = modbusClient.ReadHoldingRegisters(Start_Address + 6, 1);
                            if (check_input(year[0], month[0], day[0], hour[0], minute[0], second[0], this.tcp_address)) {
                                // The default Calendar uses the JVM time zone, so device fields
                                // are taken as local time; being lenient, it rolls hour 24 or day
                                // 31 of a 30-day month into the following day.
                                Calendar c = Calendar.getInstance();
                                // Calendar months are zero-based, the register holds 1..12
                                c.set(year[0], month[0] - 1, day[0], hour[0], minute[0], second[0]);
                                Date ldate = c.getTime();
                                this.owner.myDataRepositry.LastRecordTimestamp = ldate;
                                // Example: a read at 12:00:05 of a record stamped 12:00:00 gives
                                // 5000.
                                this.LastReadingDuration = date.getTime() - ldate.getTime();
                                if (this.LastReadingDuration<0)
                                {
                                    this.owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(),"modbus clock is going backwards.");
                                    if (this.owner.myMQ_Manager != null )
                                    {
                                        this.owner.myMQ_Manager.Put_MQ_Message("modbus clock is going backwards.");
                                    }
                                }
                                k = 7;
                                // k advances by 2 only for non-null slots, so with Start_Address
                                // 100 and slots 0 and 1 set, slot 0 reads registers 107-108 and
                                // slot 1 reads 109-110. results holds 32 entries, so
                                // variables.length must stay at most 32.
                                for (int i = 0; i < this.owner.myDataRepositry.variables.length; i++) {
                                    results[i] = ModbusClient.ConvertRegistersToFloat(modbusClient.ReadHoldingRegisters(Start_Address + k, 2));
                                    if ( this.owner.myDataRepositry.variables[i] != null) {
                                        this.owner.myDataRepositry.variables[i].PrivValue  = this.owner.myDataRepositry.variables[i].CurrentValue;
                                        this.owner.myDataRepositry.variables[i].CurrentValue = Double.valueOf(df.format(results[i]));
                                        k = k + 2;
                                    }
                                }
                                k = 7;
                                // Tells the repository consumers that a validated record with
                                // fresh variable values is available.
                                this.owner.myDataRepositry.LastRecordIsNew = true ;
                            }
                            modbusClient.Disconnect();

                        }
                    } catch (Exception e) {
                        // A failed connect or read marks the source offline; the loop still sleeps
                        // and retries.
                        this.owner.ModBusSourceIsOnLine = false ;
                    }
                    // An InterruptedException here reaches the outer handler, which logs it and
                    // lets the thread end.
                    Thread.sleep(Sleep_Time);
                }

        } catch (Exception ex) {
            this.owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), ex.getMessage());
        }
    }

}
