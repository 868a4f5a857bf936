/*
 * Runs a background listener that accepts TCP clients one after another, reads a single line from
 * each and queues it for polling. The constructor starts the thread, and other code takes received
 * lines in arrival order through getRecord. Each line is also copied, with a timestamp, into the
 * owner's RawDataMessage.
 */
package IO;

import core.edssbc_main;

import datamanagement.definitions;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Date;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class TCPServer implements Runnable
{
    edssbc_main owner ;
    private int Sleep_Time = 50 ;
    /**
     * Filled by the listener thread and emptied by getRecord callers on other threads, hence a
     * concurrent queue.
     */
    Queue<String> recordsQueue = new ConcurrentLinkedQueue<>();
    private Thread t;

    
    
    public TCPServer(edssbc_main obj) 
    {
        try{
            owner = obj ;
            start();
        }catch(Exception e){
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(),definitions.MESSAGE_MODE.CRITICAL.toString(),definitions.SeverityLevel.HIGH.toString(),e.getMessage());
        }
    }
    
    /**
     * Returns the oldest received line, or null when none is waiting.
     */
    public String getRecord()
    {
        try{
        return recordsQueue.poll() ;
        }catch(Exception e){
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(),definitions.MESSAGE_MODE.CRITICAL.toString(),definitions.SeverityLevel.HIGH.toString(),e.getMessage());
            return null;
        }
    }
    
    public void start () 
    {
        try{
            t = new Thread(this, "TCPServer");
            t.start();
        }catch(Exception e){
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(),definitions.MESSAGE_MODE.CRITICAL.toString(),definitions.SeverityLevel.HIGH.toString(),e.getMessage());
        }
    }
    
    
    
    /**
     * Serves connections strictly one at a time: each client sends one line and is closed, then
     * the loop pauses Sleep_Time milliseconds before accepting the next.
     */
    @Override
    public void run()
    {
        ServerSocket serverSocket = null;
        while ( true ) 
        {
            try
            {
                // one listening socket for all connections: clients that arrive meanwhile wait in its backlog
                if (serverSocket == null) 
                  serverSocket = new ServerSocket(60852);
                
                Socket socket = serverSocket.accept();
                final InputStream input = socket.getInputStream();
                BufferedReader breader = new BufferedReader(new InputStreamReader(input));
                // A client that closes without a line break yields null; adding null to the queue
                // throws, so that connection ends in the catch block after RawDataMessage has
                // already been set.
                final String _line = breader.readLine();
                socket.close();
                
                Date d = new Date();
                owner.RawDataMessage = d.toString() + " |"+ _line ;
                recordsQueue.add(_line);
                System.out.println(_line);
                
                Thread.sleep(Sleep_Time);
                
            }
            catch(Exception e)
            {
                // Errors are logged and the loop goes on; a socket already bound is reused, while
                // a failed bind is tried again on the next pass.
                System.out.println("Reset connection");
                owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(),definitions.MESSAGE_MODE.CRITICAL.toString(),definitions.SeverityLevel.HIGH.toString(),e.getMessage());
            }
        }    
    }
}
