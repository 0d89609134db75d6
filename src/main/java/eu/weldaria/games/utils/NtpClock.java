/*
 * SNTP client. syncWithServer exchanges one 48-byte packet with a server on UDP port 123, computes
 * the clock offset from the four timestamps, and anchors the corrected time to
 * SystemClock.elapsedRealtime(). now() extrapolates from that anchor, so wall-clock changes after
 * a sync do not affect it. Before any successful sync, now() returns plain elapsedRealtime().
 */
package eu.weldaria.games.utils;

import android.os.SystemClock;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public final class NtpClock {
	private long offset;
	private long delay;

	// Corresponding time on SystemClock.elapsedRealtime().
	private long syncRealtime;

	// Corresponding time on System.currentTimeMillis().
	private long syncWallTime;
	
	private long ntpTime;
	
	private long baseRealtime;

	/**
	 * Reads four bytes big-endian as an unsigned 32-bit value. Each byte with its top bit set is
	 * mapped into 128..255, so (byte)0xFF, which is -1, becomes 255.
	 */
	private static long readUnsignedInt(final byte[] array, final int offset) {
		long ub0 = (array[offset + 0] & 0x80) == 0x80 ? (array[offset + 0] & 0x7F) + 0x80 : array[offset + 0];
		long ub1 = (array[offset + 1] & 0x80) == 0x80 ? (array[offset + 1] & 0x7F) + 0x80 : array[offset + 1];
		long ub2 = (array[offset + 2] & 0x80) == 0x80 ? (array[offset + 2] & 0x7F) + 0x80 : array[offset + 2];
		long ub3 = (array[offset + 3] & 0x80) == 0x80 ? (array[offset + 3] & 0x7F) + 0x80 : array[offset + 3];
		return (ub0 << 24) + (ub1 << 16) + (ub2 << 8) + ub3;
	}
	
	private static long readNtpTimestamp(final byte[] array, final int offset) {
		// Converts a 64-bit NTP timestamp to Unix milliseconds. It takes the seconds since 1900,
		// subtracts the 1900–1970 gap and multiplies by 1000, then adds the 32-bit fraction scaled
		// to ms (0x80000000 gives 500).
		return (readUnsignedInt(array, offset) - 2208988800L) * 1000L + ((readUnsignedInt(array, offset + 4) * 1000L) / (1L << 32));
	}
	
	public final long now() {
		return ntpTime + (SystemClock.elapsedRealtime() - syncRealtime);
	}

	/**
	 * Queries an NTP server for the current time.
	 * 
	 * @param hostname to query
	 * @return true if the query succeeded
	 */

	public final boolean syncWithServer(final String hostname) {
		DatagramSocket socket = null;
		try {
			socket = new DatagramSocket();
			socket.setSoTimeout(3000);
			InetAddress address = InetAddress.getByName(hostname);
			byte[] buffer = new byte[48];
			DatagramPacket request = new DatagramPacket(buffer, buffer.length, address, 123);
			// The magic number 0x1b corresponds to the field values:
			// * LI: 0  (no warning)
			// * VN: 3  (version)
			// * Mode: 3  (client mode)
			buffer[0] = 0x1b;
			long t1 = System.currentTimeMillis();
			long t1_ = SystemClock.elapsedRealtime();
			{
				/** Convert now to big-endian seconds. */
				long time = t1 / 1000L;
				time += (2208988800L); /** Add the seconds between 1900 and 1970 */

				buffer[40] = (byte) (time >> 24);
				buffer[41] = (byte) (time >> 16);
				buffer[42] = (byte) (time >> 8);
				buffer[43] = (byte) (time >> 0);

				// Encodes the millisecond part of t1 as a 32-bit binary fraction; for example, 250
				// ms gives 2^30.
				long fraction = ((t1 - ((t1 / 1000L) * 1000L)) * (1L << 32)) / 1000L; // 2^32
				buffer[44] = (byte) (fraction >> 24);
				buffer[45] = (byte) (fraction >> 16);
				buffer[46] = (byte) (fraction >> 8);
				buffer[47] = (byte) (Math.random() * 255.0);

			}
			socket.send(request);
			
			// Reuses the request buffer, so offsets 24, 32 and 40 below read the server's
			// originate, receive and transmit timestamps.
			DatagramPacket response = new DatagramPacket(buffer, buffer.length);
			socket.receive(response);
			long t4_ = SystemClock.elapsedRealtime();
			syncRealtime = t4_;
			// Estimates wall time at receipt from monotonic elapsed time, so a wall-clock change
			// during the exchange has no effect.
			syncWallTime = t1 + (t4_ - t1_);
			socket.close();
			long t1c = readNtpTimestamp(buffer, 24);
			long t2c = readNtpTimestamp(buffer, 32);
			long t3c = readNtpTimestamp(buffer, 40);

			// Delay is the round trip minus the server's hold time. Offset averages the two
			// one-way differences: ((T2-T1)+(T3-T4))/2.
			delay = (t4_ - t1_) - (t3c - t2c);
			offset = (t2c - t1c + (t3c - syncWallTime)) / 2L;
			ntpTime = syncWallTime + offset;
			baseRealtime = syncRealtime;
			return true;
		} catch (Exception exception) {
			if (socket != null) socket.close();
		}
		return false;
	}
}
