/*
 * Stand-in for the EasyModbus Java client (de.re.easymodbus.modbusclient), which is not on
 * Maven Central. Written for MicroEDS from its callers (modbus.Modbus_Reader, modbus.Modbus_Writer):
 * only the members they call. It speaks Modbus TCP for real (unit id 1): function 3 reads
 * holding registers, function 16 writes multiple registers.
 */
package de.re.easymodbus.modbusclient;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class ModbusClient {

    private final String ipAddress;
    private final int port;
    private int connectionTimeout = 1000;
    private Socket socket;
    private int transactionId = 0;

    public ModbusClient(String ipAddress, int port) {
        this.ipAddress = ipAddress;
        this.port = port;
    }

    public void setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public void Connect() throws IOException {
        if (socket != null) {
            socket.close();
        }
        socket = new Socket();
        socket.connect(new InetSocketAddress(ipAddress, port), connectionTimeout);
        socket.setSoTimeout(connectionTimeout);
    }

    public void Disconnect() throws IOException {
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }

    public int[] ReadHoldingRegisters(int startingAddress, int quantity) throws IOException {
        DataInputStream in = request(3, startingAddress, quantity, null);
        int byteCount = in.readUnsignedByte();
        int[] values = new int[byteCount / 2];
        for (int i = 0; i < values.length; i++) {
            values[i] = in.readUnsignedShort();
        }
        return values;
    }

    public void WriteMultipleRegisters(int startingAddress, int[] values) throws IOException {
        request(16, startingAddress, values.length, values).readInt(); // echoed address and quantity
    }

    // Sends one request and returns the response body after the function code
    private DataInputStream request(int function, int address, int quantity, int[] values) throws IOException {
        int pduLength = values == null ? 5 : 6 + 2 * values.length;
        DataOutputStream out = new DataOutputStream(socket.getOutputStream());
        out.writeShort(++transactionId);
        out.writeShort(0);
        out.writeShort(pduLength + 1);
        // The unit id is fixed at 1 in this stub, while EasyModbus lets setUnitIdentifier change
        // it.
        out.writeByte(1);
        out.writeByte(function);
        out.writeShort(address);
        out.writeShort(quantity);
        if (values != null) {
            out.writeByte(2 * values.length);
            for (int value : values) {
                out.writeShort(value);
            }
        }
        out.flush();
        DataInputStream in = new DataInputStream(socket.getInputStream());
        in.readShort();
        in.readShort();
        in.readShort();
        in.readUnsignedByte();
        int answer = in.readUnsignedByte();
        if (answer != function) {
            // Exception responses throw a plain IOException in this stub, while EasyModbus throws
            // its own exception type for each code.
            throw new IOException("Modbus exception " + in.readUnsignedByte() + " for function " + function);
        }
        return in;
    }

    // IEEE-754 float in two registers, low word first
    public static int[] ConvertFloatToTwoRegisters(float value) {
        int bits = Float.floatToIntBits(value);
        return new int[] { bits & 0xFFFF, bits >>> 16 };
    }

    public static float ConvertRegistersToFloat(int[] registers) {
        return Float.intBitsToFloat((registers[1] << 16) | (registers[0] & 0xFFFF));
    }
}
