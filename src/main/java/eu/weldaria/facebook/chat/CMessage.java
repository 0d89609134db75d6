/*
 * Carries one chat request for Java serialization: a REQUEST kind plus a map from DATA_TYPE keys
 * to Serializable values, filled with setData and read back with getData.
 */
package eu.weldaria.facebook.chat;

import java.io.Serializable;
import java.util.HashMap;

public class CMessage extends Object implements Serializable {

	/**
	 * Deserialization compares this value with the loaded class and rejects a stream that does not
	 * match.
	 */
	private static final long serialVersionUID = -3020483197685449437L;


	public static enum REQUEST implements Serializable {
		OPEN_CONNECTION, CLOSE_CONNECTION, MESSAGE, REPORT_ABUSE_USER, ILLEGAL_REQUEST, NOT_AUTHENTICATED, KEEP_ALIVE, INFO_MESSAGE_CONNECT, INFO_MESSAGE_DISCON, INFO_MESSAGE_BANNED, GEN_TYPE_1,
		GEN_TYPE_2, GEN_TYPE_3, GEN_TYPE_4, GEN_TYPE_5, GEN_TYPE_6, GEN_TYPE_7
	}

	public static enum DATA_TYPE implements Serializable {
		
		C_USR_ID, C_MAPP_ID, C_CHAT_ID,
		MAPP_ACC_CODE,
		STRING_MSG,
		TIME_IN_MILLIS_SENT,
		SENDER_USR_ID, SENDER_NAME,
		SMILE_ID,
		REPORT_USR_ID, REPORT_USR_NAME, INFO_USR_ID, INFO_USR_NAME, ERROR_MSG, ERROR_CODE,
		MESSAGE_IS_INIT, MESSAGE_IS_LAST_INIT, GEN_1, GEN_2, GEN_3, GEN_4, GEN_5, GEN_6, GEN_7, GEN_8, GEN_9, GEN_10
	}

	private REQUEST theRequest;

	/**
	 * Holds at most one value per key, and every value must be Serializable so the whole map can
	 * be written with the message.
	 */
	private HashMap<DATA_TYPE, Serializable> data;

	public CMessage(REQUEST request) {
		this.data = new HashMap<DATA_TYPE, Serializable>();
		theRequest = request;
	}

	/**
	 * Returns null for a key that was never set.
	 */
	public Serializable getData(DATA_TYPE type) {
		return this.data.get(type);
	}

	public REQUEST getRequestType() {
		return theRequest;
	}

	/**
	 * Setting a key again replaces its earlier value.
	 */
	public void setData(DATA_TYPE type, Serializable serializable) {
		this.data.put(type, serializable);
	}

	public void setRequestType(REQUEST request) {
		theRequest = request;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		int i = 1;
		sb.append("\n\nREQUEST_TYPE: " + this.getRequestType());
		// Entries come in HashMap order, not the order they were set in, and the counter only
		// numbers the lines from 1.
		for (DATA_TYPE type : this.data.keySet()) {
			sb.append("\n" + i + ") TYPE: " + type + " :: value: " + data.get(type));
			i++;
		}
		return sb.toString();
	}
}
