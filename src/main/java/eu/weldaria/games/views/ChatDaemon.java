/*
 * Runs one chat session on its own thread. run opens a TLS socket to the chat server and sends an
 * OPEN_CONNECTION request. It then reads CMessage objects until the stream ends, a closing reply
 * arrives or running is false. Each message of interest is forwarded to tour.handler as a Bundle
 * whose int "cmd" picks the action. After connecting, the same output stream is handed to
 * tour.messageSender and that thread is started. The input stream resolves only classes that
 * isChatClass accepts, and destroy closes everything once the read loop ends.
 */
package eu.weldaria.games.views;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import eu.weldaria.facebook.chat.CMessage;

import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OptionalDataException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocketFactory;

/**
 * Thread that runs the game chat connection.
 *
 * */

public final class ChatDaemon extends Thread {
    /** Represents the current GameBoardViewTour */
    private GameBoardViewTour tour;
    /** Represents the Socket */
    private Socket socket;
    /** Represents the Output stream */
    private ObjectOutputStream output;
    /** Represents the Input stream */
    private ObjectInputStream input;
    /** Represents the Input message */
    private CMessage inMessage;
    /** Represents the Output message */
    private CMessage outMessage;
    /** Represents if isRunning the chat server */
    boolean running;
    /** Represents the lock object */
    private Object lock = null;
    /** Represents if connection is lost */
    private boolean connectionLost = false;

    /**
     * The lock object must exist before anything synchronizes on it; openConnection later guards
     * outMessage with the same lock.
     */
    public ChatDaemon(GameBoardViewTour gameBoardViewTour) {
        tour = gameBoardViewTour;
        lock = new Object();
        synchronized(lock){
            running = true;
        }
    }

