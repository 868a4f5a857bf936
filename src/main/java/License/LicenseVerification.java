/*
 * Checks whether the license file on disk belongs to this machine. checkLicense builds the same
 * host identifier as the license window's ID file and reads the license file from a fixed path
 * chosen by the owner's operating system code. It then extracts an embedded key from the file's
 * text and returns true only when the key and the identifier are equal.
 */
package License;

import IO.TCPClient;

import core.edssbc_main;

import datamanagement.definitions;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.InetAddress;

public class LicenseVerification {
    /**
     * Supplies the operating system code that checkLicense uses to choose the license path.
     */
    edssbc_main owner;
    String Mac_Address;
    String Token = "";
    TCPClient tcpclient;
    int[] primenumbers = new int[31];
    
    public LicenseVerification(edssbc_main obj) {
        
         try{    
           owner = obj;   
        }
        catch(Exception ex){
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(), definitions.MESSAGE_MODE.CRITICAL.toString(), definitions.SeverityLevel.HIGH.toString(), ex.getMessage());
         }
     
    }
    /**
     * Returns false on a mismatch and also on any exception, including a missing or unreadable
     * license file.
     */
    public boolean checkLicense(){
        
        String _hostIdentification = "";
        String _key = "";
        int _index = 0;
        Boolean _answer = false;
        String _k = "";
        String content="";
        try
        {
            // get serial
             _hostIdentification = getHostNameIPAddress();
              // read license file   
             String _licenseFileFullPath;
             // Code 1 selects the Windows path, and any other value selects the Unix-style path.
             if(owner.OperationSystemCode==1)// windows
             _licenseFileFullPath="c:\\eds_sbc\\License\\MicroEDSLicense.txt";
             else
             _licenseFileFullPath="/microeds/eds_sbc/license/MicroEDSLicense.txt";   
              
            // get the hostname + ip - that is the key of license
          // check if the key = hostname and ip
            
            BufferedReader br 
                = new BufferedReader(new FileReader(_licenseFileFullPath)); 

           
            // read serial
            String _line = "";
            // Lines are joined without their line breaks, so the positions used below count across
            // the whole file as one string.
            while ((_line = br.readLine()) != null) {
                content +=_line;
            }
           
            // try to recreate the key
            int _count = 0;
            // Each outer pass adds 9 to _count, takes one character and then adds 1 more, so the
            // key is built from the characters at indexes 9, 19, 29 and so on. Example: 25
            // characters of content yield the characters at 9 and 19, and the later passes add
            // nothing.
            for (int i = 0; i < content.length(); i++)
            {
                for (int j = 0; j < 9; j++)
                {
                    _count++;
                }
                if (_count < content.length())
                {
                    _k += content.substring(_count, _count + 1);
                    _count++;                           
                }
            }

            // An exact, case-sensitive comparison of the host identifier with the extracted key.
            if (_hostIdentification.equals(_k) == false)
            {               
                return false;
            }
            else
            {
                 return true;
            }
            
          }
           catch(Exception ex){
           // After printing the message, the method returns _answer, which is still false.
           System.out.println(ex.getMessage());
           }
        return _answer;
    }
    /**
     * Must build the identifier exactly as getMachineSerial in LicenseGUI does; otherwise license
     * files made from saved ID files stop matching.
     */
    private String getHostNameIPAddress(){
       String ret="";
        try {
            InetAddress inetAddress = InetAddress.getLocalHost();
             String _hostName = inetAddress.getHostName();
             String _ipAddress = inetAddress.getHostAddress();
             ret=_hostName+_ipAddress;
             ret = ret.replace("-","");
             ret = ret.replace("_","");
             ret = ret.replace(".","");
        } 
        catch (Exception ex) {
            ex.printStackTrace();
           
        }
         return ret;
    }
   
}
