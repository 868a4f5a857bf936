/*
 * Plain stand-in for the MODBUS field device that MicroEDS reads (not part of MicroEDS).
 * A Modbus TCP server on 127.0.0.1 (port 502, or the one given with -Dport) that answers
 * function 3 from a holding register table and takes function 16 writes into it, laid out as
 * modbus.Modbus_Reader reads it: HR[0] record number, HR[1..6] year, month, day, hour, minute,
 * second (the current time, a new record every second), from HR[7] two registers per variable,
 * IEEE-754 float, low word first, holding the values given on the command line.
 * Start: mvn -q exec:java -Dexec.mainClass=modbus_device.Modbus_Device -Dexec.args="7.1 20"
 */
package modbus_device;

import de.re.easymodbus.modbusclient.ModbusClient;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.LocalDateTime;

public class Modbus_Device implements Runnable {

    final int[] registers = new int[65536];
    final ServerSocket server;

    public Modbus_Device(int port, float[] values) throws IOException {
        for (int i = 0; i < values.length; i++) {
            int[] words = ModbusClient.ConvertFloatToTwoRegisters(values[i]);
            registers[7 + 2 * i] = words[0];
            registers[8 + 2 * i] = words[1];
        }
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread clock = new Thread(() -> {
            try {
                while (!server.isClosed()) {
                    newRecord();
                    Thread.sleep(1000);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }, "Modbus_Device clock");
        clock.setDaemon(true);
        clock.start();
        Thread accept = new Thread(this, "Modbus_Device");
        accept.setDaemon(true);
        accept.start();
    }

    synchronized void newRecord() {
        LocalDateTime now = LocalDateTime.now();
        registers[0] = (registers[0] + 1) & 0xFFFF;
        registers[1] = now.getYear();
        registers[2] = now.getMonthValue();
        registers[3] = now.getDayOfMonth();
        registers[4] = now.getHour();
        registers[5] = now.getMinute();
        registers[6] = now.getSecond();
    }

    public void close() throws IOException {
        server.close();
    }

    @Override
    public void run() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                new Thread(() -> serve(socket), "Modbus_Device client").start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (socket) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            while (true) {
                int transaction = in.readUnsignedShort();
                in.readUnsignedShort();
                int length = in.readUnsignedShort();
                int unit = in.readUnsignedByte();
                byte[] pdu = new byte[length - 1];
                in.readFully(pdu);
                byte[] answer = answer(new DataInputStream(new java.io.ByteArrayInputStream(pdu)), pdu[0] & 0xFF);
                out.writeShort(transaction);
                out.writeShort(0);
                out.writeShort(answer.length + 1);
                out.writeByte(unit);
                out.write(answer);
                out.flush();
            }
        } catch (IOException e) {
            // the client closed the connection
        }
    }

    private synchronized byte[] answer(DataInputStream pdu, int function) throws IOException {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        pdu.readUnsignedByte();
        int address = pdu.readUnsignedShort();
        int quantity = pdu.readUnsignedShort();
        if (function == 3 && address + quantity <= registers.length) {
            out.writeByte(3);
            out.writeByte(2 * quantity);
            for (int i = 0; i < quantity; i++) {
                out.writeShort(registers[address + i]);
            }
        } else if (function == 16 && address + quantity <= registers.length) {
            pdu.readUnsignedByte();
            for (int i = 0; i < quantity; i++) {
                registers[address + i] = pdu.readUnsignedShort();
            }
            out.writeByte(16);
            out.writeShort(address);
            out.writeShort(quantity);
        } else {
            out.writeByte(function | 0x80);
            out.writeByte(function == 3 || function == 16 ? 2 : 1);
        }
        return bytes.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        float[] values = new float[args.length];
        for (int i = 0; i < args.length; i++) {
            values[i] = Float.parseFloat(args[i]);
        }
        new Modbus_Device(Integer.getInteger("port", 502), values);
        System.out.println("Modbus device stand-in listening on 127.0.0.1:" + Integer.getInteger("port", 502));
        Thread.currentThread().join();
    }
}