    /** Connect to the game chat server. */
    private boolean connect()
    {
        // Returns true only when the socket and both object streams exist; on failure it logs and
        // returns false, and run reports command 138.
        try
        {
            // Connect to the server at port 62001
            InetAddress serverAddr = InetAddress.getByName("chat-server.example");
            socket = SSLSocketFactory.getDefault().createSocket(serverAddr, 62001);
            // A read that waits longer than 3500 ms throws an IOException, which ends the read
            // loop in run.
            socket.setSoTimeout(3500);

            // If stream setup fails, the inner catch closes the already open socket before connect
            // returns false.
            try{
                // Handle the IO of the chat
                output = new ObjectOutputStream(socket.getOutputStream());
                // The ObjectInputStream constructor blocks until it reads the peer's stream
                // header, so our header is flushed first; otherwise both ends could wait on each
                // other.
                output.flush();
                // Deserialization is filtered by name before any class is loaded: resolveClass
                // rejects names isChatClass refuses, and resolveProxyClass rejects every dynamic
                // proxy.
                input = new ObjectInputStream(socket.getInputStream()) {
                    @Override
                    protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                        if (!isChatClass(desc.getName())) {
                            throw new InvalidClassException(desc.getName(), "Unexpected class in chat stream");
                        }
                        return super.resolveClass(desc);
                    }

                    @Override
                    protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
                        throw new InvalidClassException("Unexpected proxy class in chat stream");
                    }
                };
                return true;
            } catch(Exception e)
            {
                Log.e("DEBUG", "S: Error", e);
                socket.close();
            }
        }
        catch(Exception e){
            Log.e("ClientActivity", "C: Error", e);
        }
        return false;
    }

    /** Tells whether a class may appear in a chat message stream. */
    private static boolean isChatClass(String name)
    {
        // Counts leading '[' characters so that array class names are checked by their element
        // type.
        int i = 0;
        while (i < name.length() && name.charAt(i) == '[') {
            i++;
        }
        if (i > 0) {
            // Arrays of primitives, such as "[I" (next char 'I', not 'L'), are accepted as they
            // are.
            if (i >= name.length() || name.charAt(i) != 'L') {
                return true;
            }
            // Strips the array prefix, the 'L' and the trailing ';': "[Ljava.lang.String;" has i =
            // 1, so substring(2, length - 1) gives "java.lang.String".
            name = name.substring(i + 1, name.length() - 1);
        }
        String messageClass = CMessage.class.getName();
        // The allowed package prefix is taken from CMessage's own class name, up to and including
        // its last dot.
        String chatPackage = messageClass.substring(0, messageClass.lastIndexOf('.') + 1);
        // Accepts classes in CMessage's package, any class under java.util., and only top-level
        // java.lang classes: "java.lang.Long" passes, while "java.lang.reflect.Proxy" fails
        // because another dot follows the prefix.
        return name.startsWith(chatPackage)
                || (name.startsWith("java.lang.") && name.indexOf('.', "java.lang.".length()) < 0)
                || name.startsWith("java.util.");
    }

    /**
     * This method opens a connection with the game chat server.
     * */
    private boolean openConnection(){
        try{
            // Writing under lock keeps outMessage from being replaced while it is serialized.
            synchronized(lock){
                outMessage = new CMessage(CMessage.REQUEST.OPEN_CONNECTION);
                // The request identifies the user, a fixed id of 9, the table dealer's id as chat
                // id, and the access code, all read from tour.app.
                outMessage.setData(CMessage.DATA_TYPE.C_USR_ID, new Long(tour.app.currentUserId));
                outMessage.setData(CMessage.DATA_TYPE.C_MAPP_ID, new Long(9));
                outMessage.setData(CMessage.DATA_TYPE.C_CHAT_ID, new Long(tour.app.table.dealerId));
                outMessage.setData(CMessage.DATA_TYPE.MAPP_ACC_CODE, tour.app.mappAccessCode);
                output.writeObject(outMessage);
                output.flush();
                return true;
            }
        }catch(Exception e)
        {
            Log.e("DEBUG", "S: Error", e);
        }
        return false;
    }

	/**
	 * Closes input, then output, then socket, and ignores any exception; run calls it after every
	 * exit from the read loop.
	 */
	public final void destroy()
	{
		try
		{
            input.close();
            output.close();
            socket.close();
		}catch(Exception e)
		{

		}
	}

    final public void run()
    {
        // openConnection runs only if connect succeeded, so output is non-null when it writes.
        if(connect() && openConnection())
        {
            Message connectedMsg = tour.handler.obtainMessage();
            Bundle connectedData = new Bundle();
            // Command 136 with chat_info_type 2 tells the handler the chat is connected; types 1
            // and 0 below report users joining and leaving.
            connectedData.putInt("cmd", 136);
            connectedData.putInt("chat_info_type", 2);
            connectedMsg.setData(connectedData);
            tour.handler.sendMessage(connectedMsg);
            connectionLost = false;
            // messageSender starts only after the handshake, so its writes follow OPEN_CONNECTION
            // on the shared output stream.
            if(tour.messageSender != null){
                tour.messageSender.setOutput(output);
                tour.messageSender.start();
            }
            try
            {
                // running is checked only between reads; a blocked readObject ends only by data,
                // timeout, close or error.
                while(running && (inMessage = (CMessage)input.readObject()) != null)
                {
                    // KEEP_ALIVE messages are read and dropped, and any message that arrives
                    // restarts the 3500 ms read wait.
                    if(inMessage.getRequestType() != CMessage.REQUEST.KEEP_ALIVE)
                    {
                        if(inMessage.getRequestType() == CMessage.REQUEST.MESSAGE)
                        {
                            String string_msg = (String)inMessage.getData(CMessage.DATA_TYPE.STRING_MSG);
                            Long sender_usr_id = (Long)inMessage.getData(CMessage.DATA_TYPE.SENDER_USR_ID);
                            String sender_name = (String)inMessage.getData(CMessage.DATA_TYPE.SENDER_NAME);
                            // The init flags may be absent and are copied into the Bundle only
                            // when present.
                            Boolean msg_is_init = (Boolean)inMessage.getData(CMessage.DATA_TYPE.MESSAGE_IS_INIT);
                            Boolean msg_is_lastinit = (Boolean)inMessage.getData(CMessage.DATA_TYPE.MESSAGE_IS_LAST_INIT);

                            Message msg = tour.handler.obtainMessage();
                            Bundle data = new Bundle();
                            data.putInt("cmd", 135);

                            if(msg_is_init != null)
                            {
                                data.putBoolean("message_is_init", msg_is_init);
                            }

                            if(msg_is_lastinit != null)
                            {
                                data.putBoolean("message_is_last_init", msg_is_lastinit);
                            }

                            data.putLong("sender_usr_id", sender_usr_id);
                            data.putString("sender_name", sender_name);
                            data.putString("string_msg", string_msg);
                            msg.setData(data);
                            tour.handler.sendMessage(msg);
                        } else if(inMessage.getRequestType()==CMessage.REQUEST.INFO_MESSAGE_CONNECT)
                        {
                            // Join and leave notices reach the handler only while chatInfoEnabled
                            // is set in the app.
                            if(tour.app.chatInfoEnabled)
                            {
                                Long usr_id = (Long)inMessage.getData(CMessage.DATA_TYPE.INFO_USR_ID);
                                String usr_name = (String)inMessage.getData(CMessage.DATA_TYPE.INFO_USR_NAME);
                                Message msg = tour.handler.obtainMessage();
                                Bundle data = new Bundle();
                                data.putInt("cmd", 136);
                                data.putLong("usr_id", usr_id);
                                data.putString("usr_name", usr_name);
                                data.putInt("chat_info_type", 1);
                                msg.setData(data);
                                tour.handler.sendMessage(msg);
                            }
                        } else if(inMessage.getRequestType() == CMessage.REQUEST.INFO_MESSAGE_DISCON)
                        {
                            if(tour.app.chatInfoEnabled)
                            {
                                Long usr_id = (Long)inMessage.getData(CMessage.DATA_TYPE.INFO_USR_ID);
                                String usr_name = (String)inMessage.getData(CMessage.DATA_TYPE.INFO_USR_NAME);
                                Message msg = tour.handler.obtainMessage();
                                Bundle data = new Bundle();
                                data.putInt("cmd", 136);
                                data.putLong("usr_id", usr_id);
                                data.putString("usr_name", usr_name);
                                data.putInt("chat_info_type", 0);
                                msg.setData(data);
                                tour.handler.sendMessage(msg);
                            }
                        } else if(inMessage.getRequestType() == CMessage.REQUEST.NOT_AUTHENTICATED || inMessage.getRequestType() == CMessage.REQUEST.CLOSE_CONNECTION)
                        {
                            // NOT_AUTHENTICATED or CLOSE_CONNECTION ends the loop without setting
                            // connectionLost, so no command 137 is sent.
                            break;
                        }
                    }
                }
            }catch(OptionalDataException e)
            {
                e.printStackTrace();
                // A malformed or unknown object in the stream counts as a lost connection.
                connectionLost = true;
            } catch(ClassNotFoundException e)
            {
                e.printStackTrace();
                connectionLost = true;
            } catch(IOException e)
            {
                e.printStackTrace();
                // An IOException while the tour is paused, checked under the app's state lock, is
                // not reported as lost.
                synchronized(tour.app.stateLock)
                {
                    if(!tour.paused)
                    {
                        connectionLost = true;
                    }
                }
            }

            // Closing here also ends messageSender's use of the same stream.
            destroy();

            if(connectionLost)
            {
                Message msg = tour.handler.obtainMessage();
                Bundle data = new Bundle();
                // Command 137 tells the handler the connection dropped unexpectedly.
                data.putInt("cmd", 137);
                msg.setData(data);
                tour.handler.sendMessage(msg);
            }
        } else{
            Message msg = tour.handler.obtainMessage();
            Bundle data = new Bundle();
            // Command 138 reports that connecting or the opening request failed; nothing was
            // opened, so destroy is not called.
            data.putInt("cmd", 138);
            msg.setData(data);
            tour.handler.sendMessage(msg);
        }
    }

}
