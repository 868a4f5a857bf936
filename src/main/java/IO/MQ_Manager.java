/*
 * Sends text messages to an ActiveMQ broker from a background thread. Callers add strings through
 * AddMSG2Queue, and the thread started in the constructor drains that shared queue one message at
 * a time. For each message it opens a fresh connection and session, puts the message and closes
 * them again. If the put fails, a queue named after the owner's unit name is created and the put
 * is retried once. The other public methods expose the same connection steps, plus queue deletion
 * and a blocking receive.
 */
package IO;

import core.edssbc_main;

import datamanagement.definitions;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.jms.Connection;
import javax.jms.DeliveryMode;
import javax.jms.Destination;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnection;
import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.command.ActiveMQQueue;

public class MQ_Manager implements Runnable {

    /**
     * Main application object; it supplies the parameters, the logger and the unit name used as
     * the queue name.
     */
    edssbc_main owner;
    private Thread t;
    //MQ variables
    Connection connection ;
    ActiveMQConnectionFactory connectionFactory ;
    //url is the IP address of the MQ server
    String url = "tcp://203.0.113.10:61616";
    Session session ;
    MessageProducer producer ;
    /**
     * Unlike the session, the destination is kept across sends once created, so later messages
     * skip the create-and-retry step.
     */
    Destination destination ;    
    private Boolean TRANSACTED = false ;
    /**
     * Outgoing messages; any caller thread writes here, and only the sender thread reads.
     */
    public Queue<String> q = new ConcurrentLinkedQueue<>();
    Thread thread ;
    /**
     * Cleared when a connection cannot be opened and set after a message is put; other failures
     * leave it unchanged.
     */
    public Boolean MQ_Server_Online = false ;
    
    
    public MQ_Manager(edssbc_main obj) {
        try{
            owner = obj;
            // The host comes from the SERVER_IPAddress parameter and is wrapped into a tcp URL
            // with the broker port.
            url = owner.myParameters.getParameterValues("SERVER_IPAddress") ;
            url = "tcp://" + url +":61616" ;
            owner.myLogger.AddMessage("MQ_Manager","MQ_Manager",definitions.MESSAGE_MODE.INFO.toString(),definitions.SeverityLevel.LOW.toString(),"MSMQ server loaded. Server address :"+ url);
            // The sender thread starts only after url is set, so the first send already uses the
            // configured address.
            t = new Thread(this, "MSMQ sender");
            t.start();
        } catch(Exception e){
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(),definitions.MESSAGE_MODE.CRITICAL.toString(),definitions.SeverityLevel.HIGH.toString(),e.getMessage());
        }
    }
    
    /**
     * Sends at most one message per 5 seconds, so three queued messages leave at about 0, 5 and 10
     * seconds. When the queue is empty the loop checks again after 10 seconds, so a new message
     * may wait up to that long.
     */
    public void run() {
        
        String msghead;
        try {
            while (true) {
                if (!q.isEmpty())
                {
                    // The message is removed before the send is attempted, and a send that returns
                    // false does not put it back.
                    msghead = q.remove() ;
                    SendMessage(msghead);
                    Thread.sleep(5000);
                }
                else
                {
                    Thread.sleep(10000);                   
                }
            }
        } catch(Exception e){
            // Any exception, including an interrupt during sleep, has already left the loop, so
            // the thread ends here and queued messages stay unsent.
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(),definitions.MESSAGE_MODE.CRITICAL.toString(),definitions.SeverityLevel.HIGH.toString(),e.getMessage());
        }
    }
    /**
     * Can be called from any thread; it only queues the message, and delivery happens later on the
     * sender thread.
     */
    public void AddMSG2Queue(String msg)
    {
        try {
            synchronized (q) {
                q.add(msg);
            }
        } catch(Exception e){
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(),definitions.MESSAGE_MODE.CRITICAL.toString(),definitions.SeverityLevel.HIGH.toString(),e.getMessage());
        }
    }
    /**
     * Runs one open-put-close cycle and returns true when the put succeeded, whatever the result
     * of closing.
     */
    private Boolean SendMessage(String msg)
    {
        Boolean _answer = false ;
        
        try{
            //Open MQ connection
            _answer = Open_MQ_Connection() ; 
            if (!_answer)
            {
                MQ_Server_Online = false ;
                return false ; }
            //Put message        
            _answer = Put_MQ_Message(msg) ;
            if (!_answer)
            {
                // Creates the destination on the session just opened, then retries the put once.
                _answer = Create_MQ_Queue(owner.UnitName) ;
                if (!_answer)
                    return false ;
                _answer = Put_MQ_Message(msg) ;
                   
            }
            if (!_answer)
                return false ;
            _answer = Close_MQ_Connection() ;
            MQ_Server_Online = true ;
            return true ;
        }catch(Exception e){
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(),definitions.MESSAGE_MODE.CRITICAL.toString(),definitions.SeverityLevel.HIGH.toString(),e.getMessage());
            return false ;
        }
    }
    
    private void initMQ_Parameters(String url_add)
    {
        try {
            url = url_add ;
        } catch(Exception e){
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(),definitions.MESSAGE_MODE.CRITICAL.toString(),definitions.SeverityLevel.HIGH.toString(),e.getMessage());
        }
    }

    /**
     * Builds a new factory and connection on every call and starts the connection; the session is
     * non-transacted with automatic acknowledgement.
     */
    public boolean Open_MQ_Connection()
    {
        try{
            //creates the connection and session
            // Create a Connection
            connectionFactory = new ActiveMQConnectionFactory(url);
            connection = connectionFactory.createConnection();
            connection.start();
            session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            return true ;
        }catch(Exception e){
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(),definitions.MESSAGE_MODE.CRITICAL.toString(),definitions.SeverityLevel.HIGH.toString(),e.getMessage());
            return false ;
        }
    }
    /**
     * Closes the session before its connection. If no open has ever succeeded, the null session
     * throws and this returns false after logging.
     */
    public boolean Close_MQ_Connection()
    {
        try{
            session.close();
            connection.close();
            return true ;
        }catch(Exception e){
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(),definitions.MESSAGE_MODE.CRITICAL.toString(),definitions.SeverityLevel.HIGH.toString(),e.getMessage());
            return false ;
        }
    }

    /**
     * Needs an open session; it only stores the destination for Put_MQ_Message and sends nothing.
     */
    public boolean Create_MQ_Queue(String queueName)
    {
        try{
            destination = session.createQueue(queueName);
            return true ;
        }catch(Exception e){
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(),definitions.MESSAGE_MODE.CRITICAL.toString(),definitions.SeverityLevel.HIGH.toString(),e.getMessage());
            return false ;
        }
    }
    /**
     * Uses its own short-lived connection to the same url to remove the named queue from the
     * broker, apart from the sending session.
     */
    public boolean Delete_MQ_Queue(String queueName)
    {
        
        ActiveMQConnection conn = null ;

        try{
            conn = (ActiveMQConnection) new ActiveMQConnectionFactory(url).createConnection();
            conn.destroyDestination(new ActiveMQQueue(queueName));
            conn.close();
            return true ;
        }catch(Exception e){
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(),definitions.MESSAGE_MODE.CRITICAL.toString(),definitions.SeverityLevel.HIGH.toString(),e.getMessage());
            return false ;
        }
    }
    public boolean Clear_MQ_Queue(BrokerService broker, String queueName)
    {
        return true ;
    }
    
    /**
     * Returns false without touching the session while no destination exists; SendMessage takes
     * that as its cue to create one.
     */
    public boolean Put_MQ_Message(String msg)
    {
        try{
            if (destination == null)
            {
                owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(),definitions.MESSAGE_MODE.WARNING.toString(),definitions.SeverityLevel.HIGH.toString(),"No destination for MQ");
                return false ;
            }
            // A new producer is created on every call, on the current session.
            producer = session.createProducer(destination);
            // to make it non persistent
            producer.setDeliveryMode(DeliveryMode.NON_PERSISTENT);
            //create and send the msg
            TextMessage message = session.createTextMessage(msg);
            // NON_PERSISTENT messages are not written to broker storage, so they can be lost if
            // the broker stops before delivery.
            producer.send(message);
            return true ;
        } catch(Exception e){
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(),definitions.MESSAGE_MODE.CRITICAL.toString(),definitions.SeverityLevel.HIGH.toString(),e.getMessage());
            return false ;
        }
    }
    
    /**
     * Waits with no timeout for the next message on the named queue, so the caller blocks until
     * one arrives. It returns empty text for non-text messages and null on error. The local
     * destination leaves the sending destination field unchanged.
     */
    public String Get_MQ_Message(String queueName)
    {
        String _msg="";
        try{
            // Create the destination (Topic or Queue)
            Destination destination = session.createQueue(queueName);
            
            // Create a consumer
            MessageConsumer consumer = session.createConsumer(destination);
            
            // Wait for a message
            Message message = consumer.receive();
            
            if (message instanceof TextMessage) {
                TextMessage textMessage = (TextMessage) message;
                System.out.println("Received message '" + textMessage.getText() + "'");
                _msg = textMessage.getText() ;
            } 
            
            return _msg ;
        } catch(Exception e){
            owner.myLogger.AddMessage(this.getClass().getName(), Thread.currentThread().getStackTrace()[1].getMethodName(),definitions.MESSAGE_MODE.CRITICAL.toString(),definitions.SeverityLevel.HIGH.toString(),e.getMessage());
            return null ;
        }
    }        
    
    
}
