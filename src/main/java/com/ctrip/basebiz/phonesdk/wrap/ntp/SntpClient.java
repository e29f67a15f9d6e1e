/*
 * Gets network time by sending one 48-byte client packet and reading the server's reply into the
 * same buffer. It checks the reply's mode, stratum, root delay, root dispersion and the server's
 * hold time against caller limits, and throws IOException on any failure. It computes the clock
 * offset from the four NTP timestamps. The result is a pair of (server-corrected wall time,
 * elapsed-realtime ticks) taken at the moment of the reply. sntpTime advances that pair with the
 * monotonic clock, so later readings ignore changes to the device clock.
 */
package com.ctrip.basebiz.phonesdk.wrap.ntp;

import android.os.SystemClock;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * A simple SNTP (RFC 4330) client: one request to an NTP server on UDP port 123. The response
 * times are kept so that later readings follow the device's elapsed-time clock.
 */
public class SntpClient {

    private static final int NTP_PORT = 123;
    private static final int NTP_PACKET_SIZE = 48;
    private static final int NTP_MODE_CLIENT = 3;
    /**
     * Together with the client mode, the first byte becomes 3 | (3 << 3) = 27: leap indicator 0,
     * version 3, mode 3.
     */
    private static final int NTP_VERSION = 3;
    private static final int INDEX_ROOT_DELAY = 4;
    private static final int INDEX_ROOT_DISPERSION = 8;
    private static final int INDEX_ORIGINATE_TIME = 24;
    private static final int INDEX_RECEIVE_TIME = 32;
    private static final int INDEX_TRANSMIT_TIME = 40;
    /** Seconds from 1900-01-01 (NTP) to 1970-01-01 (Unix). */
    private static final long OFFSET_1900_TO_1970 = ((365L * 70L) + 17L) * 24L * 60L * 60L;

    /** [0] server time (ms) at the response, [1] elapsed-time clock (ms) at the response. */
    static final int RESPONSE_INDEX_NTP_TIME = 0;
    static final int RESPONSE_INDEX_RESPONSE_TICKS = 1;

    /**
     * Last successful result; written only by cacheTrueTimeInfo.
     */
    private long cachedNtpTime;
    private long cachedResponseTicks;
    /**
     * Volatile, and written after the two cached fields, so a thread that sees true here also sees
     * those fields.
     */
    private volatile boolean initialized;

