/*
 * No native code runs here: each entry point the Java proxies would call in libphoneclient is
 * plain Java, and every pointer handed back is only a key into one static table shared by all
 * PhoneSDK instances. Each entry holds a type name, a field map and, for director objects, the
 * Java peer. Each PhoneSDK keeps its registration, calls, listeners and audio settings in an Sdk
 * object stored under its field sdk. The callbacks the stack raises itself run one at a time on a
 * single scheduled executor thread. settle waits only for work already queued on it, not for the
 * delayed alerting and answer of an outgoing call.
 */
package com.ctrip.basebiz.phoneclient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the native side of the SWIG wrapper: libphoneclient, the pjsip based SIP/RTP
 * library of the phone SDK, which can't be had (Robolectric makes System.loadLibrary a no-op).
 * It holds the JNI entry points the Java proxies call. The SDK's native objects are kept by
 * handle in a table (type name plus fields), and a plain SIP stack is played: the account
 * registers when it is complete, an outgoing call reports alerting and then connected, hold,
 * retrieve, mute, DTMF and hang-up change the call as pjsip would, and each change reaches the
 * listeners as the native library reports it (PhoneEventListener.handleEvent and
 * handleSipSignalEvent, on the stack's own worker thread). An INVITE from the server side is
 * played by {@link #incomingCall}, the server giving the registration away by {@link #kickOff}. Media are not sent; the call dump counts the packets a
 * 20 ms audio stream would have carried.
 */
public class PhoneClientJNI {

  /** One native object: its SWIG type, its fields, and the Java peer of a director class. */
  static final class Native {
    final String type;
    final Map<String, Object> f = new HashMap<String, Object>();
    final List<Object> items = new ArrayList<Object>();
    Object peer;

    Native(String type) {
      this.type = type;
    }
  }

  private static final Map<Long, Native> heap = new ConcurrentHashMap<Long, Native>();
  private static final AtomicLong nextPtr = new AtomicLong(0x10000);

  /** Ring time of the far end before it answers an outgoing call, and the alerting delay, in ms. */
  static final long ALERTING_AFTER_MS = 100;
  static final long ANSWER_AFTER_MS = 600;

  private static final ScheduledExecutorService stack = Executors.newSingleThreadScheduledExecutor();

  static long alloc(String type) {
    long p = nextPtr.addAndGet(16);
    heap.put(p, new Native(type));
    return p;
  }

  /**
   * A handle that was never allocated, or has been freed, throws NullPointerException here; this
   * includes an event whose listeners have already run. Using a deleted C++ object is instead
   * undefined. Handles are never reused, because nextPtr only grows by 16 from 0x10000, so a stale
   * handle always fails here.
   */
  static Native at(long p) {
    Native n = heap.get(p);
    if (n == null) {
      throw new NullPointerException("invalid native pointer " + p);
    }
    return n;
  }

  static void free(long p) {
    heap.remove(p);
  }

  static void put(long p, String k, Object v) {
    at(p).f.put(k, v);
  }

  static String str(long p, String k) {
    Object v = at(p).f.get(k);
    return v == null ? "" : String.valueOf(v);
  }

  static int num(long p, String k) {
    Object v = at(p).f.get(k);
    return v == null ? 0 : ((Number) v).intValue();
  }

  static long lng(long p, String k) {
    Object v = at(p).f.get(k);
    return v == null ? 0 : ((Number) v).longValue();
  }

  static boolean bool(long p, String k) {
    Object v = at(p).f.get(k);
    return v != null && (Boolean) v;
  }

  /** A struct member: made on first use, as the C++ object holds it by value. */
  static long member(long p, String k, String type) {
    Native n = at(p);
    Object v = n.f.get(k);
    if (v == null) {
      v = alloc(type);
      n.f.put(k, v);
    }
    return (Long) v;
  }

  static long cast(long p, String type) {
    Native n = heap.get(p);
    return n != null && n.type.equals(type) ? p : 0;
  }

  static void connect(long p, Object peer) {
    Native n = heap.get(p);
    if (n != null) {
      n.peer = peer;
    }
  }

  // ---------------------------------------------------------------- events

  private static final Map<String, String> EVENT_IDS = new HashMap<String, String>();

  static {
    EVENT_IDS.put("IncomingCallEvent", "EVT_INCOMING_CALL");
    EVENT_IDS.put("ConnectCallEvent", "EVT_CONNECT_CALL");
    EVENT_IDS.put("DisconnectEvent", "EVT_DISCONNECT_CALL");
    EVENT_IDS.put("AlertingEvent", "EVT_ALERTING");
    EVENT_IDS.put("OriginatedCallEvent", "EVT_ORIGINATED_CALL");
    EVENT_IDS.put("HoldCallEvent", "EVT_HOLD_CALL");
    EVENT_IDS.put("RetrieveCallEvent", "EVT_RETRIEVE_CALL");
    EVENT_IDS.put("DumpEvent", "EVT_DUMP");
    EVENT_IDS.put("SipSignalSendEvent", "EVT_SIP_SIGNAL_SEND");
    EVENT_IDS.put("SipSignalReceivedEvent", "EVT_SIP_SIGNAL_RECEIVED");
    EVENT_IDS.put("OperationExceptionEvent", "EVT_OPERATION_EXCEPTION");
    EVENT_IDS.put("CallStateChangeEvent", "EVT_CALL_STATE_CHANGE");
    EVENT_IDS.put("ModifyAccountEvent", "EVT_MODIFY_ACCOUNT");
    EVENT_IDS.put("SendInstantMessageResultEvent", "EVT_SENDIM");
    EVENT_IDS.put("IpChangeCompleteEvent", "EVT_IPCHANGE");
    EVENT_IDS.put("ComunicationEvent", "EVT_SYS_COMUNICATION");
  }

  static long newEvent(String type) {
    long p = alloc(type);
    String id = EVENT_IDS.get(type);
    put(p, "eventId", id == null ? EventIdType.EVT_UNKNOWN.swigValue() : EventIdType.valueOf(id).swigValue());
    return p;
  }

  static int eventId(long p) {
    return num(p, "eventId");
  }

  /**
   * The text is the handle's type name followed by Java's HashMap form of its fields, such as
   * HoldCallEvent{calling=..., called=...}, with keys in no fixed order. It is not the native
   * library's own wording.
   */
  static String describe(long p) {
    Native n = at(p);
    return n.type + n.f;
  }

  // ---------------------------------------------------------------- the SIP stack

  /** The state of one PhoneSDK: listeners, registration, calls, audio settings. */
  static final class Sdk {
    final List<PhoneEventListener> listeners = new ArrayList<PhoneEventListener>();
    /** Copies of what init and registration were given, as the stack keeps its own. */
    boolean initialized;
    AbstractPhoneLogWriter writer;
    final Map<String, Object> account = new HashMap<String, Object>();
    boolean registered;
    final List<Long> calls = new ArrayList<Long>();
    int mute;
    int mediaRoute;
    final Map<Integer, Integer> volumes = new HashMap<Integer, Integer>();
    int ecOptions;
    int ecTailLen;
  }

  static Sdk sdk(long p) {
    return (Sdk) at(p).f.get("sdk");
  }

  private static int err(ErrorCodeType type) {
    return type.swigValue();
  }

  private static long errAndUuid(ErrorCodeType type, String uuid) {
    long p = alloc("ErrorTypeAndUUID");
    put(p, "errorCodeType", type.swigValue());
    put(p, "clientUUID", uuid);
    return p;
  }

  private static void log(Sdk s, PjsipLogLevel level, String text) {
    if (s.writer != null) {
      s.writer.write(level, level.swigValue(), "pjsua_core.c", text);
    }
  }

  private static String acc(Sdk s, String k) {
    Object v = s.account.get(k);
    return v == null ? "" : String.valueOf(v);
  }

  /** Hands an event to every listener on the stack's thread, then frees it, as the native side owns it. */
  private static void dispatch(final Sdk s, final long event, final boolean sipSignal) {
    stack.execute(new Runnable() {
      @Override
      public void run() {
        List<PhoneEventListener> ls;
        synchronized (s) {
          ls = new ArrayList<PhoneEventListener>(s.listeners);
        }
        try {
          for (PhoneEventListener l : ls) {
            PhoneEvent e = new PhoneEvent(event, false);
            if (sipSignal) {
              l.handleSipSignalEvent(e);
            } else {
              l.handleEvent(e);
            }
          }
        } finally {
          free(event);
        }
      }
    });
  }

  /** Returns once the stack has run what it had queued (events to the listeners): a test waits on it. */
  public static void settle() throws InterruptedException {
    final java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
    stack.execute(new Runnable() {
      @Override
      public void run() {
        done.countDown();
      }
    });
    done.await(10, TimeUnit.SECONDS);
  }

  private static void later(long delayMs, Runnable r) {
    stack.schedule(r, delayMs, TimeUnit.MILLISECONDS);
  }

  private static long findCall(Sdk s, String id) {
    synchronized (s) {
      for (Long c : s.calls) {
        if (str(c, "clientUUID").equals(id)) {
          return c;
        }
      }
    }
    return 0;
  }

  private static long firstCall(Sdk s, CallState state) {
    synchronized (s) {
      for (Long c : s.calls) {
        if (state == null || num(c, "callState") == state.swigValue()) {
          return c;
        }
      }
    }
    return 0;
  }

  private static void setCallState(Sdk s, long call, CallState state) {
    put(call, "callState", state.swigValue());
    put(call, "stateText", state.name());
    if (state == CallState.CONFIRMED && !at(call).f.containsKey("connectedAt")) {
      put(call, "connectedAt", System.currentTimeMillis());
    }
    long e = newEvent("CallStateChangeEvent");
    put(e, "clientUUID", str(call, "clientUUID"));
    put(e, "callState", state.swigValue());
    dispatch(s, e, true);
  }

  /** A call event carrying the parties of the call. */
  private static long callEvent(String type, long call) {
    long e = newEvent(type);
    put(e, "clientUUID", str(call, "clientUUID"));
    put(e, "calling", str(call, "calling"));
    put(e, "called", str(call, "called"));
    return e;
  }

  private static void signal(Sdk s, boolean sent, String method, int status, long call) {
    long e = newEvent(sent ? "SipSignalSendEvent" : "SipSignalReceivedEvent");
    put(e, "clientUUID", call == 0 ? "" : str(call, "clientUUID"));
    put(e, "method", method);
    put(e, "statusCode", status);
    put(e, "branch", "z9hG4bK" + Long.toHexString(nextPtr.get()));
    put(e, "cSeq", (int) (nextPtr.get() & 0xffff));
    put(e, sent ? "sendTime" : "receiveTime", String.valueOf(System.currentTimeMillis()));
    dispatch(s, e, true);
  }

  private static boolean complete(Sdk s) {
    return !acc(s, "account").isEmpty() && !acc(s, "password").isEmpty()
        && !acc(s, "registrar").isEmpty() && acc(s, "proxy").matches("[A-Za-z0-9.\\-]+(:\\d{1,5})?");
  }

  private static int register(Sdk s, long account) {
    if (account != 0) {
      s.account.clear();
      s.account.putAll(at(account).f);
    }
    signal(s, true, "REGISTER", 0, 0);
    if (account == 0 || !complete(s)) {
      log(s, PjsipLogLevel.ERROR, "Registration failed for sip:" + acc(s, "account"));
      s.registered = false;
      return err(ErrorCodeType.REGISTER_FAILED);
    }
    signal(s, false, "REGISTER", 200, 0);
    log(s, PjsipLogLevel.INFO, "sip:" + acc(s, "account") + "@" + acc(s, "registrar")
        + ": registration success via " + acc(s, "proxy") + ";transport=tcp");
    s.registered = true;
    return err(ErrorCodeType.SUCCESS);
  }

  /**
   * An INVITE from the SIP server: a call from {@code from} reaches every PhoneSDK that is
   * registered. Returns the call's client UUID, or null when no account is registered.
   */
  public static String incomingCall(String from, String displayName, String uui) {
    String uuid = null;
    for (Native n : heap.values()) {
      Object o = n.f.get("sdk");
      if (!(o instanceof Sdk) || !((Sdk) o).registered) {
        continue;
      }
      Sdk s = (Sdk) o;
      long call = alloc("PhoneCallInfo");
      uuid = UUID.randomUUID().toString();
      put(call, "clientUUID", uuid);
      put(call, "isUAC", false);
      put(call, "calling", from);
      put(call, "called", acc(s, "account"));
      put(call, "account", acc(s, "account"));
      put(call, "uui", uui == null ? "" : uui);
      put(call, "pjsipCallId", s.calls.size());
      synchronized (s) {
        s.calls.add(call);
      }
      signal(s, false, "INVITE", 0, call);
      setCallState(s, call, CallState.INCOMING);
      long e = callEvent("IncomingCallEvent", call);
      put(e, "displayName", displayName == null ? "" : displayName);
      put(e, "UUI", uui == null ? "" : uui);
      dispatch(s, e, false);
    }
    return uuid;
  }

  /**
   * The SIP server gives the account's registration to another client: every registered PhoneSDK
   * hears that it is kicked off (notifyRegState), and the server then ends its calls with a BYE.
   */
  public static void kickOff() {
    for (Native n : heap.values()) {
      Object o = n.f.get("sdk");
      if (!(o instanceof Sdk) || !((Sdk) o).registered) {
        continue;
      }
      final Sdk s = (Sdk) o;
      s.registered = false;
      stack.execute(new Runnable() {
        @Override
        public void run() {
          List<PhoneEventListener> ls;
          synchronized (s) {
            ls = new ArrayList<PhoneEventListener>(s.listeners);
          }
          for (PhoneEventListener l : ls) {
            l.notifyRegState(StatusCodeByPjsip.SC_PJSIP_KICKOFF, "registration taken by another client", 0);
          }
          later(ALERTING_AFTER_MS, new Runnable() {
            @Override
            public void run() {
              List<Long> calls;
              synchronized (s) {
                calls = new ArrayList<Long>(s.calls);
              }
              for (Long c : calls) {
                signal(s, false, "BYE", 0, c);
                endCall(s, c, HangupStatus.NORMAL, 200);
              }
            }
          });
        }
      });
    }
  }

  private static void endCall(Sdk s, long call, HangupStatus status, int code) {
    synchronized (s) {
      if (!s.calls.remove(call)) {
        return;
      }
    }
    long dump = callEvent("DumpEvent", call);
    put(dump, "dumpInfo", dump(call));
    dispatch(s, dump, false);
    setCallState(s, call, CallState.CALL_DISCONNECTTED);
    long e = callEvent("DisconnectEvent", call);
    put(e, "hangupStatus", status.swigValue());
    put(e, "codeNumber", code);
    dispatch(s, e, false);
  }

  private static long packets(long call) {
    if (num(call, "callState") != CallState.CONFIRMED.swigValue() && !at(call).f.containsKey("connectedAt")) {
      return 0;
    }
    long since = lng(call, "connectedAt");
    return since == 0 ? 0 : (System.currentTimeMillis() - since) / 20;
  }

  /** The pjsua call dump of a call: duration, codec and the RTP counts of a 20 ms PCMA stream. */
  static String dump(long call) {
    // The counts come only from the time since connect. For example, 1 s connected gives 1000/20 =
    // 50 packets, 50*160/1024 = 7.8KB and 50*214/1024 = 10.4KB with headers, the same for RX and
    // TX. Loss, jitter, peer address and the "conn in" time (always ANSWER_AFTER_MS, even for an
    // answered incoming call) are fixed text, whereas a real pjsua dump reports what was measured.
    long ms = lng(call, "connectedAt") == 0 ? 0 : System.currentTimeMillis() - lng(call, "connectedAt");
    long pkts = ms / 20;
    double kb = pkts * 160 / 1024.0;
    String total = "        total " + pkts + "pkt " + String.format(java.util.Locale.US, "%.1f", kb) + "KB ("
        + String.format(java.util.Locale.US, "%.1f", pkts * 214 / 1024.0) + "KB +IP hdr) @avg=64.0Kbps/85.6Kbps\n";
    return "[" + str(call, "stateText") + "] To: sip:" + str(call, "called") + "\n"
        + String.format(java.util.Locale.US, "  Call time: %02dh:%02dm:%02ds.%03dms, 1st res in 100 ms, conn in %d ms\n",
            ms / 3600000, ms / 60000 % 60, ms / 1000 % 60, ms % 1000, ANSWER_AFTER_MS)
        + "  #0 audio PCMA @8kHz, sendrecv, peer=127.0.0.1:4000\n"
        + "     RX pt=8, last update:00h:00m:00.020s ago\n" + total
        + "        pkt loss=0 (0.0%), discrd=0 (0.0%), dup=0 (0.0%), reord=0 (0.0%)\n"
        + "              (msec)    min     avg     max     last    dev\n"
        + "        loss period:   0.000   0.000   0.000   0.000   0.000\n"
        + "        jitter     :   0.125   1.250   3.000   0.500   0.400\n"
        + "     TX pt=8, ptime=20, last update:00h:00m:00.020s ago\n" + total
        + "        pkt loss=0 (0.0%), dup=0 (0.0%), reorder=0 (0.0%)\n";
  }

  // ---------------------------------------------------------------- PhoneSDK

  public static long new_PhoneSDK(long listenerPtr, PhoneEventListener listener) {
    long p = alloc("PhoneSDK");
    Sdk s = new Sdk();
    if (listener != null) {
      s.listeners.add(listener);
    }
    put(p, "sdk", s);
    return p;
  }

  public static void delete_PhoneSDK(long p) {
    free(p);
  }

  /**
   * Keeps a strong Java reference in the table and ignores both flags, so the peer stays reachable
   * until its handle is freed. SWIG's director connect instead holds the Java object by a weak or
   * strong global reference, as those flags say.
   */
  public static void PhoneSDK_director_connect(PhoneSDK self, long p, boolean own, boolean upcall) {
    connect(p, self);
  }

  /**
   * Does nothing here, unlike SWIG's generated code, which switches the director's hold on the
   * Java object between a weak and a strong global reference.
   */
  public static void PhoneSDK_change_ownership(PhoneSDK self, long p, boolean own) {
  }

  public static void PhoneSDK_addEventListener(long p, PhoneSDK self, long lp, PhoneEventListener l) {
    Sdk s = sdk(p);
    synchronized (s) {
      if (l != null && !s.listeners.contains(l)) {
        s.listeners.add(l);
      }
    }
  }

  public static void PhoneSDK_removeEventListener(long p, PhoneSDK self, long lp, PhoneEventListener l) {
    Sdk s = sdk(p);
    synchronized (s) {
      s.listeners.remove(l);
    }
  }

  public static int PhoneSDK_init(long p, PhoneSDK self, long infoPtr, PhoneInfo info) {
    if (infoPtr == 0) {
      return err(ErrorCodeType.NULL_PARAM);
    }
    Sdk s = sdk(p);
    s.initialized = true;
    Object writer = at(infoPtr).f.get("m_pPhoneLogWriter");
    Native w = writer == null ? null : heap.get((Long) writer);
    s.writer = w != null && w.peer instanceof AbstractPhoneLogWriter ? (AbstractPhoneLogWriter) w.peer : null;
    log(s, PjsipLogLevel.INFO, "pjsua version 2 for " + System.getProperty("os.arch") + " initialized, transport "
        + SDKTransportConfig.swigToEnum(num(infoPtr, "sdkTransportConfig")));
    return register(s, member(infoPtr, "sipAccountInfo", "SipAccountInfo"));
  }

  public static int PhoneSDK_updateRegisterAccount(long p, PhoneSDK self, long accountPtr, SipAccountInfo account) {
    Sdk s = sdk(p);
    if (!s.initialized) {
      return err(ErrorCodeType.RSN_DEVICE_NO_READY);
    }
    return register(s, accountPtr);
  }

  public static boolean PhoneSDK_destroy(long p, PhoneSDK self) {
    Sdk s = sdk(p);
    List<Long> calls;
    synchronized (s) {
      calls = new ArrayList<Long>(s.calls);
    }
    for (Long c : calls) {
      endCall(s, c, HangupStatus.NORMAL, 200);
    }
    if (s.registered) {
      signal(s, true, "REGISTER", 0, 0);
      log(s, PjsipLogLevel.INFO, "sip:" + acc(s, "account") + ": unregistration sent");
    }
    s.registered = false;
    s.initialized = false;
    s.writer = null;
    return true;
  }

  public static void PhoneSDK_registerThread(long p, PhoneSDK self) {
  }

  public static boolean PhoneSDK_ipAddressChanged(long p, PhoneSDK self) {
    Sdk s = sdk(p);
    if (!s.registered) {
      return false;
    }
    log(s, PjsipLogLevel.INFO, "IP address change detected, re-registering");
    signal(s, true, "REGISTER", 0, 0);
    signal(s, false, "REGISTER", 200, 0);
    return true;
  }

  /**
   * Any non-empty callee rings after ALERTING_AFTER_MS and answers after ANSWER_AFTER_MS, so no
   * number is ever busy, unknown or left unanswered, as a real SIP far end may be. A hang-up
   * before a timer fires cancels its effect, because each timer first looks the call up by its
   * UUID and returns when it is gone.
   */
  public static long PhoneSDK_call(long p, PhoneSDK self, String callee, String displayNum, String businessID) {
    final Sdk s = sdk(p);
    if (!s.registered) {
      return errAndUuid(ErrorCodeType.RSN_LINK_NOT_UP, "");
    }
    if (callee == null || callee.isEmpty()) {
      return errAndUuid(ErrorCodeType.NULL_PARAM, "");
    }
    final long call = alloc("PhoneCallInfo");
    String uuid = UUID.randomUUID().toString();
    put(call, "clientUUID", uuid);
    put(call, "isUAC", true);
    put(call, "calling", acc(s, "account"));
    put(call, "called", callee);
    put(call, "account", acc(s, "account"));
    put(call, "uui", businessID == null ? "" : businessID);
    synchronized (s) {
      put(call, "pjsipCallId", s.calls.size());
      s.calls.add(call);
    }
    setCallState(s, call, CallState.CALLING);
    signal(s, true, "INVITE", 0, call);
    dispatch(s, callEvent("OriginatedCallEvent", call), false);
    later(ALERTING_AFTER_MS, new Runnable() {
      @Override
      public void run() {
        if (findCall(s, str(call, "clientUUID")) == 0) {
          return;
        }
        signal(s, false, "INVITE", 180, call);
        setCallState(s, call, CallState.EARLY);
        dispatch(s, callEvent("AlertingEvent", call), false);
      }
    });
    later(ANSWER_AFTER_MS, new Runnable() {
      @Override
      public void run() {
        if (findCall(s, str(call, "clientUUID")) == 0) {
          return;
        }
        signal(s, false, "INVITE", 200, call);
        setCallState(s, call, CallState.CONFIRMED);
        dispatch(s, callEvent("ConnectCallEvent", call), false);
      }
    });
    return errAndUuid(ErrorCodeType.SUCCESS, uuid);
  }

  public static long PhoneSDK_answer(long p, PhoneSDK self) {
    Sdk s = sdk(p);
    long call = firstCall(s, CallState.INCOMING);
    if (call == 0) {
      return errAndUuid(ErrorCodeType.RSN_CALL_STATE_ERROR, "");
    }
    signal(s, true, "INVITE", 200, call);
    setCallState(s, call, CallState.CONFIRMED);
    long e = callEvent("ConnectCallEvent", call);
    put(e, "isOwerAnswer", true);
    dispatch(s, e, false);
    return errAndUuid(ErrorCodeType.SUCCESS, str(call, "clientUUID"));
  }

  public static int PhoneSDK_hangup__SWIG_0(long p, PhoneSDK self, String id) {
    Sdk s = sdk(p);
    long call = findCall(s, id);
    if (call == 0) {
      return err(ErrorCodeType.RSN_INVALID_CALL_ID);
    }
    boolean ringing = num(call, "callState") == CallState.INCOMING.swigValue();
    signal(s, true, ringing ? "INVITE" : "BYE", ringing ? 603 : 0, call);
    endCall(s, call, ringing ? HangupStatus.REJECT : HangupStatus.NORMAL, ringing ? 603 : 200);
    return err(ErrorCodeType.SUCCESS);
  }

  public static int PhoneSDK_hangup__SWIG_1(long p, PhoneSDK self) {
    long call = firstCall(sdk(p), null);
    return call == 0 ? err(ErrorCodeType.RSN_INVALID_CALL_ID) : PhoneSDK_hangup__SWIG_0(p, self, str(call, "clientUUID"));
  }

  private static int changeHold(long p, String id, CallState from, CallState to, String event) {
    Sdk s = sdk(p);
    long call = id == null ? firstCall(s, from) : findCall(s, id);
    if (call == 0) {
      return err(ErrorCodeType.RSN_INVALID_CALL_ID);
    }
    if (num(call, "callState") != from.swigValue()) {
      return err(ErrorCodeType.RSN_CALL_STATE_ERROR);
    }
    signal(s, true, "INVITE", 0, call);
    setCallState(s, call, to);
    dispatch(s, callEvent(event, call), false);
    return err(ErrorCodeType.SUCCESS);
  }

  public static int PhoneSDK_hold__SWIG_1(long p, PhoneSDK self, String id) {
    return changeHold(p, id, CallState.CONFIRMED, CallState.HELD, "HoldCallEvent");
  }

  public static int PhoneSDK_hold__SWIG_0(long p, PhoneSDK self) {
    return changeHold(p, null, CallState.CONFIRMED, CallState.HELD, "HoldCallEvent");
  }

  public static int PhoneSDK_retrieve__SWIG_1(long p, PhoneSDK self, String id) {
    return changeHold(p, id, CallState.HELD, CallState.CONFIRMED, "RetrieveCallEvent");
  }

  public static int PhoneSDK_retrieve__SWIG_0(long p, PhoneSDK self) {
    return changeHold(p, null, CallState.HELD, CallState.CONFIRMED, "RetrieveCallEvent");
  }

  public static int PhoneSDK_setMute(long p, PhoneSDK self, int muteType) {
    sdk(p).mute = muteType;
    return err(ErrorCodeType.SUCCESS);
  }

  public static int PhoneSDK_sendDTMF(long p, PhoneSDK self, String digits) {
    Sdk s = sdk(p);
    long call = firstCall(s, CallState.CONFIRMED);
    if (call == 0) {
      return err(ErrorCodeType.RSN_CALL_STATE_ERROR);
    }
    if (digits == null || !digits.matches("[0-9*#A-Da-d]+")) {
      return err(ErrorCodeType.NULL_PARAM);
    }
    put(call, "dtmf", str(call, "dtmf") + digits);
    return err(ErrorCodeType.SUCCESS);
  }

  public static long PhoneSDK_getAllCallInfo(long p, PhoneSDK self) {
    Sdk s = sdk(p);
    long v = alloc("PhoneCallInfoVector");
    synchronized (s) {
      at(v).items.addAll(s.calls);
    }
    return v;
  }

  public static long PhoneSDK_getCurrentCallInfo(long p, PhoneSDK self) {
    Sdk s = sdk(p);
    long call = firstCall(s, CallState.CONFIRMED);
    return call != 0 ? call : firstCall(s, null);
  }

  public static long PhoneSDK_getPhoneCallInfo(long p, PhoneSDK self, String id) {
    return findCall(sdk(p), id);
  }

  public static String PhoneSDK_getCallDump(long p, PhoneSDK self, String id) {
    long call = findCall(sdk(p), id);
    return call == 0 ? "" : dump(call);
  }

  public static int PhoneSDK_getRxCount(long p, PhoneSDK self) {
    long call = firstCall(sdk(p), CallState.CONFIRMED);
    return call == 0 ? 0 : (int) packets(call);
  }

  public static int PhoneSDK_getVolume(long p, PhoneSDK self, int mediaType) {
    Integer v = sdk(p).volumes.get(mediaType);
    return v == null ? 100 : v;
  }

  public static int PhoneSDK_setVolume(long p, PhoneSDK self, int mediaType, int volume) {
    sdk(p).volumes.put(mediaType, volume);
    return err(ErrorCodeType.SUCCESS);
  }

  public static int PhoneSDK_getMediaRoute(long p, PhoneSDK self) {
    return sdk(p).mediaRoute;
  }

  public static int PhoneSDK_setMediaRoute(long p, PhoneSDK self, int route) {
    sdk(p).mediaRoute = route;
    return err(ErrorCodeType.SUCCESS);
  }

  public static void PhoneSDK_setECConfig(long p, PhoneSDK self, int options, int tailLen) {
    sdk(p).ecOptions = options;
    sdk(p).ecTailLen = tailLen;
  }

  public static int PhoneSDK_getECConfigOptions(long p, PhoneSDK self) {
    return sdk(p).ecOptions;
  }

  public static int PhoneSDK_getECConfigTailLen(long p, PhoneSDK self) {
    return sdk(p).ecTailLen;
  }

  public static long PhoneSDK_getCodecEnum(long p, PhoneSDK self) {
    long v = alloc("CodecIdVector");
    at(v).items.add("PCMA/8000/1");
    at(v).items.add("PCMU/8000/1");
    return v;
  }

  public static long PhoneSDK_transfer__SWIG_1(long p, PhoneSDK self, String id, String dst, String clientID) {
    return errAndUuid(findCall(sdk(p), id) == 0 ? ErrorCodeType.RSN_INVALID_CALL_ID : ErrorCodeType.SERVICE_UNAVAILABLE, "");
  }

  public static int PhoneSDK_transfer__SWIG_2(long p, PhoneSDK self, String id, String dst) {
    return err(findCall(sdk(p), id) == 0 ? ErrorCodeType.RSN_INVALID_CALL_ID : ErrorCodeType.SERVICE_UNAVAILABLE);
  }

  public static int PhoneSDK_transfer__SWIG_0(long p, PhoneSDK self) {
    return err(ErrorCodeType.SERVICE_UNAVAILABLE);
  }

  public static int PhoneSDK_conference__SWIG_1(long p, PhoneSDK self, String src, String dst) {
    return err(findCall(sdk(p), src) == 0 || findCall(sdk(p), dst) == 0 ? ErrorCodeType.RSN_INVALID_CALL_ID : ErrorCodeType.SERVICE_UNAVAILABLE);
  }

  public static int PhoneSDK_conference__SWIG_0(long p, PhoneSDK self) {
    return err(ErrorCodeType.SERVICE_UNAVAILABLE);
  }

  public static void PhoneSDK_codecSetPriority(long p, PhoneSDK self, String codecs) {
    put(p, "codecs", codecs);
  }

  public static void PhoneSDK_setDataPath(long p, PhoneSDK self, String path) {
    put(p, "dataPath", path);
  }

  public static void PhoneSDK_setRingback(long p, PhoneSDK self, int type, boolean enable) {
    put(p, "ringback" + type, enable);
  }

  public static int PhoneSDK_playVoice(long p, PhoneSDK self, String path, int opt) {
    return err(path != null && new java.io.File(path).isFile() ? ErrorCodeType.SUCCESS : ErrorCodeType.NULL_PARAM);
  }

  /** An event handed in from Java goes out to the listeners like the stack's own. */
  public static void PhoneSDK_handleEvent(long p, PhoneSDK self, long e, PhoneEvent event) {
    Sdk s = sdk(p);
    List<PhoneEventListener> ls;
    synchronized (s) {
      ls = new ArrayList<PhoneEventListener>(s.listeners);
    }
    for (PhoneEventListener l : ls) {
      l.handleEvent(event);
    }
  }

  public static void PhoneSDK_trackOperationExceptionMethod(long p, PhoneSDK self, int id) {
  }

  /** Transfer, consultation and invitation need a server-side feature this stack does not offer. */
  public static long PhoneSDK_complexTransfer(long p, PhoneSDK self, String callee, String display, String business) {
    return errAndUuid(ErrorCodeType.SERVICE_UNAVAILABLE, "");
  }

  public static int PhoneSDK_consultation(long p, PhoneSDK self, String mainCallID, String display, String business) {
    return err(ErrorCodeType.SERVICE_UNAVAILABLE);
  }

  public static int PhoneSDK_invite(long p, PhoneSDK self, String clientUUID, String to, String refer) {
    return err(ErrorCodeType.SERVICE_UNAVAILABLE);
  }

  /** Audio only: the video calls do nothing. */
  public static void PhoneSDK_showVideoWindow(long p, PhoneSDK self, long window) {
  }

  public static void PhoneSDK_hideVideoWindow(long p, PhoneSDK self) {
  }

  public static void PhoneSDK_startVideoPreview(long p, PhoneSDK self, long window) {
  }

  public static void PhoneSDK_stopVideoPreview(long p, PhoneSDK self) {
  }

  // ---------------------------------------------------------------- director base classes

  public static void PhoneEventListener_handleEvent(long p, PhoneEventListener self, long e, PhoneEvent event) {
  }

  public static void PhoneEventListener_handleEventSwigExplicitPhoneEventListener(long p, PhoneEventListener self, long e, PhoneEvent event) {
  }

  public static void PhoneEventListener_handleSipSignalEvent(long p, PhoneEventListener self, long e, PhoneEvent event) {
  }

  public static void PhoneEventListener_handleSipSignalEventSwigExplicitPhoneEventListener(long p, PhoneEventListener self, long e, PhoneEvent event) {
  }

  public static void PhoneEventListener_notifyRegState(long p, PhoneEventListener self, int code, String text, int expire) {
  }

  public static void PhoneEventListener_notifyRegStateSwigExplicitPhoneEventListener(long p, PhoneEventListener self, int code, String text, int expire) {
  }

  public static void AbstractPhoneLogWriter_write(long p, AbstractPhoneLogWriter self, int level, int pjLevel, String point, String info) {
  }

  public static void AbstractPhoneLogWriter_writeSwigExplicitAbstractPhoneLogWriter(long p, AbstractPhoneLogWriter self, int level, int pjLevel, String point, String info) {
  }

  public static long new_AbstractPhoneLogWriter(int console, int file, int sub, String sdCardPath) {
    long p = alloc("AbstractPhoneLogWriter");
    put(p, "consoleLogLevel", console);
    put(p, "logLevel", file);
    put(p, "msgLogLevel", sub);
    put(p, "sdCardPath", sdCardPath);
    return p;
  }

  public static long new_AbstractPhoneEvent(int eventId) {
    long p = alloc("AbstractPhoneEvent");
    put(p, "eventId", eventId);
    return p;
  }

  // ---------------------------------------------------------------- vectors, Date, enum names

  public static long new_PhoneCallInfoVector__SWIG_1(long n) {
    // The size argument is ignored and the vector starts empty, unlike the std::vector size
    // constructor SWIG wraps, which makes that many default elements. For example, a size of 3
    // gives isEmpty true here, not a size of 3.
    return alloc("PhoneCallInfoVector");
  }

  public static long PhoneCallInfoVector_size(long p, PhoneCallInfoVector self) {
    return at(p).items.size();
  }

  /**
   * Always equal to size, whereas a std::vector's capacity can exceed its size, for example after
   * reserve.
   */
  public static long PhoneCallInfoVector_capacity(long p, PhoneCallInfoVector self) {
    return at(p).items.size();
  }

  /**
   * A no-op, so capacity stays at size, whereas std::vector::reserve(n) raises capacity to at
   * least n.
   */
  public static void PhoneCallInfoVector_reserve(long p, PhoneCallInfoVector self, long n) {
  }

  public static boolean PhoneCallInfoVector_isEmpty(long p, PhoneCallInfoVector self) {
    return at(p).items.isEmpty();
  }

  public static void PhoneCallInfoVector_clear(long p, PhoneCallInfoVector self) {
    at(p).items.clear();
  }

  public static void PhoneCallInfoVector_add(long p, PhoneCallInfoVector self, long x, PhoneCallInfo info) {
    at(p).items.add(x);
  }

  public static long PhoneCallInfoVector_get(long p, PhoneCallInfoVector self, int i) {
    return (Long) at(p).items.get(i);
  }

  public static void PhoneCallInfoVector_set(long p, PhoneCallInfoVector self, int i, long x, PhoneCallInfo info) {
    at(p).items.set(i, x);
  }

  /**
   * As with PhoneCallInfoVector, the size argument is ignored and the vector starts empty.
   */
  public static long new_CodecIdVector__SWIG_1(long n) {
    return alloc("CodecIdVector");
  }

  public static long CodecIdVector_size(long p, CodecIdVector self) {
    return at(p).items.size();
  }

  /**
   * Equals size, and reserve below does nothing, unlike std::vector.
   */
  public static long CodecIdVector_capacity(long p, CodecIdVector self) {
    return at(p).items.size();
  }

  public static void CodecIdVector_reserve(long p, CodecIdVector self, long n) {
  }

  public static boolean CodecIdVector_isEmpty(long p, CodecIdVector self) {
    return at(p).items.isEmpty();
  }

  public static void CodecIdVector_clear(long p, CodecIdVector self) {
    at(p).items.clear();
  }

  public static void CodecIdVector_add(long p, CodecIdVector self, String x) {
    at(p).items.add(x);
  }

  public static String CodecIdVector_get(long p, CodecIdVector self, int i) {
    return (String) at(p).items.get(i);
  }

  public static void CodecIdVector_set(long p, CodecIdVector self, int i, String x) {
    at(p).items.set(i, x);
  }

  public static long new_Date() {
    long p = alloc("Date");
    put(p, "time", (int) (System.currentTimeMillis() / 1000));
    return p;
  }

  public static void Date_getCurrentTime(long stringPtr) {
  }

  public static boolean Date_after(long p, Date self, long w, Date when) {
    return num(p, "time") > num(w, "time");
  }

  public static boolean Date_before(long p, Date self, long w, Date when) {
    return num(p, "time") < num(w, "time");
  }

  public static void Date_currentTime(long p, Date self) {
    put(p, "time", (int) (System.currentTimeMillis() / 1000));
  }

  public static void Date_dateString(long p, Date self, String time, int maxsize) {
  }

  public static int Date_getSec(long p, Date self) {
    return num(p, "time") % 60;
  }

  public static int Date_getTime(long p, Date self) {
    return num(p, "time");
  }

  public static void Date_setTime(long p, Date self, int time) {
    put(p, "time", time);
  }

  public static void Date_timeString(long p, Date self, String time, int maxsize) {
  }

  public static void EnumToString_Destroy() {
  }

  public static String EnumToString_GetStringAudioMediaConfType(int v) {
    return String.valueOf(v);
  }

  public static String EnumToString_GetStringCallState(int v) {
    return CallState.swigToEnum(v).name();
  }

  public static String EnumToString_GetStringComunicationState(int v) {
    return ComunicationState.swigToEnum(v).name();
  }

  public static String EnumToString_GetStringErrorCodeType(int v) {
    return ErrorCodeType.swigToEnum(v).name();
  }

  public static String EnumToString_GetStringEventIdType(int v) {
    return EventIdType.swigToEnum(v).name();
  }

  public static String EnumToString_GetStringHangupStatus(int v) {
    return HangupStatus.swigToEnum(v).name();
  }

  public static String EnumToString_GetStringInvCallState(int v) {
    return String.valueOf(v);
  }

  public static String EnumToString_GetStringMediaRoute(int v) {
    return MediaRoute.swigToEnum(v).name();
  }

  public static String EnumToString_GetStringMediaType(int v) {
    return MediaType.swigToEnum(v).name();
  }

  public static String EnumToString_GetStringMethodIdType(int v) {
    return MethodIdType.swigToEnum(v).name();
  }

  public static String EnumToString_GetStringMuteType(int v) {
    return MuteType.swigToEnum(v).name();
  }

  public static String EnumToString_GetStringOperationType(int v) {
    return OperationType.swigToEnum(v).name();
  }

  public static String EnumToString_GetStringPjsipLogLevel(int v) {
    return PjsipLogLevel.swigToEnum(v).name();
  }

  public static String EnumToString_GetStringRingbackOccurType(int v) {
    return RingbackOccurType.swigToEnum(v).name();
  }

  public static String EnumToString_GetStringStatusCode(int v) {
    return String.valueOf(v);
  }

  // ---------------------------------------------------------------- generated from the proxies:
  // constructors, destructors, casts, director links, field accessors and enum values

  public static long AbstractPhoneEvent_SWIGUpcast(long a0) {
    return a0;
  }

  public static void delete_AbstractPhoneEvent(long a0) {
    free(a0);
  }

  /**
   * Both flags are ignored here too, as in PhoneSDK_director_connect.
   */
  public static void AbstractPhoneEvent_director_connect(AbstractPhoneEvent a0, long a1, boolean a2, boolean a3) {
    connect(a1, a0);
  }

  public static String AbstractPhoneEvent_toString(long a0, AbstractPhoneEvent a1) {
    return describe(a0);
  }

  public static String AbstractPhoneEvent_toStringSwigExplicitAbstractPhoneEvent(long a0, AbstractPhoneEvent a1) {
    return describe(a0);
  }

  public static String AbstractPhoneEvent_getClientUUID(long a0, AbstractPhoneEvent a1) {
    return str(a0, "clientUUID");
  }

  public static String AbstractPhoneEvent_getClientUUIDSwigExplicitAbstractPhoneEvent(long a0, AbstractPhoneEvent a1) {
    return str(a0, "clientUUID");
  }

  public static int AbstractPhoneEvent_getEventId(long a0, AbstractPhoneEvent a1) {
    return eventId(a0);
  }

  public static int AbstractPhoneEvent_getEventIdSwigExplicitAbstractPhoneEvent(long a0, AbstractPhoneEvent a1) {
    return eventId(a0);
  }

  public static void AbstractPhoneEvent_clientUUID_set(long a0, AbstractPhoneEvent a1, String a2) {
    put(a0, "clientUUID", a2);
  }

  /**
   * Ownership changes are ignored, as in PhoneSDK_change_ownership.
   */
  public static void AbstractPhoneEvent_change_ownership(AbstractPhoneEvent a0, long a1, boolean a2) {
    
  }

  public static void delete_AbstractPhoneLogWriter(long a0) {
    free(a0);
  }

  /**
   * Both flags are ignored; PhoneSDK_init finds the writer through the peer stored here.
   */
  public static void AbstractPhoneLogWriter_director_connect(AbstractPhoneLogWriter a0, long a1, boolean a2, boolean a3) {
    connect(a1, a0);
  }

  public static int AbstractPhoneLogWriter_getConsoleLogLevel(long a0, AbstractPhoneLogWriter a1) {
    return num(a0, "consoleLogLevel");
  }

  public static int AbstractPhoneLogWriter_getLogLevel(long a0, AbstractPhoneLogWriter a1) {
    return num(a0, "logLevel");
  }

  public static int AbstractPhoneLogWriter_getMsgLogLevel(long a0, AbstractPhoneLogWriter a1) {
    return num(a0, "msgLogLevel");
  }

  public static String AbstractPhoneLogWriter_getSdCardPath(long a0, AbstractPhoneLogWriter a1) {
    return str(a0, "sdCardPath");
  }

  /**
   * Ownership changes are ignored, as in PhoneSDK_change_ownership.
   */
  public static void AbstractPhoneLogWriter_change_ownership(AbstractPhoneLogWriter a0, long a1, boolean a2) {
    
  }

  public static long AlertingEvent_SWIGUpcast(long a0) {
    return a0;
  }

  public static void delete_AlertingEvent(long a0) {
    free(a0);
  }

  public static long new_AlertingEvent() {
    return newEvent("AlertingEvent");
  }

  public static long AlertingEvent_typeCastPhoneEvent(long a0, PhoneEvent a1) {
    return cast(a0, "AlertingEvent");
  }

  public static String AlertingEvent_called_get(long a0, AlertingEvent a1) {
    return str(a0, "called");
  }

  public static String AlertingEvent_calling_get(long a0, AlertingEvent a1) {
    return str(a0, "calling");
  }

  public static String AlertingEvent_deviceID_get(long a0, AlertingEvent a1) {
    return str(a0, "deviceID");
  }

  public static void AlertingEvent_called_set(long a0, AlertingEvent a1, String a2) {
    put(a0, "called", a2);
  }

  public static void AlertingEvent_calling_set(long a0, AlertingEvent a1, String a2) {
    put(a0, "calling", a2);
  }

  public static void AlertingEvent_deviceID_set(long a0, AlertingEvent a1, String a2) {
    put(a0, "deviceID", a2);
  }

  public static String AlertingEvent_toString(long a0, AlertingEvent a1) {
    return describe(a0);
  }

  public static long CallStateChangeEvent_SWIGUpcast(long a0) {
    return a0;
  }

  public static void delete_CallStateChangeEvent(long a0) {
    free(a0);
  }

  public static long new_CallStateChangeEvent() {
    return newEvent("CallStateChangeEvent");
  }

  public static long CallStateChangeEvent_typeCastPhoneEvent(long a0, PhoneEvent a1) {
    return cast(a0, "CallStateChangeEvent");
  }

  public static String CallStateChangeEvent_currentState_get(long a0, CallStateChangeEvent a1) {
    return str(a0, "currentState");
  }

  public static String CallStateChangeEvent_stateChageTime_get(long a0, CallStateChangeEvent a1) {
    return str(a0, "stateChageTime");
  }

  public static void CallStateChangeEvent_currentState_set(long a0, CallStateChangeEvent a1, String a2) {
    put(a0, "currentState", a2);
  }

  public static void CallStateChangeEvent_stateChageTime_set(long a0, CallStateChangeEvent a1, String a2) {
    put(a0, "stateChageTime", a2);
  }

  public static String CallStateChangeEvent_toString(long a0, CallStateChangeEvent a1) {
    return describe(a0);
  }

  public static void delete_CodecIdVector(long a0) {
    free(a0);
  }

  public static long new_CodecIdVector__SWIG_0() {
    return alloc("CodecIdVector");
  }

  public static long ComunicationEvent_SWIGUpcast(long a0) {
    return a0;
  }

  public static void delete_ComunicationEvent(long a0) {
    free(a0);
  }

  public static long new_ComunicationEvent() {
    return newEvent("ComunicationEvent");
  }

  public static long ComunicationEvent_typeCastPhoneEvent(long a0, PhoneEvent a1) {
    return cast(a0, "ComunicationEvent");
  }

  public static int ComunicationEvent_comunicationState_get(long a0, ComunicationEvent a1) {
    return num(a0, "comunicationState");
  }

  public static String ComunicationEvent_message_get(long a0, ComunicationEvent a1) {
    return str(a0, "message");
  }

  public static void ComunicationEvent_comunicationState_set(long a0, ComunicationEvent a1, int a2) {
    put(a0, "comunicationState", a2);
  }

  public static void ComunicationEvent_message_set(long a0, ComunicationEvent a1, String a2) {
    put(a0, "message", a2);
  }

  public static String ComunicationEvent_toString(long a0, ComunicationEvent a1) {
    return describe(a0);
  }

  public static long ConnectCallEvent_SWIGUpcast(long a0) {
    return a0;
  }

  public static void delete_ConnectCallEvent(long a0) {
    free(a0);
  }

  public static long new_ConnectCallEvent() {
    return newEvent("ConnectCallEvent");
  }

  public static long ConnectCallEvent_typeCastPhoneEvent(long a0, PhoneEvent a1) {
    return cast(a0, "ConnectCallEvent");
  }

  public static String ConnectCallEvent_called_get(long a0, ConnectCallEvent a1) {
    return str(a0, "called");
  }

  public static String ConnectCallEvent_calling_get(long a0, ConnectCallEvent a1) {
    return str(a0, "calling");
  }

  public static String ConnectCallEvent_deviceID_get(long a0, ConnectCallEvent a1) {
    return str(a0, "deviceID");
  }

  public static int ConnectCallEvent_isOwerAnswer_get(long a0, ConnectCallEvent a1) {
    return num(a0, "isOwerAnswer");
  }

  public static void ConnectCallEvent_called_set(long a0, ConnectCallEvent a1, String a2) {
    put(a0, "called", a2);
  }

  public static void ConnectCallEvent_calling_set(long a0, ConnectCallEvent a1, String a2) {
    put(a0, "calling", a2);
  }

  public static void ConnectCallEvent_deviceID_set(long a0, ConnectCallEvent a1, String a2) {
    put(a0, "deviceID", a2);
  }

  public static void ConnectCallEvent_isOwerAnswer_set(long a0, ConnectCallEvent a1, int a2) {
    put(a0, "isOwerAnswer", a2);
  }

  public static String ConnectCallEvent_toString(long a0, ConnectCallEvent a1) {
    return describe(a0);
  }

  public static void delete_Date(long a0) {
    free(a0);
  }

  public static long DisconnectEvent_SWIGUpcast(long a0) {
    return a0;
  }

  public static long DisconnectEvent_typeCastPhoneEvent(long a0, PhoneEvent a1) {
    return cast(a0, "DisconnectEvent");
  }

  public static void delete_DisconnectEvent(long a0) {
    free(a0);
  }

  public static long new_DisconnectEvent() {
    return newEvent("DisconnectEvent");
  }

  public static String DisconnectEvent_called_get(long a0, DisconnectEvent a1) {
    return str(a0, "called");
  }

  public static String DisconnectEvent_calling_get(long a0, DisconnectEvent a1) {
    return str(a0, "calling");
  }

  public static int DisconnectEvent_codeNumber_get(long a0, DisconnectEvent a1) {
    return num(a0, "codeNumber");
  }

  public static String DisconnectEvent_deviceID_get(long a0, DisconnectEvent a1) {
    return str(a0, "deviceID");
  }

  public static boolean DisconnectEvent_flag_get(long a0, DisconnectEvent a1) {
    return bool(a0, "flag");
  }

  public static int DisconnectEvent_hangupStatus_get(long a0, DisconnectEvent a1) {
    return num(a0, "hangupStatus");
  }

  public static String DisconnectEvent_reason_get(long a0, DisconnectEvent a1) {
    return str(a0, "reason");
  }

  public static void DisconnectEvent_called_set(long a0, DisconnectEvent a1, String a2) {
    put(a0, "called", a2);
  }

  public static void DisconnectEvent_calling_set(long a0, DisconnectEvent a1, String a2) {
    put(a0, "calling", a2);
  }

  public static void DisconnectEvent_codeNumber_set(long a0, DisconnectEvent a1, int a2) {
    put(a0, "codeNumber", a2);
  }

  public static void DisconnectEvent_deviceID_set(long a0, DisconnectEvent a1, String a2) {
    put(a0, "deviceID", a2);
  }

  public static void DisconnectEvent_flag_set(long a0, DisconnectEvent a1, boolean a2) {
    put(a0, "flag", a2);
  }

  public static void DisconnectEvent_hangupStatus_set(long a0, DisconnectEvent a1, int a2) {
    put(a0, "hangupStatus", a2);
  }

  public static void DisconnectEvent_reason_set(long a0, DisconnectEvent a1, String a2) {
    put(a0, "reason", a2);
  }

  public static String DisconnectEvent_toString(long a0, DisconnectEvent a1) {
    return describe(a0);
  }

  public static long DumpEvent_SWIGUpcast(long a0) {
    return a0;
  }

  public static long DumpEvent_typeCastPhoneEvent(long a0, PhoneEvent a1) {
    return cast(a0, "DumpEvent");
  }

  public static void delete_DumpEvent(long a0) {
    free(a0);
  }

  public static long new_DumpEvent() {
    return newEvent("DumpEvent");
  }

  public static String DumpEvent_dumpInfo_get(long a0, DumpEvent a1) {
    return str(a0, "dumpInfo");
  }

  public static boolean DumpEvent_flag_get(long a0, DumpEvent a1) {
    return bool(a0, "flag");
  }

  public static void DumpEvent_dumpInfo_set(long a0, DumpEvent a1, String a2) {
    put(a0, "dumpInfo", a2);
  }

  public static void DumpEvent_flag_set(long a0, DumpEvent a1, boolean a2) {
    put(a0, "flag", a2);
  }

  public static String DumpEvent_toString(long a0, DumpEvent a1) {
    return describe(a0);
  }

  public static void delete_EchoConfig(long a0) {
    free(a0);
  }

  public static long new_EchoConfig() {
    return alloc("EchoConfig");
  }

  public static int EchoConfig_options_get(long a0, EchoConfig a1) {
    return num(a0, "options");
  }

  public static int EchoConfig_tailLen_get(long a0, EchoConfig a1) {
    return num(a0, "tailLen");
  }

  public static void EchoConfig_options_set(long a0, EchoConfig a1, int a2) {
    put(a0, "options", a2);
  }

  public static void EchoConfig_tailLen_set(long a0, EchoConfig a1, int a2) {
    put(a0, "tailLen", a2);
  }

  public static void delete_EnumToString(long a0) {
    free(a0);
  }

  public static long new_EnumToString() {
    return alloc("EnumToString");
  }

  public static int RSN_EXIST_STATION_LOGIN_get() {
    return 0;
  }

  public static int RSN_EXIST_AGENT_LOGIN_get() {
    return 1;
  }

  public static int RSN_INVALID_STATION_NO_get() {
    return 2;
  }

  public static int RSN_INVALID_AGENT_NO_get() {
    return 3;
  }

  public static int RSN_INVALID_STATION_STATE_get() {
    return 4;
  }

  public static int RSN_UNKNOWED_LOGIN_ERR_get() {
    return 5;
  }

  public static int RSN_WRONG_AGENT_PASSWORD_get() {
    return 6;
  }

  public static int RSN_MONITOR_DEVICE_ERROR_get() {
    return 7;
  }

  public static int RSN_INVALID_CALL_ID_get() {
    return 8;
  }

  public static int RSN_INVALID_CONNECTION_get() {
    return 9;
  }

  public static int RSN_DEVICE_NO_READY_get() {
    return 10;
  }

  public static int RSN_FUNCTION_TIMEOUT_get() {
    return 11;
  }

  public static int RSN_CALL_STATE_ERROR_get() {
    return 12;
  }

  public static int RSN_SEND_EVENT_ERROR_get() {
    return 13;
  }

  public static int RSN_MAX_DEVICEID_LENGTH_get() {
    return 14;
  }

  public static int RSN_ERROR_FUNCTION_CODE_get() {
    return 15;
  }

  public static int RSN_FUNCTION_RESPOND_TIMEOUT_get() {
    return 16;
  }

  public static int RSN_NO_DEFINE_FUNCTIONSTEP_get() {
    return 17;
  }

  public static int DESTROYING_CLIENT_get() {
    return 18;
  }

  public static int RSN_DBSERVER_ERROR_get() {
    return 19;
  }

  public static int RSN_LINK_NOT_UP_get() {
    return 20;
  }

  public static int RSN_EXCEPTION_EXIT_get() {
    return 21;
  }

  public static int RSN_IS_SENDING_get() {
    return 22;
  }

  public static int RSN_ISNOT_RESPOND_get() {
    return 23;
  }

  public static int SWITCHING_NETWORK_get() {
    return 24;
  }

  public static int NULL_PARAM_get() {
    return 25;
  }

  public static int CALL_EXISTS_get() {
    return 26;
  }

  public static int RSN_NOT_FOUND_get() {
    return 27;
  }

  public static int RSN_BUSY_HERE_get() {
    return 28;
  }

  public static int RSN_SC_DECLINE_get() {
    return 29;
  }

  public static int RSN_SUCCESS_ALERTING_get() {
    return 30;
  }

  public static int RSN_SUCCESS_CONNECTED_get() {
    return 31;
  }

  public static int REGISTER_FAILED_get() {
    return 32;
  }

  public static int ILLEGAL_OPERATION_get() {
    return 33;
  }

  public static int AUDIO_INIT_FAILED_get() {
    return 34;
  }

  public static int SERVICE_UNAVAILABLE_get() {
    return 35;
  }

  public static void delete_ErrorTypeAndStatus(long a0) {
    free(a0);
  }

  public static long new_ErrorTypeAndStatus() {
    return alloc("ErrorTypeAndStatus");
  }

  public static int ErrorTypeAndStatus_codeNumber_get(long a0, ErrorTypeAndStatus a1) {
    return num(a0, "codeNumber");
  }

  public static int ErrorTypeAndStatus_eventIdType_get(long a0, ErrorTypeAndStatus a1) {
    return num(a0, "eventIdType");
  }

  public static void ErrorTypeAndStatus_codeNumber_set(long a0, ErrorTypeAndStatus a1, int a2) {
    put(a0, "codeNumber", a2);
  }

  public static void ErrorTypeAndStatus_eventIdType_set(long a0, ErrorTypeAndStatus a1, int a2) {
    put(a0, "eventIdType", a2);
  }

  public static void delete_ErrorTypeAndUUID(long a0) {
    free(a0);
  }

  public static long new_ErrorTypeAndUUID() {
    return alloc("ErrorTypeAndUUID");
  }

  public static String ErrorTypeAndUUID_clientUUID_get(long a0, ErrorTypeAndUUID a1) {
    return str(a0, "clientUUID");
  }

  public static int ErrorTypeAndUUID_errorCodeType_get(long a0, ErrorTypeAndUUID a1) {
    return num(a0, "errorCodeType");
  }

  public static int ErrorTypeAndUUID_statusCodeByPjsip_get(long a0, ErrorTypeAndUUID a1) {
    return num(a0, "statusCodeByPjsip");
  }

  public static void ErrorTypeAndUUID_clientUUID_set(long a0, ErrorTypeAndUUID a1, String a2) {
    put(a0, "clientUUID", a2);
  }

  public static void ErrorTypeAndUUID_errorCodeType_set(long a0, ErrorTypeAndUUID a1, int a2) {
    put(a0, "errorCodeType", a2);
  }

  public static void ErrorTypeAndUUID_statusCodeByPjsip_set(long a0, ErrorTypeAndUUID a1, int a2) {
    put(a0, "statusCodeByPjsip", a2);
  }

  public static int EVT_INCOMING_CALL_get() {
    return 0;
  }

  public static int EVT_CONNECT_CALL_get() {
    return 1;
  }

  public static int EVT_DISCONNECT_CALL_get() {
    return 2;
  }

  public static int EVT_SERVICE_INITIATED_get() {
    return 3;
  }

  public static int EVT_ALERTING_get() {
    return 4;
  }

  public static int EVT_CALL_FAILURE_get() {
    return 5;
  }

  public static int EVT_AGENT_STATE_CHANGE_get() {
    return 6;
  }

  public static int EVT_ORIGINATED_CALL_get() {
    return 7;
  }

  public static int EVT_HOLD_CALL_get() {
    return 8;
  }

  public static int EVT_RETRIEVE_CALL_get() {
    return 9;
  }

  public static int EVT_CONFERENCE_CALL_get() {
    return 10;
  }

  public static int EVT_CONNECTION_DISCONNECT_get() {
    return 11;
  }

  public static int EVT_PICKUP_CALL_get() {
    return 12;
  }

  public static int EVT_TRANSFER_CALL_get() {
    return 13;
  }

  public static int EVT_REV_USER_STRING_get() {
    return 14;
  }

  public static int EVT_HEART_BEAT_get() {
    return 15;
  }

  public static int EVT_CHECK_CALL_LIST_get() {
    return 16;
  }

  public static int EVT_CHANGE_AUDIOMEDIA_CONF_get() {
    return 17;
  }

  public static int EVT_SDK_DESTORYED_get() {
    return 18;
  }

  public static int EVT_IPADDRESS_CHANGE_get() {
    return 19;
  }

  public static int EVT_SYS_COMUNICATION_get() {
    return 20;
  }

  public static int EVT_DUMP_get() {
    return 21;
  }

  public static int EVT_SIP_SIGNAL_SEND_get() {
    return 22;
  }

  public static int EVT_SIP_SIGNAL_RECEIVED_get() {
    return 23;
  }

  public static int EVT_OPERATION_EXCEPTION_get() {
    return 24;
  }

  public static int EVT_CALL_STATE_CHANGE_get() {
    return 25;
  }

  public static int EVT_MODIFY_ACCOUNT_get() {
    return 26;
  }

  public static int EVT_SENDIM_get() {
    return 27;
  }

  public static int EVT_IPCHANGE_get() {
    return 28;
  }

  public static int EVT_UNKNOWN_get() {
    return 29;
  }

  public static void delete_HangupVoiceFiles(long a0) {
    free(a0);
  }

  public static void HangupVoiceFiles_busy_set(long a0, HangupVoiceFiles a1, String a2) {
    put(a0, "busy", a2);
  }

  public static String HangupVoiceFiles_busy_get(long a0, HangupVoiceFiles a1) {
    return str(a0, "busy");
  }

  public static void HangupVoiceFiles_noanswer_set(long a0, HangupVoiceFiles a1, String a2) {
    put(a0, "noanswer", a2);
  }

  public static String HangupVoiceFiles_noanswer_get(long a0, HangupVoiceFiles a1) {
    return str(a0, "noanswer");
  }

  public static void HangupVoiceFiles_reject_set(long a0, HangupVoiceFiles a1, String a2) {
    put(a0, "reject", a2);
  }

  public static String HangupVoiceFiles_reject_get(long a0, HangupVoiceFiles a1) {
    return str(a0, "reject");
  }

  public static long new_HangupVoiceFiles() {
    return alloc("HangupVoiceFiles");
  }

  public static long HoldCallEvent_SWIGUpcast(long a0) {
    return a0;
  }

  public static void delete_HoldCallEvent(long a0) {
    free(a0);
  }

  public static void HoldCallEvent_deviceID_set(long a0, HoldCallEvent a1, String a2) {
    put(a0, "deviceID", a2);
  }

  public static String HoldCallEvent_deviceID_get(long a0, HoldCallEvent a1) {
    return str(a0, "deviceID");
  }

  public static void HoldCallEvent_calling_set(long a0, HoldCallEvent a1, String a2) {
    put(a0, "calling", a2);
  }

  public static String HoldCallEvent_calling_get(long a0, HoldCallEvent a1) {
    return str(a0, "calling");
  }

  public static void HoldCallEvent_called_set(long a0, HoldCallEvent a1, String a2) {
    put(a0, "called", a2);
  }

  public static String HoldCallEvent_called_get(long a0, HoldCallEvent a1) {
    return str(a0, "called");
  }

  public static long HoldCallEvent_typeCastPhoneEvent(long a0, PhoneEvent a1) {
    return cast(a0, "HoldCallEvent");
  }

  public static long new_HoldCallEvent() {
    return newEvent("HoldCallEvent");
  }

  public static String HoldCallEvent_toString(long a0, HoldCallEvent a1) {
    return describe(a0);
  }

  public static long IncomingCallEvent_SWIGUpcast(long a0) {
    return a0;
  }

  public static void delete_IncomingCallEvent(long a0) {
    free(a0);
  }

  public static void IncomingCallEvent_deviceID_set(long a0, IncomingCallEvent a1, String a2) {
    put(a0, "deviceID", a2);
  }

  public static String IncomingCallEvent_deviceID_get(long a0, IncomingCallEvent a1) {
    return str(a0, "deviceID");
  }

  public static void IncomingCallEvent_calling_set(long a0, IncomingCallEvent a1, String a2) {
    put(a0, "calling", a2);
  }

  public static String IncomingCallEvent_calling_get(long a0, IncomingCallEvent a1) {
    return str(a0, "calling");
  }

  public static void IncomingCallEvent_called_set(long a0, IncomingCallEvent a1, String a2) {
    put(a0, "called", a2);
  }

  public static String IncomingCallEvent_called_get(long a0, IncomingCallEvent a1) {
    return str(a0, "called");
  }

  public static void IncomingCallEvent_displayName_set(long a0, IncomingCallEvent a1, String a2) {
    put(a0, "displayName", a2);
  }

  public static String IncomingCallEvent_displayName_get(long a0, IncomingCallEvent a1) {
    return str(a0, "displayName");
  }

  public static void IncomingCallEvent_UUI_set(long a0, IncomingCallEvent a1, String a2) {
    put(a0, "UUI", a2);
  }

  public static String IncomingCallEvent_UUI_get(long a0, IncomingCallEvent a1) {
    return str(a0, "UUI");
  }

  public static void IncomingCallEvent_code_set(long a0, IncomingCallEvent a1, String a2) {
    put(a0, "code", a2);
  }

  public static String IncomingCallEvent_code_get(long a0, IncomingCallEvent a1) {
    return str(a0, "code");
  }

  public static long IncomingCallEvent_typeCastPhoneEvent(long a0, PhoneEvent a1) {
    return cast(a0, "IncomingCallEvent");
  }

  public static long new_IncomingCallEvent() {
    return newEvent("IncomingCallEvent");
  }

  public static String IncomingCallEvent_toString(long a0, IncomingCallEvent a1) {
    return describe(a0);
  }

  public static long IpChangeCompleteEvent_SWIGUpcast(long a0) {
    return a0;
  }

  public static void delete_IpChangeCompleteEvent(long a0) {
    free(a0);
  }

  public static void IpChangeCompleteEvent_result_set(long a0, IpChangeCompleteEvent a1, boolean a2) {
    put(a0, "result", a2);
  }

  public static boolean IpChangeCompleteEvent_result_get(long a0, IpChangeCompleteEvent a1) {
    return bool(a0, "result");
  }

  public static long IpChangeCompleteEvent_typeCastPhoneEvent(long a0, PhoneEvent a1) {
    return cast(a0, "IpChangeCompleteEvent");
  }

  public static long new_IpChangeCompleteEvent() {
    return newEvent("IpChangeCompleteEvent");
  }

  public static String IpChangeCompleteEvent_toString(long a0, IpChangeCompleteEvent a1) {
    return describe(a0);
  }

  public static void delete_JetterBufferConfig(long a0) {
    free(a0);
  }

  public static void JetterBufferConfig_init_set(long a0, JetterBufferConfig a1, int a2) {
    put(a0, "init", a2);
  }

  public static int JetterBufferConfig_init_get(long a0, JetterBufferConfig a1) {
    return num(a0, "init");
  }

  public static void JetterBufferConfig_max_set(long a0, JetterBufferConfig a1, int a2) {
    put(a0, "max", a2);
  }

  public static int JetterBufferConfig_max_get(long a0, JetterBufferConfig a1) {
    return num(a0, "max");
  }

  public static void JetterBufferConfig_maxPre_set(long a0, JetterBufferConfig a1, int a2) {
    put(a0, "maxPre", a2);
  }

  public static int JetterBufferConfig_maxPre_get(long a0, JetterBufferConfig a1) {
    return num(a0, "maxPre");
  }

  public static void JetterBufferConfig_minPre_set(long a0, JetterBufferConfig a1, int a2) {
    put(a0, "minPre", a2);
  }

  public static int JetterBufferConfig_minPre_get(long a0, JetterBufferConfig a1) {
    return num(a0, "minPre");
  }

  public static long new_JetterBufferConfig() {
    return alloc("JetterBufferConfig");
  }

  public static void delete_LatencyConfig(long a0) {
    free(a0);
  }

  public static void LatencyConfig_capture_set(long a0, LatencyConfig a1, int a2) {
    put(a0, "capture", a2);
  }

  public static int LatencyConfig_capture_get(long a0, LatencyConfig a1) {
    return num(a0, "capture");
  }

  public static void LatencyConfig_playback_set(long a0, LatencyConfig a1, int a2) {
    put(a0, "playback", a2);
  }

  public static int LatencyConfig_playback_get(long a0, LatencyConfig a1) {
    return num(a0, "playback");
  }

  public static long new_LatencyConfig() {
    return alloc("LatencyConfig");
  }

  public static long ModifyAccountEvent_SWIGUpcast(long a0) {
    return a0;
  }

  public static void delete_ModifyAccountEvent(long a0) {
    free(a0);
  }

  public static long ModifyAccountEvent_typeCastPhoneEvent(long a0, PhoneEvent a1) {
    return cast(a0, "ModifyAccountEvent");
  }

  public static long new_ModifyAccountEvent() {
    return newEvent("ModifyAccountEvent");
  }

  public static long OperationExceptionEvent_SWIGUpcast(long a0) {
    return a0;
  }

  public static void delete_OperationExceptionEvent(long a0) {
    free(a0);
  }

  public static void OperationExceptionEvent_happenTime_set(long a0, OperationExceptionEvent a1, String a2) {
    put(a0, "happenTime", a2);
  }

  public static String OperationExceptionEvent_happenTime_get(long a0, OperationExceptionEvent a1) {
    return str(a0, "happenTime");
  }

  public static void OperationExceptionEvent_operation_set(long a0, OperationExceptionEvent a1, String a2) {
    put(a0, "operation", a2);
  }

  public static String OperationExceptionEvent_operation_get(long a0, OperationExceptionEvent a1) {
    return str(a0, "operation");
  }

  public static void OperationExceptionEvent_reason_set(long a0, OperationExceptionEvent a1, String a2) {
    put(a0, "reason", a2);
  }

  public static String OperationExceptionEvent_reason_get(long a0, OperationExceptionEvent a1) {
    return str(a0, "reason");
  }

  public static long OperationExceptionEvent_typeCastPhoneEvent(long a0, PhoneEvent a1) {
    return cast(a0, "OperationExceptionEvent");
  }

  public static long new_OperationExceptionEvent() {
    return newEvent("OperationExceptionEvent");
  }

  public static String OperationExceptionEvent_toString(long a0, OperationExceptionEvent a1) {
    return describe(a0);
  }

  public static int MAKE_CALL_get() {
    return 0;
  }

  public static int ANSWER_get() {
    return 1;
  }

  public static int HOLD_get() {
    return 2;
  }

  public static int RETRIEVE_get() {
    return 3;
  }

  public static int HANGUP_get() {
    return 4;
  }

  public static int TRANSFER_get() {
    return 5;
  }

  public static int CONFERENCE_get() {
    return 6;
  }

  public static int GET_DUMP_get() {
    return 7;
  }

  public static int DELETE_CALLS_get() {
    return 8;
  }

  public static int UPDATE_CALL_MEDIAS_get() {
    return 9;
  }

  public static int SET_VOLUME_get() {
    return 10;
  }

  public static int REGISTER_get() {
    return 11;
  }

  public static int UPDATE_REGISTER_get() {
    return 12;
  }

  public static int IPCHANGE_get() {
    return 13;
  }

  public static int SET_MUTE_get() {
    return 14;
  }

  public static int SEND_INSTANT_MESSAGE_get() {
    return 15;
  }

  public static long OriginatedCallEvent_SWIGUpcast(long a0) {
    return a0;
  }

  public static void delete_OriginatedCallEvent(long a0) {
    free(a0);
  }

  public static long OriginatedCallEvent_typeCastPhoneEvent(long a0, PhoneEvent a1) {
    return cast(a0, "OriginatedCallEvent");
  }

  public static long new_OriginatedCallEvent() {
    return newEvent("OriginatedCallEvent");
  }

  public static String OriginatedCallEvent_called_get(long a0, OriginatedCallEvent a1) {
    return str(a0, "called");
  }

  public static String OriginatedCallEvent_deviceID_get(long a0, OriginatedCallEvent a1) {
    return str(a0, "deviceID");
  }

  public static void OriginatedCallEvent_called_set(long a0, OriginatedCallEvent a1, String a2) {
    put(a0, "called", a2);
  }

  public static void OriginatedCallEvent_deviceID_set(long a0, OriginatedCallEvent a1, String a2) {
    put(a0, "deviceID", a2);
  }

  public static String OriginatedCallEvent_toString(long a0, OriginatedCallEvent a1) {
    return describe(a0);
  }

  public static void delete_PhoneCallInfo(long a0) {
    free(a0);
  }

  public static void PhoneCallInfo_isUAC_set(long a0, PhoneCallInfo a1, boolean a2) {
    put(a0, "isUAC", a2);
  }

  public static boolean PhoneCallInfo_isUAC_get(long a0, PhoneCallInfo a1) {
    return bool(a0, "isUAC");
  }

  public static void PhoneCallInfo_calling_set(long a0, PhoneCallInfo a1, String a2) {
    put(a0, "calling", a2);
  }

  public static String PhoneCallInfo_calling_get(long a0, PhoneCallInfo a1) {
    return str(a0, "calling");
  }

  public static void PhoneCallInfo_called_set(long a0, PhoneCallInfo a1, String a2) {
    put(a0, "called", a2);
  }

  public static String PhoneCallInfo_called_get(long a0, PhoneCallInfo a1) {
    return str(a0, "called");
  }

  public static void PhoneCallInfo_pjsipCallId_set(long a0, PhoneCallInfo a1, int a2) {
    put(a0, "pjsipCallId", a2);
  }

  public static int PhoneCallInfo_pjsipCallId_get(long a0, PhoneCallInfo a1) {
    return num(a0, "pjsipCallId");
  }

  public static void PhoneCallInfo_uui_set(long a0, PhoneCallInfo a1, String a2) {
    put(a0, "uui", a2);
  }

  public static String PhoneCallInfo_uui_get(long a0, PhoneCallInfo a1) {
    return str(a0, "uui");
  }

  public static void PhoneCallInfo_clientUUID_set(long a0, PhoneCallInfo a1, String a2) {
    put(a0, "clientUUID", a2);
  }

  public static String PhoneCallInfo_clientUUID_get(long a0, PhoneCallInfo a1) {
    return str(a0, "clientUUID");
  }

  public static void PhoneCallInfo_account_set(long a0, PhoneCallInfo a1, String a2) {
    put(a0, "account", a2);
  }

  public static String PhoneCallInfo_account_get(long a0, PhoneCallInfo a1) {
    return str(a0, "account");
  }

  public static void PhoneCallInfo_callState_set(long a0, PhoneCallInfo a1, int a2) {
    put(a0, "callState", a2);
  }

  public static int PhoneCallInfo_callState_get(long a0, PhoneCallInfo a1) {
    return num(a0, "callState");
  }

  public static void PhoneCallInfo_stateText_set(long a0, PhoneCallInfo a1, String a2) {
    put(a0, "stateText", a2);
  }

  public static String PhoneCallInfo_stateText_get(long a0, PhoneCallInfo a1) {
    return str(a0, "stateText");
  }

  public static void PhoneCallInfo_ext_set(long a0, PhoneCallInfo a1, String a2) {
    put(a0, "ext", a2);
  }

  public static String PhoneCallInfo_ext_get(long a0, PhoneCallInfo a1) {
    return str(a0, "ext");
  }

  public static long new_PhoneCallInfo() {
    return alloc("PhoneCallInfo");
  }

  public static void delete_PhoneCallInfoVector(long a0) {
    free(a0);
  }

  public static long new_PhoneCallInfoVector__SWIG_0() {
    return alloc("PhoneCallInfoVector");
  }

  public static void delete_PhoneEvent(long a0) {
    free(a0);
  }

  public static int PhoneEvent_getEventId(long a0, PhoneEvent a1) {
    return eventId(a0);
  }

  public static int PhoneEvent_getEventIdSwigExplicitPhoneEvent(long a0, PhoneEvent a1) {
    return eventId(a0);
  }

  public static String PhoneEvent_getClientUUID(long a0, PhoneEvent a1) {
    return str(a0, "clientUUID");
  }

  public static String PhoneEvent_getClientUUIDSwigExplicitPhoneEvent(long a0, PhoneEvent a1) {
    return str(a0, "clientUUID");
  }

  public static String PhoneEvent_toString(long a0, PhoneEvent a1) {
    return describe(a0);
  }

  public static String PhoneEvent_toStringSwigExplicitPhoneEvent(long a0, PhoneEvent a1) {
    return describe(a0);
  }

  public static long new_PhoneEvent() {
    return newEvent("PhoneEvent");
  }

  public static void PhoneEvent_director_connect(PhoneEvent a0, long a1, boolean a2, boolean a3) {
    connect(a1, a0);
  }

  /**
   * Ownership changes are ignored, as in PhoneSDK_change_ownership.
   */
  public static void PhoneEvent_change_ownership(PhoneEvent a0, long a1, boolean a2) {
    
  }

  public static void delete_PhoneEventListener(long a0) {
    free(a0);
  }

  public static long new_PhoneEventListener() {
    return alloc("PhoneEventListener");
  }

  /**
   * Both flags are ignored here too, as in PhoneSDK_director_connect.
   */
  public static void PhoneEventListener_director_connect(PhoneEventListener a0, long a1, boolean a2, boolean a3) {
    connect(a1, a0);
  }

  /**
   * Ownership changes are ignored, as in PhoneSDK_change_ownership.
   */
  public static void PhoneEventListener_change_ownership(PhoneEventListener a0, long a1, boolean a2) {
    
  }

  public static void delete_PhoneInfo(long a0) {
    free(a0);
  }

  public static void PhoneInfo_sipAccountInfo_set(long a0, PhoneInfo a1, long a2, SipAccountInfo a3) {
    put(a0, "sipAccountInfo", a2);
  }

  public static long PhoneInfo_sipAccountInfo_get(long a0, PhoneInfo a1) {
    return member(a0, "sipAccountInfo", "SipAccountInfo");
  }

  public static void PhoneInfo_m_pPhoneLogWriter_set(long a0, PhoneInfo a1, long a2, AbstractPhoneLogWriter a3) {
    put(a0, "m_pPhoneLogWriter", a2);
  }

  public static long PhoneInfo_m_pPhoneLogWriter_get(long a0, PhoneInfo a1) {
    return member(a0, "m_pPhoneLogWriter", "AbstractPhoneLogWriter");
  }

  public static void PhoneInfo_jetterBufferConfig_set(long a0, PhoneInfo a1, long a2, JetterBufferConfig a3) {
    put(a0, "jetterBufferConfig", a2);
  }

  public static long PhoneInfo_jetterBufferConfig_get(long a0, PhoneInfo a1) {
    return member(a0, "jetterBufferConfig", "JetterBufferConfig");
  }

  public static void PhoneInfo_echoConfig_set(long a0, PhoneInfo a1, long a2, EchoConfig a3) {
    put(a0, "echoConfig", a2);
  }

  public static long PhoneInfo_echoConfig_get(long a0, PhoneInfo a1) {
    return member(a0, "echoConfig", "EchoConfig");
  }

  public static void PhoneInfo_latencyConfig_set(long a0, PhoneInfo a1, long a2, LatencyConfig a3) {
    put(a0, "latencyConfig", a2);
  }

  public static long PhoneInfo_latencyConfig_get(long a0, PhoneInfo a1) {
    return member(a0, "latencyConfig", "LatencyConfig");
  }

  public static void PhoneInfo_hangupVoiceFiles_set(long a0, PhoneInfo a1, long a2, HangupVoiceFiles a3) {
    put(a0, "hangupVoiceFiles", a2);
  }

  public static long PhoneInfo_hangupVoiceFiles_get(long a0, PhoneInfo a1) {
    return member(a0, "hangupVoiceFiles", "HangupVoiceFiles");
  }

  public static void PhoneInfo_autoDestroyTime_set(long a0, PhoneInfo a1, int a2) {
    put(a0, "autoDestroyTime", a2);
  }

  public static int PhoneInfo_autoDestroyTime_get(long a0, PhoneInfo a1) {
    return num(a0, "autoDestroyTime");
  }

  public static void PhoneInfo_keepAliveSend_set(long a0, PhoneInfo a1, int a2) {
    put(a0, "keepAliveSend", a2);
  }

  public static int PhoneInfo_keepAliveSend_get(long a0, PhoneInfo a1) {
    return num(a0, "keepAliveSend");
  }

  public static void PhoneInfo_registerTime_set(long a0, PhoneInfo a1, int a2) {
    put(a0, "registerTime", a2);
  }

  public static int PhoneInfo_registerTime_get(long a0, PhoneInfo a1) {
    return num(a0, "registerTime");
  }

  public static void PhoneInfo_sdkTransportConfig_set(long a0, PhoneInfo a1, int a2) {
    put(a0, "sdkTransportConfig", a2);
  }

  public static int PhoneInfo_sdkTransportConfig_get(long a0, PhoneInfo a1) {
    return num(a0, "sdkTransportConfig");
  }

  public static void PhoneInfo_registerSignalTimeout_set(long a0, PhoneInfo a1, int a2) {
    put(a0, "registerSignalTimeout", a2);
  }

  public static int PhoneInfo_registerSignalTimeout_get(long a0, PhoneInfo a1) {
    return num(a0, "registerSignalTimeout");
  }

  public static void PhoneInfo_eventWaitTime_set(long a0, PhoneInfo a1, int a2) {
    put(a0, "eventWaitTime", a2);
  }

  public static int PhoneInfo_eventWaitTime_get(long a0, PhoneInfo a1) {
    return num(a0, "eventWaitTime");
  }

  public static long new_PhoneInfo() {
    return alloc("PhoneInfo");
  }

  public static long new_PjsipLogEntry() {
    return alloc("PjsipLogEntry");
  }

  public static void delete_PjsipLogEntry(long a0) {
    free(a0);
  }

  public static int PjsipLogEntry_level_get(long a0, PjsipLogEntry a1) {
    return num(a0, "level");
  }

  public static String PjsipLogEntry_msg_get(long a0, PjsipLogEntry a1) {
    return str(a0, "msg");
  }

  public static int PjsipLogEntry_threadId_get(long a0, PjsipLogEntry a1) {
    return num(a0, "threadId");
  }

  public static String PjsipLogEntry_threadName_get(long a0, PjsipLogEntry a1) {
    return str(a0, "threadName");
  }

  public static void PjsipLogEntry_level_set(long a0, PjsipLogEntry a1, int a2) {
    put(a0, "level", a2);
  }

  public static void PjsipLogEntry_msg_set(long a0, PjsipLogEntry a1, String a2) {
    put(a0, "msg", a2);
  }

  public static void PjsipLogEntry_threadId_set(long a0, PjsipLogEntry a1, int a2) {
    put(a0, "threadId", a2);
  }

  public static void PjsipLogEntry_threadName_set(long a0, PjsipLogEntry a1, String a2) {
    put(a0, "threadName", a2);
  }

  public static long RetrieveCallEvent_SWIGUpcast(long a0) {
    return a0;
  }

  public static long RetrieveCallEvent_typeCastPhoneEvent(long a0, PhoneEvent a1) {
    return cast(a0, "RetrieveCallEvent");
  }

  public static long new_RetrieveCallEvent() {
    return newEvent("RetrieveCallEvent");
  }

  public static void delete_RetrieveCallEvent(long a0) {
    free(a0);
  }

  public static String RetrieveCallEvent_called_get(long a0, RetrieveCallEvent a1) {
    return str(a0, "called");
  }

  public static String RetrieveCallEvent_calling_get(long a0, RetrieveCallEvent a1) {
    return str(a0, "calling");
  }

  public static String RetrieveCallEvent_clientUUID_get(long a0, RetrieveCallEvent a1) {
    return str(a0, "clientUUID");
  }

  public static String RetrieveCallEvent_deviceID_get(long a0, RetrieveCallEvent a1) {
    return str(a0, "deviceID");
  }

  public static void RetrieveCallEvent_called_set(long a0, RetrieveCallEvent a1, String a2) {
    put(a0, "called", a2);
  }

  public static void RetrieveCallEvent_calling_set(long a0, RetrieveCallEvent a1, String a2) {
    put(a0, "calling", a2);
  }

  public static void RetrieveCallEvent_clientUUID_set(long a0, RetrieveCallEvent a1, String a2) {
    put(a0, "clientUUID", a2);
  }

  public static void RetrieveCallEvent_deviceID_set(long a0, RetrieveCallEvent a1, String a2) {
    put(a0, "deviceID", a2);
  }

  public static String RetrieveCallEvent_toString(long a0, RetrieveCallEvent a1) {
    return describe(a0);
  }

  public static int UDP_get() {
    return 0;
  }

  public static int TCP_get() {
    return 1;
  }

  public static int BOTH_get() {
    return 2;
  }

  public static long SendInstantMessageResultEvent_SWIGUpcast(long a0) {
    return a0;
  }

  public static long SendInstantMessageResultEvent_typeCastPhoneEvent(long a0, PhoneEvent a1) {
    return cast(a0, "SendInstantMessageResultEvent");
  }

  public static long new_SendInstantMessageResultEvent() {
    return newEvent("SendInstantMessageResultEvent");
  }

  public static void delete_SendInstantMessageResultEvent(long a0) {
    free(a0);
  }

  public static String SendInstantMessageResultEvent_msgBody_get(long a0, SendInstantMessageResultEvent a1) {
    return str(a0, "msgBody");
  }

  public static void SendInstantMessageResultEvent_msgBody_set(long a0, SendInstantMessageResultEvent a1, String a2) {
    put(a0, "msgBody", a2);
  }

  public static String SendInstantMessageResultEvent_toString(long a0, SendInstantMessageResultEvent a1) {
    return describe(a0);
  }

  public static void delete_SipAccountInfo(long a0) {
    free(a0);
  }

  public static long new_SipAccountInfo() {
    return alloc("SipAccountInfo");
  }

  public static void SipAccountInfo_account_set(long a0, SipAccountInfo a1, String a2) {
    put(a0, "account", a2);
  }

  public static String SipAccountInfo_account_get(long a0, SipAccountInfo a1) {
    return str(a0, "account");
  }

  public static void SipAccountInfo_password_set(long a0, SipAccountInfo a1, String a2) {
    put(a0, "password", a2);
  }

  public static void SipAccountInfo_displayName_set(long a0, SipAccountInfo a1, String a2) {
    put(a0, "displayName", a2);
  }

  public static void SipAccountInfo_proxy_set(long a0, SipAccountInfo a1, String a2) {
    put(a0, "proxy", a2);
  }

  public static String SipAccountInfo_proxy_get(long a0, SipAccountInfo a1) {
    return str(a0, "proxy");
  }

  public static void SipAccountInfo_registrar_set(long a0, SipAccountInfo a1, String a2) {
    put(a0, "registrar", a2);
  }

  public static String SipAccountInfo_registrar_get(long a0, SipAccountInfo a1) {
    return str(a0, "registrar");
  }

  public static void SipAccountInfo_clientId_set(long a0, SipAccountInfo a1, String a2) {
    put(a0, "clientId", a2);
  }

  public static long SipSignalReceivedEvent_SWIGUpcast(long a0) {
    return a0;
  }

  public static void delete_SipSignalReceivedEvent(long a0) {
    free(a0);
  }

  public static long SipSignalReceivedEvent_typeCastPhoneEvent(long a0, PhoneEvent a1) {
    return cast(a0, "SipSignalReceivedEvent");
  }

  public static String SipSignalReceivedEvent_method_get(long a0, SipSignalReceivedEvent a1) {
    return str(a0, "method");
  }

  public static int SipSignalReceivedEvent_statusCode_get(long a0, SipSignalReceivedEvent a1) {
    return num(a0, "statusCode");
  }

  public static String SipSignalReceivedEvent_branch_get(long a0, SipSignalReceivedEvent a1) {
    return str(a0, "branch");
  }

  public static int SipSignalReceivedEvent_cSeq_get(long a0, SipSignalReceivedEvent a1) {
    return num(a0, "cSeq");
  }

  public static String SipSignalReceivedEvent_receiveTime_get(long a0, SipSignalReceivedEvent a1) {
    return str(a0, "receiveTime");
  }

  public static String SipSignalReceivedEvent_receivedIp_get(long a0, SipSignalReceivedEvent a1) {
    return str(a0, "receivedIp");
  }

  public static int SipSignalReceivedEvent_report_get(long a0, SipSignalReceivedEvent a1) {
    return num(a0, "report");
  }

  public static long SipSignalSendEvent_SWIGUpcast(long a0) {
    return a0;
  }

  public static void delete_SipSignalSendEvent(long a0) {
    free(a0);
  }

  public static long SipSignalSendEvent_typeCastPhoneEvent(long a0, PhoneEvent a1) {
    return cast(a0, "SipSignalSendEvent");
  }

  public static String SipSignalSendEvent_method_get(long a0, SipSignalSendEvent a1) {
    return str(a0, "method");
  }

  public static int SipSignalSendEvent_statusCode_get(long a0, SipSignalSendEvent a1) {
    return num(a0, "statusCode");
  }

  public static String SipSignalSendEvent_branch_get(long a0, SipSignalSendEvent a1) {
    return str(a0, "branch");
  }

  public static int SipSignalSendEvent_cSeq_get(long a0, SipSignalSendEvent a1) {
    return num(a0, "cSeq");
  }

  public static String SipSignalSendEvent_sendTime_get(long a0, SipSignalSendEvent a1) {
    return str(a0, "sendTime");
  }
}
