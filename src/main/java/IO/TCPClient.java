/*
 * Sends one message per TCP connection to a fixed server and port and returns the first line of
 * the reply, or empty text after logging any failure.
 */
package IO;

import core.edssbc_main;

import datamanagement.definitions;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;

public class TCPClient 
{
    /**
     * Used only to reach the logger when a send fails.
     */
    edssbc_main owner ;
    String TCPserver="" ;
    int TCPport=0 ;
    
    public TCPClient(edssbc_main obj, String server, int port)
    {
        owner = obj ;  
        TCPserver = server ;
        TCPport = port ;
    }
    /**
     * No line ending is appended, so msg must carry whatever terminator the server expects. The
     * reply is read up to the first line break, and readLine gives null if the server closes
     * without sending one.
     */
    public String sendMessage(String msg)
    {
        try 
        {
            Socket clientSocket = new Socket(TCPserver,TCPport);
            BufferedWriter outToServer = new BufferedWriter(new OutputStreamWriter(clientSocket.getOutputStream()));
            BufferedReader inFromServer = new BufferedReader(new InputStreamReader(clientSocket.getInputStream()));
            outToServer.write(msg);
            outToServer.flush();
            String reply = inFromServer.readLine();
            clientSocket.close();
            return reply ;
        } 
        catch(Exception e)
        {
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(),definitions.MESSAGE_MODE.CRITICAL.toString(),definitions.SeverityLevel.HIGH.toString(),e.getMessage());
            return "" ;
        }
    }    
}
