package events;

import core.edssbc_main;

import datamanagement.definitions;

import java.io.File;
import java.io.FileWriter;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Writes an index page plus one EventId_<Id>.html page per ModelEvents row into a directory chosen
 * by the OS code.
 */
public class Events_Web_Page_Manager {
	edssbc_main owner;
	//Web Server Setup
	String target_Directory="";
	ArrayList<String> existing_Pages= new ArrayList<String>();
	private File folder;
    private File[] listOfFiles;
    String mainPage="";
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    
	public Events_Web_Page_Manager(edssbc_main main)
	{
		try{
			owner=main;
			// Index 1 of the stack trace is the calling method, because index 0 is getStackTrace
			// itself.
			owner.myLogger.AddMessage(getClass().getName(),
				Thread.currentThread().getStackTrace()[1].getMethodName(),
				definitions.MESSAGE_MODE.INFO.toString(),
				definitions.SeverityLevel.LOW.toString(), 
				"Events web page manager was loaded");
		}
		catch(Exception e)
		{
			owner.myLogger.AddMessage(getClass().getName(),
					Thread.currentThread().getStackTrace()[1].getMethodName(),
					definitions.MESSAGE_MODE.CRITICAL.toString(),
					definitions.SeverityLevel.HIGH.toString(), 
					e.getMessage());
		}
	}
	
	//create the web pages. recreateAll is currently not used.
	public void Create_Events_Pages(Boolean recreateAll){
		// Order matters: the directory must be set before listing it and before any page is
		// written. Each step logs its own errors, so later steps still run with whatever directory
		// is set.
		try
		{
			//set the target directory to put the web pages.
			setTarget_Directory();
			//get the already created pages.
			getPages_Already_Exist();
			//create the main page.
			create_Main_Page();
			//create other pages
			create_All_Pages();
		}
		catch(Exception e)
		{
			owner.myLogger.AddMessage(getClass().getName(),
					Thread.currentThread().getStackTrace()[1].getMethodName(),
					definitions.MESSAGE_MODE.CRITICAL.toString(),
					definitions.SeverityLevel.HIGH.toString(), 
					e.getMessage());
		}
	}
	
	//set the target directory
	private void setTarget_Directory(){
		try{
			//windows
			if (owner.OperationSystemCode==1){
				target_Directory="c:\\inetpub\\wwwroot\\";
				//if there is no iis directory then fall back to c:\temp.
				File f = new File(target_Directory);
				if(!f.exists()){
					target_Directory="c:\\temp\\";
				}
			}
			//linux
			else if (owner.OperationSystemCode==2){
				// Unlike the Windows branch, this path is not checked and has no fallback.
				target_Directory="/home/eds_sbc/www/";
			}
			else
			{
				// An unknown OS code keeps the previous target_Directory, which is empty on the
				// first run, so files land in the working directory.
				return;
			}
		}
		catch(Exception e)
		{
			owner.myLogger.AddMessage(getClass().getName(),
					Thread.currentThread().getStackTrace()[1].getMethodName(),
					definitions.MESSAGE_MODE.CRITICAL.toString(),
					definitions.SeverityLevel.HIGH.toString(), 
					e.getMessage());
		}
	}
	
	//get the names of the files already in the target directory.
	private void getPages_Already_Exist(){
		try{
			//keep the old data clean
			existing_Pages= new ArrayList<String>();
			folder = new File(target_Directory);
			//get the files 
			listOfFiles = folder.listFiles();
			
			// listFiles returns null for a missing directory; the exception that follows is logged
			// by the catch.
			if(listOfFiles.length==0){
				return;
			}
			if (listOfFiles.length>0){
				for(int i=0;i<listOfFiles.length;i++){
					existing_Pages.add(listOfFiles[i].getName());
				}
			}
		}
		catch(Exception e)
		{
			owner.myLogger.AddMessage(getClass().getName(),
					Thread.currentThread().getStackTrace()[1].getMethodName(),
					definitions.MESSAGE_MODE.CRITICAL.toString(),
					definitions.SeverityLevel.HIGH.toString(), 
					e.getMessage());
		}
	}
	
