/*
 * Prepares record reading: picks the Windows or Linux directory from the owner's operating-system
 * code and collects the names of the defined repository variables in slot order.
 */
package modbus;

import core.edssbc_main;

import datamanagement.definitions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class TCP_Records_Reader {

    edssbc_main owner;
    String WinPath ="C:\\eds_sbc\\pi_reader\\";
    String LinPath ="/home/eds_sbc/pi_reader/";
    String Files_Path;
    List<String> _Variables_Names = new ArrayList<>();
    SimpleDateFormat  formatter =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    Queue<Integer> recordsQueue = new LinkedList<>();
    public TCP_Records_Reader(edssbc_main obj) {
        try {
            this.owner = obj;
            // Code 1 selects the Windows path and 2 the Linux path; any other code leaves
            // Files_Path null.
            if (this.owner.OperationSystemCode == 1) {
                this.Files_Path = WinPath;
            }
            if (this.owner.OperationSystemCode == 2) {
                this.Files_Path = LinPath;
            }
            // Empty slots and unnamed variables are skipped, so list positions can differ from
            // repository indices.
            for (int i =0 ;i < this.owner.myDataRepositry.variables.length;i++)
            {
                if (this.owner.myDataRepositry.variables[i] != null)
                {
                    if (this.owner.myDataRepositry.variables[i].Name != null)
                    {
                        this._Variables_Names.add(this.owner.myDataRepositry.variables[i].Name);
                    }
                }
            }
        } catch (Exception e) {
            this.owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), e.getMessage());
        }
    }

}