    /**
     * Sends one request and checks the answer against the limits (root delay and dispersion in ms,
     * the server's own response delay in ms). Returns the server time and the local ticks at the
     * response.
     */
    long[] requestTime(String ntpHost, float rootDelayMax, float rootDispersionMax,
            int serverResponseDelayMax, int timeoutInMillis) throws IOException {
        DatagramSocket socket = null;
        try {
            InetAddress address = InetAddress.getByName(ntpHost);
            socket = new DatagramSocket();
            // If no reply arrives within this many ms, receive throws SocketTimeoutException,
            // which is an IOException.
            socket.setSoTimeout(timeoutInMillis);
            byte[] buffer = new byte[NTP_PACKET_SIZE];
            buffer[0] = NTP_MODE_CLIENT | (NTP_VERSION << 3);
            long requestTime = System.currentTimeMillis();
            // The wall clock and the monotonic clock are both read at send time, so the reply time
            // can be derived without trusting the wall clock a second time.
            long requestTicks = SystemClock.elapsedRealtime();
            // The request time goes in the transmit field, which servers copy into the originate
            // field of the reply.
            writeTimeStamp(buffer, INDEX_TRANSMIT_TIME, requestTime);
            socket.send(new DatagramPacket(buffer, buffer.length, address, NTP_PORT));

            // The reply overwrites the request bytes in the same 48-byte buffer.
            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            socket.receive(response);
            long responseTicks = SystemClock.elapsedRealtime();
            // Wall time at the reply is the send time plus the monotonic round-trip time, so a
            // clock change mid-request has no effect.
            long responseTime = requestTime + (responseTicks - requestTicks);

            // Mode is the low 3 bits. Only 4 (server) or 5 (broadcast) are accepted.
            int mode = buffer[0] & 0x7;
            int stratum = buffer[1] & 0xff;
            if (mode != 4 && mode != 5) {
                throw new IOException("untrusted mode value for TrueTime: " + mode);
            }
            if (stratum < 1 || stratum > 15) {
                throw new IOException("untrusted stratum value for TrueTime: " + stratum);
            }
            // readFixed already converts to ms, so rootDelayMax is in ms.
            double rootDelay = readFixed(buffer, INDEX_ROOT_DELAY);
            if (rootDelay > rootDelayMax) {
                throw new IOException("invalid response from NTP server; root delay " + rootDelay);
            }
            double rootDispersion = readFixed(buffer, INDEX_ROOT_DISPERSION);
            if (rootDispersion > rootDispersionMax) {
                throw new IOException("invalid response from NTP server; root dispersion " + rootDispersion);
            }
            long originateTime = readTimeStamp(buffer, INDEX_ORIGINATE_TIME);
            long receiveTime = readTimeStamp(buffer, INDEX_RECEIVE_TIME);
            long transmitTime = readTimeStamp(buffer, INDEX_TRANSMIT_TIME);
            // Receive-to-transmit gap is the server's own hold time.
            if (transmitTime - receiveTime > serverResponseDelayMax) {
                throw new IOException("server response delay too large for comfort " + (transmitTime - receiveTime));
            }
            // Standard NTP offset ((T2-T1)+(T3-T4))/2. Example: T1=1000, T2=1060, T3=1062, T4=1100
            // gives (60 + -38)/2 = 11, so the result time is 1111.
            long clockOffset = ((receiveTime - originateTime) + (transmitTime - responseTime)) / 2;

            long[] times = new long[] {responseTime + clockOffset, responseTicks};
            // The cache is written only after every check has passed; a throw leaves the previous
            // cache untouched.
            cacheTrueTimeInfo(times);
            return times;
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
    }

    void cacheTrueTimeInfo(long[] response) {
        cachedNtpTime = response[RESPONSE_INDEX_NTP_TIME];
        cachedResponseTicks = response[RESPONSE_INDEX_RESPONSE_TICKS];
        initialized = true;
    }

    /** The current time by the server, from a response: its time plus the ticks since. */
    long sntpTime(long[] response) {
        // Example: response {1111, 5000} with elapsedRealtime now 8000 gives 1111 + 3000 = 4111.
        return response[RESPONSE_INDEX_NTP_TIME]
                + (SystemClock.elapsedRealtime() - response[RESPONSE_INDEX_RESPONSE_TICKS]);
    }

    boolean wasInitialized() {
        return initialized;
    }

    private static double readFixed(byte[] buffer, int offset) {
        long value = ((buffer[offset] & 0xffL) << 24) | ((buffer[offset + 1] & 0xffL) << 16)
                | ((buffer[offset + 2] & 0xffL) << 8) | (buffer[offset + 3] & 0xffL);
        // 16.16 fixed-point seconds to ms. Example: 0x00010000 is 65536, which gives 1000 ms.
        return value * 1000.0 / 65536.0;
    }

    private static long read32(byte[] buffer, int offset) {
        // Masking each byte with 0xffL keeps the value unsigned, from 0 to 2^32-1.
        return ((buffer[offset] & 0xffL) << 24) | ((buffer[offset + 1] & 0xffL) << 16)
                | ((buffer[offset + 2] & 0xffL) << 8) | (buffer[offset + 3] & 0xffL);
    }

    private static long readTimeStamp(byte[] buffer, int offset) {
        long seconds = read32(buffer, offset);
        long fraction = read32(buffer, offset + 4);
        // Example: seconds = OFFSET + 1 and fraction 0x80000000 give 1000 + 500 = 1500 ms.
        return ((seconds - OFFSET_1900_TO_1970) * 1000) + ((fraction * 1000L) / 0x100000000L);
    }

    private static void writeTimeStamp(byte[] buffer, int offset, long time) {
        long seconds = time / 1000L;
        long milliseconds = time - seconds * 1000L;
        seconds += OFFSET_1900_TO_1970;
        buffer[offset++] = (byte) (seconds >> 24);
        buffer[offset++] = (byte) (seconds >> 16);
        buffer[offset++] = (byte) (seconds >> 8);
        buffer[offset++] = (byte) seconds;
        // Example: time 1500 gives seconds 1 (plus the offset), ms 500, and fraction 500 * 2^32 /
        // 1000 = 0x80000000.
        long fraction = milliseconds * 0x100000000L / 1000L;
        buffer[offset++] = (byte) (fraction >> 24);
        buffer[offset++] = (byte) (fraction >> 16);
        buffer[offset++] = (byte) (fraction >> 8);
        // The lowest fraction byte is random rather than computed. It spans 256/2^32 s, far below
        // one millisecond, so the encoded ms do not change.
        buffer[offset] = (byte) (Math.random() * 255.0);
    }
}