	private void create_Main_Page(){
		try{
			String t="";
			String _sqlcom="";
			_sqlcom="select * from ModelEvents order by PendingTimeStamp desc ";
			
			SimpleDateFormat dtf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			
			t="<html>";
			
			t=t + "<header>";
			
			t=t+ "<title>Micro EDS Events History</title>";
			
			t=t+ "</header>";
			
			t=t+ "<body>";
			
			// A missing last-record timestamp still produces the heading, with a blank value.
			if(owner.myDataRepositry.LastRecordTimestamp!=null){
				t=t +"<H3>Micro EDS Events History updated for last record :" + dtf.format(owner.myDataRepositry.LastRecordTimestamp)  +"</H3>";
			}else{
				t=t +"<H3>Micro EDS Events History updated for last record : </H3>";
			}
			
			
			t=t + "<table border=\"1\">";
			
			//header line
			t=t + "<tr>";
			t=t + "<td>Id</td>";
			t=t + "<td>PendingTimeStamp</td>";
			t=t + "<td>TriggerTimeStamp</td>";
			t=t + "<td>CloseTimeStamp</td>";
			t=t + "</tr>";
			//body lines
			owner.dbManager.OpenConnection("getEventsHistory");
			ResultSet _rs=owner.dbManager.GetResultSet(_sqlcom);
			if (_rs!=null){
				while(_rs.next()){
					t=t + "<tr>";
					// This link name must stay identical to the file name built in
					// create_All_Pages, or the index links break.
					t=t + "<td><a href=EventId_" + String.valueOf(_rs.getInt("Id")) +".html>EventId_" + String.valueOf(_rs.getInt("Id")) +"</a></td>";
					// Columns 3 to 5 are read by position, so the header cells above only match if
					// ModelEvents keeps PendingTimeStamp, TriggerTimeStamp and CloseTimeStamp as
					// its third to fifth columns.
					for (int i = 3; i <= 5; i++) {
						t=t + "<td>" + escapeHtml(_rs.getString(i)) +"</td>";
					}
					t=t + "</tr>";
				}
			}
			
			
			t=t + "</table>";
			
			
			t=t+ "</body>";
			
			t=t + "</html>";
			
			// Both methods use the "getEventsHistory" connection name, so it must be closed here
			// before create_All_Pages opens it again.
			owner.dbManager.CloseConnection("getEventsHistory");
			
			// FileWriter truncates, so index.html is fully replaced on every run.
			File file = new File(target_Directory +"index.html");
			FileWriter fr = new FileWriter(file);
			fr.write(t);
			fr.close();
		}
		catch(Exception e)
		{
			owner.myLogger.AddMessage(getClass().getName(),
					Thread.currentThread().getStackTrace()[1].getMethodName(),
					definitions.MESSAGE_MODE.CRITICAL.toString(),
					definitions.SeverityLevel.HIGH.toString(), 
					e.getMessage());
		}
	}
	//create event pages down here.
	private void create_All_Pages(){
		try{
			String _html="";
			String _sqlcom="";
			_sqlcom="select * from ModelEvents order by PendingTimeStamp desc ";
			owner.dbManager.OpenConnection("getEventsHistory");
			ResultSet _rs=owner.dbManager.GetResultSet(_sqlcom);
			if (_rs!=null){
				while(_rs.next()){
					 _html= getEventHTMLPage(_rs);
					 File file = new File(target_Directory +"EventId_" + String.valueOf(_rs.getInt("Id")) + ".html");
					 FileWriter fr = new FileWriter(file);
					 fr.write(_html);
					 fr.close();
				}
				_rs.close();
			}
			owner.dbManager.CloseConnection("getEventsHistory");
		}
		catch(Exception e)
		{
			owner.myLogger.AddMessage(getClass().getName(),
					Thread.currentThread().getStackTrace()[1].getMethodName(),
					definitions.MESSAGE_MODE.CRITICAL.toString(),
					definitions.SeverityLevel.HIGH.toString(), 
					e.getMessage());
		}
	}
	
