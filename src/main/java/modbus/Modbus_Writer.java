/*
 * Reads a comma-separated file and writes every value as a 32-bit float into the holding registers
 * of the device at MODBUS_IPAddress, port 502, all during construction. The whole file is loaded
 * before the connection opens. Each line is then written from register 0 upward, two registers per
 * value, so every line overwrites the registers of the line before it.
 */
package modbus;

import core.edssbc_main;

import de.re.easymodbus.modbusclient.ModbusClient;

import java.io.File;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.regex.Pattern;

public class Modbus_Writer {

    edssbc_main owner;

    public Modbus_Writer(edssbc_main obj, String DataFile)
    {
        try {
            owner = obj;
            this.Feed_Reader(DataFile);

        }catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

    /**
     * Splits one line on commas into its fields in order; on error it prints the message and
     * returns null.
     */
    private ArrayList<String> getRecordFromLine(String line) {
        try {
            ArrayList<String> values = new ArrayList<String>();
            try (Scanner rowScanner = new Scanner(line)) {
                rowScanner.useDelimiter(Pattern.compile(","));
                while (rowScanner.hasNext()) {
                    values.add(rowScanner.next());
                }
            }
            return values;
        }catch (Exception e)
        {
            System.out.println(e.getMessage());
            return null ;
        }
    }
    public void Feed_Reader(String DataFile)
    {
        ModbusClient modbusClient = new ModbusClient(owner.myParameters.getParameterValues("MODBUS_IPAddress"),502);
        int [] results = new int[32];
        int k  = 0;
        try {
            ArrayList<ArrayList<String>> records = new ArrayList<ArrayList<String>>();
            try (Scanner scanner = new Scanner(new File (DataFile))) {
                while (scanner.hasNextLine()) {
                    records.add(getRecordFromLine(scanner.nextLine()));
                }

            }
            modbusClient.Connect();
            for (int i =0;i<records.size();i++)
            {
                for (int j=0; j<records.get(i).size();j++)
                {
                    // Float.valueOf throws on a field that is not a number; the catch below prints
                    // it, and no further values are written.
                    modbusClient.WriteMultipleRegisters(k,ModbusClient.ConvertFloatToTwoRegisters(Float.valueOf(records.get(i).get(j))));
                    k=k+2;
                }

                k=0;
            }
            modbusClient.Disconnect();
        }catch (Exception e)
        {
            System.out.println(e.getMessage());
        }
    }
}
