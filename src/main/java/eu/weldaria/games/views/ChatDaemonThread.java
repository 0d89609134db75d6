/*
 * Opens an SSL socket to the chat server, exchanges Java-serialized CMessage objects over it, and
 * turns each incoming message into an Android Message for view.handler, with a "cmd" code in its
 * Bundle. run drives the whole session. connect builds the socket and the object streams, and
 * sendOpenConnection writes the opening request. The output stream is then handed to
 * view.chatSenderThread, and a read loop dispatches replies until the stream ends, a closing reply
 * arrives or a read fails. After connect succeeds, destroy closes everything, and a final cmd code
 * tells the board how the session ended.
 */
package eu.weldaria.games.views;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import eu.weldaria.facebook.chat.CMessage;
import eu.weldaria.facebook.chat.CMessage.DATA_TYPE;
import eu.weldaria.facebook.chat.CMessage.REQUEST;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocketFactory;

/** Connects to the chat server and forwards its messages to the board's handler */
public final class ChatDaemonThread extends Thread
{
	private Object lock = null;
	/**
	 * Set only in the read loop's catch blocks; when it is true after the loop, run posts cmd 137.
	 */
	private boolean stopped = false;
	private Socket socket;
	private ObjectInputStream input;
	/**
	 * After the opening request, this same stream is given to view.chatSenderThread, so outgoing
	 * chat goes through the socket this thread reads from.
	 */
	private ObjectOutputStream output; 
	private CMessage request;
	private CMessage response;
	private GameBoardView view;
	/**
	 * Checked only before each blocking read, so clearing it from outside ends the loop once the
	 * current read returns.
	 */
	boolean running;
   
	public ChatDaemonThread(GameBoardView view)
	{
		super();
		this.view = view;
		lock = new Object();
		synchronized(lock)
		{
			running = true;
		}
	}
   
	/**
	 * Returns true only when the socket and both object streams exist; if stream setup fails, the
	 * socket is closed here, so run does not call destroy on that path.
	 */
	private boolean connect()
	{
		boolean success_status = false;

		try
		{
			InetAddress serverAddr = InetAddress.getByName("chat-server.example");
			socket = SSLSocketFactory.getDefault().createSocket(serverAddr, 62001);
			// The timeout is in milliseconds: a read waiting over 3.5 s throws
			// SocketTimeoutException, an IOException, which ends run's loop. Any reply, KEEP_ALIVE
			// included, restarts that wait.
			socket.setSoTimeout(3500);
		    
			try
			{
				// Output is built and flushed first because the ObjectInputStream constructor
				// blocks until it reads the peer's stream header; if both ends opened input first,
				// each would wait on the other.
				output = new ObjectOutputStream(socket.getOutputStream());
				output.flush();              
				input = new ObjectInputStream(socket.getInputStream());
            
				success_status = true;            
			}
			catch (Exception ex)
			{
				success_status = false; 
				Log.e("DEBUG", "S: Error", ex);
				socket.close();
			}         
		}
		catch (Exception ex)
		{
			success_status = false; 
			Log.e("ClientActivity", "C: Error", ex);
		}
	    
		return success_status;
	}
   
	/**
	 * Writes one OPEN_CONNECTION request with the user id, 9 under C_MAPP_ID, the table id and the
	 * access code. A throw returns false, and run then closes the connection and posts cmd 138.
	 */
	private boolean sendOpenConnection()
	{
		boolean success_status = false;
	    
		try
		{          
			try
			{
				synchronized(lock)
				{
					request = new CMessage(REQUEST.OPEN_CONNECTION);
					request.setData(DATA_TYPE.C_USR_ID, new Long (view.app.currentUserId));
					request.setData(DATA_TYPE.C_MAPP_ID, new Long(9L));
					request.setData(DATA_TYPE.C_CHAT_ID, new Long (view.app.table.tableId));
					request.setData(DATA_TYPE.MAPP_ACC_CODE, view.app.mappAccessCode);       
					output.writeObject(request);
					output.flush();
				}         
				
				success_status = true;
			}           
			catch (Exception ex)
			{
				success_status = false; 
				Log.e("DEBUG", "S: Error", ex);
			}         
		}           
		catch (Exception ex)
		{
			success_status = false; 
			Log.e("ClientActivity", "C: Error", ex);            
		}
	     
		return success_status;
	}
   
	public final void destroy()
	{
		try
		{
			input.close();
			output.close();
			socket.close();
		}
		catch (Exception ex){}      //Do nothing at all     
	}
	