	private  String getEventHTMLPage(ResultSet rs){
		String _t="";
		try{
			
			_t="<html>";
			
			_t=_t + "<header>";
			
			_t=_t+ "<title>Micro EDS Event details</title>";
			
			_t=_t+ "</header>";
			
			_t=_t+ "<body>";
			
			_t=_t +"<H3>Micro EDS Event Details</H3>";
			
			_t=_t + "<table border=\"1\">";
			
			//EventId
			_t=_t +"<tr>";
			_t=_t +"<td>EventId</td>";
			_t=_t +"<td>" + String.valueOf(rs.getInt("Id")) + "</td>";
			_t=_t +"</tr>";
			//PendingTimeStamp
			_t=_t +"<tr>";
			_t=_t +"<td>PendingTimeStamp</td>";
			_t=_t +"<td>" + escapeHtml(rs.getString("PendingTimeStamp")) +"</td>";
			_t=_t +"</tr>";
			//TriggerTimeStamp
			_t=_t +"<tr>";
			_t=_t +"<td>TriggerTimeStamp</td>";
			_t=_t +"<td>" + escapeHtml(rs.getString("TriggerTimeStamp")) +"</td>";
			_t=_t +"</tr>";
			
			//CloseTimeStamp
			_t=_t +"<tr>";
			_t=_t +"<td>CloseTimeStamp</td>";
			_t=_t +"<td>" + escapeHtml(rs.getString("CloseTimeStamp")) +"</td>";
			_t=_t +"</tr>";
			//CLassificationTimeStamp
			_t=_t +"<tr>";
			_t=_t +"<td>CLassificationTimeStamp</td>";
			_t=_t +"<td>" + escapeHtml(rs.getString("User_ClassificationTimeStamp")) +"</td>";
			_t=_t +"</tr>";
			//UserDetails
			_t=_t +"<tr>";
			_t=_t +"<td>UserDetails</td>";
			_t=_t +"<td>" + escapeHtml(rs.getString("User_Details")) +"</td>";
			_t=_t +"</tr>";
			//EventDetails
			_t=_t +"<tr>";
			_t=_t +"<td>EventDetails</td>";
			_t=_t +"<td>" + escapeHtml(rs.getString("Event_Details")) +"</td>";
			_t=_t +"</tr>";
			//EventSeverity
			_t=_t +"<tr>";
			_t=_t +"<td>EventSeverity</td>";
			_t=_t +"<td>" + String.valueOf(rs.getInt("Event_Severity")) +"</td>";
			_t=_t +"</tr>";
			
			_t=_t +"</table>";
			
			_t=_t + "</body>";
			
			_t=_t +"</html>";
			
			return _t;
		}
		catch(Exception e)
		{
			owner.myLogger.AddMessage(getClass().getName(),
					Thread.currentThread().getStackTrace()[1].getMethodName(),
					definitions.MESSAGE_MODE.CRITICAL.toString(),
					definitions.SeverityLevel.HIGH.toString(), 
					e.getMessage());
			// On error the partly built HTML is returned and still written to the event file.
			return _t;
		}
	}
	
	/**
	 * A null input becomes the text "null" through String.valueOf. Both quote kinds are escaped as
	 * well, so "a<b & 'c'" becomes "a&lt;b &amp; &#39;c&#39;".
	 */
	private static String escapeHtml(String s){
		String v = String.valueOf(s);
		StringBuilder sb = new StringBuilder(v.length());
		for (int i = 0; i < v.length(); i++) {
			char c = v.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
}