	@Override
	public final void run()
	{
		// The board hears cmd 138 if connect or the opening request fails, and cmd 136 with
		// chat_info_type 2 once the request is sent. After the loop it gets cmd 137 only if
		// stopped was set, and nothing otherwise.
		if(connect())
		{
			if(sendOpenConnection())
			{	
				// Send information message (value 2) to GUI
				Message chatMsg = view.handler.obtainMessage();
				Bundle setText = new Bundle();
				setText.putInt("cmd", 136);
				setText.putInt("chat_info_type", 2);
				chatMsg.setData(setText);
				view.handler.sendMessage(chatMsg);	

				stopped = false;
				
				// The sender thread starts only after OPEN_CONNECTION is written, so nothing of
				// its own reaches the stream ahead of the opening request.
				if(view.chatSenderThread != null)
				{	
					view.chatSenderThread.setOutput(output);
					view.chatSenderThread.start();
				}
				
				try
				{
					// A null object from the server ends the loop just as a break does, leaving
					// stopped false.
					while(running &&(response = (CMessage)input.readObject()) != null && !stopped)
					{	
						// KEEP_ALIVE replies are read and dropped; request types not listed below
						// are ignored the same way.
						if (response.getRequestType() == REQUEST.KEEP_ALIVE)
						{   
							//Do nothing at all
						}
						else if(response.getRequestType() == REQUEST.MESSAGE)	
						{ 	
							// Builds cmd 135: the two Boolean flags are optional and go into the
							// Bundle only when present, while sender id, name and text are always
							// added.
							String stringMsg          = ((String)response.getData(DATA_TYPE.STRING_MSG));
							Long senderUserId         = ((Long)response.getData(DATA_TYPE.SENDER_USR_ID));
							String senderName         = ((String)response.getData(DATA_TYPE.SENDER_NAME));
							Boolean message_is_init      = ((Boolean)response.getData(DATA_TYPE.MESSAGE_IS_INIT));
							Boolean message_is_last_init = ((Boolean)response.getData(DATA_TYPE.MESSAGE_IS_LAST_INIT));

							chatMsg = view.handler.obtainMessage();
							setText = new Bundle();
							setText.putInt("cmd", 135);

							if(message_is_init != null)
								setText.putBoolean("message_is_init", message_is_init.booleanValue());

							if(message_is_last_init != null)
								setText.putBoolean("message_is_last_init", message_is_last_init.booleanValue());

							setText.putLong("sender_usr_id", senderUserId.longValue());
							setText.putString("sender_name", senderName);
							setText.putString("string_msg", stringMsg);
							chatMsg.setData(setText);
							view.handler.sendMessage(chatMsg);  
						}
						else if(response.getRequestType() == REQUEST.INFO_MESSAGE_CONNECT)	
						{ 
							// Forwarded only while view.app.chatEnabled is set; this branch and
							// INFO_MESSAGE_DISCON both post cmd 136 and differ only in
							// chat_info_type, 1 here and 0 there.
							if(view.app.chatEnabled)
							{
								Long info_usr_id = ((Long)response.getData(DATA_TYPE.INFO_USR_ID));
								String info_usr_name = ((String)response.getData(DATA_TYPE.INFO_USR_NAME));
					     	
								// Send information message (value 1) to GUI
								chatMsg = view.handler.obtainMessage();
								setText = new Bundle();
								setText.putInt("cmd", 136);
								setText.putLong("usr_id", info_usr_id.longValue());
								setText.putString("usr_name", info_usr_name);
								setText.putInt("chat_info_type", 1);
								chatMsg.setData(setText);
								view.handler.sendMessage(chatMsg);
							}	
						}
						else if(response.getRequestType() == REQUEST.INFO_MESSAGE_DISCON)	
						{	    
							if(view.app.chatEnabled)
							{
								Long info_usr_id = ((Long)response.getData(DATA_TYPE.INFO_USR_ID));
								String info_usr_name = ((String)response.getData(DATA_TYPE.INFO_USR_NAME));
		         
								// Send information message (type 0) to GUI 
								chatMsg = view.handler.obtainMessage();
								setText = new Bundle();
								setText.putInt("cmd", 136);
								setText.putLong("usr_id", info_usr_id.longValue());
								setText.putString("usr_name", info_usr_name);
								setText.putInt("chat_info_type", 0);
								chatMsg.setData(setText);
								view.handler.sendMessage(chatMsg);
							}	
						}  	    
						else if(response.getRequestType() == REQUEST.NOT_AUTHENTICATED)
						{    	    	
							// NOT_AUTHENTICATED and CLOSE_CONNECTION leave with stopped still
							// false, so the socket is closed without cmd 137.
							break;
						}
						else if(response.getRequestType() == REQUEST.CLOSE_CONNECTION)
						{    	    	
							break;
						}        	    		
					}
				} 
				catch (OptionalDataException e)
				{ 
					e.printStackTrace();
					stopped = true;
				} 
				catch (ClassNotFoundException e)
				{
					e.printStackTrace();
					stopped = true;
				}
				catch (IOException e)
				{	  
					e.printStackTrace();	  
					
					// An IOException, the read timeout included, sets stopped only while
					// view.paused is false. paused is read under the facebookSession monitor, the
					// same one ReloadBoardTask holds when reading it.
					synchronized(view.app.facebookSession)
					{
						if(!view.paused)
							stopped = true;	
					}
				}	  	            
					
				destroy();
				if(stopped)
				{
					chatMsg = view.handler.obtainMessage();
					Bundle authenticatedMsg = new Bundle();
					authenticatedMsg.putInt("cmd", 137);
					chatMsg.setData(authenticatedMsg);
					view.handler.sendMessage(chatMsg);
				}
			}              
			else
			{   	  	 
				// Releases the socket from connect before posting cmd 138, the code also sent when
				// connect fails.
				destroy();
				// send a message that chat server connection could not be established 
				Message chatMsg = view.handler.obtainMessage();
				Bundle setText = new Bundle();
				setText.putInt("cmd", 138);
				chatMsg.setData(setText);
				view.handler.sendMessage(chatMsg);
			}
		}
		else
		{
			// send a message that chat server connection could not be established 
			Message chatMsg = view.handler.obtainMessage();
			Bundle setText = new Bundle();
			setText.putInt("cmd", 138);
			chatMsg.setData(setText);
			view.handler.sendMessage(chatMsg);	
		}
	}
}
