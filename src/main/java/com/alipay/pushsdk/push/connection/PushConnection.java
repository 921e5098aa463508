/*
 * Opens a TCP or TLS socket to the push server, wraps its streams in data streams, and runs a
 * PacketWriter and PacketReader over them, reporting the outcome to a ConnectListener. connect
 * runs connectUsingConfiguration, which picks the kind of socket, and then initConnection, which
 * creates or reinitialises the reader and writer and starts them, writer first. The connected flag
 * is changed only by setConnected, shutdown and resetConnection, and sendPacket and
 * getConnectionID both depend on it. A heartbeat timer set by startTimer reports a reply timeout
 * to every ConnectionListener unless stopTimer cancels it first, and disconnect and
 * resetConnection tear the pieces down again.
 */
package com.alipay.pushsdk.push.connection;

import android.content.Context;

import com.alipay.mobile.common.transport.utils.LogCatUtil;
import com.alipay.pushsdk.push.connection.ssl.ZCustSSLSocketFactory;
import com.alipay.pushsdk.push.connectionListener.ConnectListener;
import com.alipay.pushsdk.push.connectionListener.ConnectionListener;
import com.alipay.pushsdk.push.packet.Packet;
import com.alipay.pushsdk.push.packet.PacketConstants;
import com.alipay.pushsdk.util.log.LogUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/***
 * 实现网络连接和数据传输相关功能.
 */
public class PushConnection extends Connection {
    private static final String      LOGTAG         = LogUtil.makeLogTag(PushConnection.class);

    /**
     * The connection id of current connection.
     */
    String               connectionID   = null;

    /**
     * The user of this connection.
     */
    private String                   user           = null;

    /**
     * True if the connection is currently connected to the server.
     */
    private boolean                  connected      = false;

    /**
     * 消息版本号.
     */
    private int                      msgVersion     = PacketConstants.PACKET_VERSION_3;

    /**
     * The socket which is used by this connection.
     */
    protected Socket                 socket;
    /**
     * Created by initConnection and set back to null by disconnect and resetConnection. If either
     * the reader or the writer is null, the next connect builds both anew instead of
     * reinitialising them.
     */
    PacketReader                     packetReader;
    PacketWriter                     packetWriter;

    /**
     * Stored by setContext and passed on to getTlsSocket.
     */
    private Context                       mContext;

    /**
     * 定时检测心跳超时
     */
    private Timer                        mTimer         = null;

    /**
     * Message id of the heartbeat whose reply the timer is waiting for; it is only logged when the
     * timeout fires.
     */
    private int                        lastMsgId      = -1;
    /**
     * Send time given to the latest startTimer call, which is also copied into
     * PushCtrlConfiguration's last connected time.
     */
    private long                        lastActive     = System.currentTimeMillis();

    /**
     * Serialises the creation and cancellation of mTimer between startTimer, stopTimer and the
     * shutdown paths.
     */
    private Object                         mLock          = new Object();

    /**
     * Create a connection to the Push server.
     * See ConnectionConfiguration to get more information.
     */
    public PushConnection(ConnectionConfiguration configuration) {
        super(configuration);
    }

    /**
     * Builds the socket, then hands over to initConnection. Every failure leaves this method as a
     * PushException that carries the host and port.
     */
    private void connectUsingConfiguration(ConnectionConfiguration config_, ConnectListener listener) throws PushException {

        ConnectionConfiguration.SecurityMode securityMode = config_.getSecurityMode();
        // ssl is true only for SecurityMode.required.
        boolean ssl = ConnectionConfiguration.SecurityMode.required == securityMode;

        // Establishes a socket connection to the push server.
        String host = config_.getHost();
        int port = config_.getPort();

        LogUtil.d(LOGTAG, "PushConnection_connectUsingConfiguration:host=" + host + " port=" + port);

        try {
            // Without a socket factory a plain Socket is always used, even when ssl is required.
            // The TLS path runs only when a factory is configured and ssl is required.
            if(null == config_.getSocketFactory()){
                socket = new Socket(host, port);
            }else if (ssl){
                LogUtil.d(LOGTAG, "connectUsingConfiguration ssl is needed, but it can't be supported!");
                socket = getTlsSocket(mContext, host, port);
                // getTlsSocket returns null instead of throwing, so a null here is the only sign
                // that the TLS connect or handshake failed.
                if(socket == null) {
                    LogUtil.d(LOGTAG, "create sslSocket failed");
                    throw new PushException("create tls socket is failed.", new Exception("tls socket : null!"));
                }
            }
            else{
                socket = config_.getSocketFactory().createSocket(host, port);
            }

            if(null == socket) {
                LogUtil.d(LOGTAG, "connectUsingConfiguration socket is failed!");
                Exception e = new Exception("socket : null!");
                throw new PushException("create socket is failed.",e);
            }else{
                // Disables Nagle's algorithm so that small packets such as heartbeats are sent at
                // once instead of being held back for coalescing.
                socket.setTcpNoDelay(true);
                LogUtil.d(LOGTAG, "connectUsingConfiguration socket is ready!");
            }

            initConnection(listener);
        } catch (UnknownHostException uhe) {
            String errorMessage = "Could not connect to " + host + ":"
                + port + ".";
            throw new PushException(errorMessage, uhe);
        }
        catch (Exception e) {
            String errorMessage = "Error connecting to " + host + ":" + port
                    + ".";
            throw new PushException(errorMessage, e);
        }
    }

    /**
     * Connects over plain TCP with no proxy and a 15 s (1000 * 15 ms) connect timeout, then layers
     * TLS from ZCustSSLSocketFactory over the connected socket, with autoClose true so that
     * closing the TLS socket also closes the TCP one. Returns null when that factory is null or an
     * IOException occurs.
     */
    private Socket getTlsSocket(Context context,String host,int port){

        try {
            Socket sslSocket = new Socket(Proxy.NO_PROXY);
            int timeoutMs = 1000 * 15;
            SocketAddress remoteAddr = new InetSocketAddress(host, port);
            sslSocket.connect(remoteAddr, timeoutMs);
            LogUtil.d(LOGTAG, "tls socket tcp connect suc");

            SSLSocketFactory overriddenSSLSocketFactory = ZCustSSLSocketFactory.getSSLSocketFactory();
            if (null != overriddenSSLSocketFactory) {
                SSLSocket sslSocketUpgraded = (SSLSocket) overriddenSSLSocketFactory.createSocket(sslSocket, host, port, true);
                sslSocketUpgraded.setUseClientMode(true);
                sslSocketUpgraded.startHandshake();
                LogUtil.d(LOGTAG, "tls socket ssl handshake suc");
                // A read timeout of 0 makes reads block with no limit, so a silent server is not
                // detected by the socket itself.
                sslSocketUpgraded.setSoTimeout(0);
                return sslSocketUpgraded;
            }
        } catch (IOException e){
            LogCatUtil.debug(LOGTAG, "create tls socket IOException");
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Expects socket to be already connected. Starts the writer and reader, and reports success to
     * the listener only after both are running.
     */
    private void initConnection(ConnectListener listener) throws PushException {
        //1. the packet reader and writer must be created anew if either of them is missing
        boolean init = null == packetReader || null == packetWriter;

        //2. create the data input and output streams of the socket
        initReaderAndWriter();

        LogUtil.d(LOGTAG,"initConnection Reader and Writer are created!");

        try {
            //3. create a packet writer to send packet.
            if(init) {
                packetWriter = new PacketWriter(this);

                //4. create a packet reader to read packet.
                packetReader = new PacketReader(this);
            }else{
                // When both objects survive from an earlier connection, they are reused after
                // their state is reset with init().
                packetWriter.init();
                packetReader.init();
            }

            packetWriter.startup();

            packetReader.startup();

            LogUtil.d(LOGTAG,"initConnection packetReader="+packetReader.hashCode()+", and packetWriter="+packetWriter.hashCode());
            LogUtil.d(LOGTAG,"initConnection Reader and Writer are ready!");

            // onSuccess is called here, but connected is not set. It stays false until
            // setConnected(true) is called.
            listener.onSuccess(this);

        } catch (PushException ie) {
            throw ie;
        }
    }

    private void initReaderAndWriter() throws PushException{
        try{
            // Replaces the stream fields inherited from Connection. The PacketReader and
            // PacketWriter created later use these streams.
            reader = new DataInputStream(socket.getInputStream());
            writer = new DataOutputStream(socket.getOutputStream());
        }catch (IOException ioe) {
            throw new PushException("Error establishing connection with server.", ioe);
        }
    }

    /**
     * Shuts the current connection down and cleans up the packet reader and writer.
     */
    @Override
    public void disconnect() {
        LogUtil.d(LOGTAG,"disconnect()... called!");

        // already shutdown
        if (packetReader == null || packetWriter == null) {
            // A null reader or writer means disconnect or resetConnection has already run, so a
            // repeated call does nothing.
            return;
        }

        // shutdown clears connected, stops the timer and closes the streams and socket before
        // cleanup releases the reader and writer.
        shutdown();

        packetWriter.cleanup();
        packetWriter = null;

        packetReader.cleanup();
        packetReader = null;

        LogUtil.d(LOGTAG,"disconnect()... done!");
    }

    /**
     * Variant of connectUsingConfiguration() with listener passed in.
     */
    @Override
    public void connect(ConnectListener listener) {

        try {
            // Every PushException from connecting, including a failed TLS socket, is logged and
            // reported through onFail and is never rethrown.
            connectUsingConfiguration(config, listener);
            LogUtil.d(LOGTAG,"connected successfully");
        } catch (PushException pe) {
            listener.onFail(this);
            LogUtil.e(pe);
        }
    }

    /***
     * 获取当前连接的connectionID，未连接时返回null.
     */
    @Override
    public String getConnectionID() {
        // Returns null whenever connected is false, even if connectionID still holds a value from
        // an earlier connection.
        if (!isConnected()) {
            return null;
        } else {
            return connectionID;
        }
    }

    /**
     * Follows the same TCP-then-TLS steps as getTlsSocket, but TLS comes from a new SSLContext
     * initialised with null key and trust managers, so the platform defaults apply. Failures are
     * thrown to the caller instead of turning into null.
     */
    public Socket getNotCheckTlsSocket(String host, int port) throws NoSuchAlgorithmException, KeyManagementException, IOException{

        SSLContext sc = SSLContext.getInstance("TLS");

        sc.init(null, null, new java.security.SecureRandom());

        Socket socket = new Socket(Proxy.NO_PROXY);//tcp init
        SocketAddress remoteAddr = new InetSocketAddress(host, port);
        int timeoutMs = 1000 * 15;
        socket.connect(remoteAddr, timeoutMs);

        LogCatUtil.debug(LOGTAG, "tls socket tcp connect suc");
        SSLSocket sslSocketUpgraded = (SSLSocket) sc.getSocketFactory().createSocket(socket, host, port, true);
        sslSocketUpgraded.setUseClientMode(true);
        sslSocketUpgraded.startHandshake();
        LogCatUtil.debug(LOGTAG, "tls socket ssl handshake suc");
        sslSocketUpgraded.setSoTimeout(0);
        return sslSocketUpgraded;
    }

    @Override
    public boolean isConnected() {
        LogUtil.d(LOGTAG,"isConnected()...called="+connected + ", connection="+hashCode());
        return connected;
    }

    /**
     * 记录当前链接状态.
     */
    public void logConnection(){
        LogUtil.d(LOGTAG,"pocket... isConnected="+isConnected()+"socket "+
                (socket == null ? "" : (socket.getPort()+"=="+socket.getInetAddress()+" socket is connected"+socket.isConnected())));
    }

    /**
     * Tears everything down like shutdown, but copes with any missing piece and ignores every
     * error. It also sets the socket to null, so the next connect starts from scratch. Unlike
     * disconnect, it calls shutdown rather than cleanup on the packet reader and writer.
     */
    public void resetConnection(){
        LogUtil.d(LOGTAG,"resetConnection()...");

        if(mTimer!=null) {
            stopTimer();
        }

        if (packetWriter != null) {
            try {
                packetWriter.shutdown();
            } catch (Throwable ignore) { /* ignore */
            }

            packetWriter = null;
        }

        if (packetReader != null) {
            try {
                packetReader.shutdown();
            } catch (Throwable ignore) { /* ignore */
            }

            packetReader = null;
        }

        if (reader != null) {
            try {
                reader.close();
            } catch (Throwable ignore) {
            }

            reader = null;
        }

        if (writer != null) {
            try {
                writer.close();
            } catch (Throwable ignore) {
            }

            writer = null;
        }

        if (socket != null) {
            try {
                socket.close();
            } catch (Exception ignore) {
            }

            socket = null;
        }

        connected = false;
    }

    /***
     * 实现数据包的发送功能.
     */
    @Override
    public void sendPacket(Packet packet){
        LogUtil.d(LOGTAG,"sendPacket()... isConnected="+isConnected());

        // If the connection is not marked connected or the packet is null, the problem is logged
        // and the packet is dropped; nothing is thrown to the caller.
        try {
            if (!isConnected()) {
                throw new IllegalStateException("Have not connected to server.");
            }

            if (packet == null) {
                throw new NullPointerException("Packet is null.");
            }
        }catch (Exception e){
            LogUtil.e(e);
            return;
        }

        LogUtil.d(LOGTAG,"sendPacket()... writer="+writer.hashCode()+", reader="+reader.hashCode());

        LogUtil.d(LOGTAG,"sendPacket()... packet.id="+packet.getMsgId());

        // The packet is handed to packetWriter, which does the actual write on the stream.
        packetWriter.sendPacket(packet);
    }

    public void setConnected(boolean connected) {
        LogUtil.d(LOGTAG,"setConnected()...isConnected="+connected);

        this.connected = connected;
    }

    /***
     * 关闭数据包的读写、数据流和socket.
     */
    protected void shutdown() {
        LogUtil.d(LOGTAG,"shutdown() called...");

        // connected is cleared first, so isConnected already reports false while the teardown
        // runs.
        this.connected = false;

        stopTimer();

        // shuts down the packet reader and writer
        if (packetReader != null) {
            packetReader.shutdown();
        }
        if (packetWriter != null) {
            packetWriter.shutdown();
        }

        try{
            // Pauses 150 ms after asking the reader and writer to stop, before the streams they
            // use are closed.
            Thread.sleep(150);
        }catch (Exception e){

        }

        if (reader != null) {
            try {
                reader.close();
            } catch (Throwable ignore) {
            }

            reader = null;
        }

        if (writer != null) {
            try {
                writer.close();
            } catch (Throwable ignore) {
            }

            writer = null;
        }

        // Close the socket.
        try {
            // Any exception from closing is ignored, including the one raised when socket is null.
            // The field itself is not set to null here.
            socket.close();
        } catch (Exception e) {
        }

        LogUtil.d(LOGTAG,"shutdown()... Done!");
    }

    /**
     * 发送保活心跳后，启动该定时器，用于判断收到心跳响应超时.
     */
    protected void startTimer(long connectTime,int msgId){
        // Replaces any pending timer, so only the latest heartbeat is timed. For example, with the
        // default reply timeout of 10000 ms, a heartbeat sent at time T fires reConnTask at about
        // T+10 s unless stopTimer runs first.
        if(null != mTimer){
            stopTimer();
        }
        lastMsgId = msgId;
        lastActive = connectTime;
        PushCtrlConfiguration.setLastConnectedTime(connectTime);

        synchronized (mLock) {
            // Uses a daemon thread, so a pending timeout does not keep the JVM alive on its own.
            mTimer = new Timer(true);//设为守护线程
            mTimer.schedule(new reConnTask(), PushCtrlConfiguration.getPacketReplyTimeout());//回复超时后通知连接监听者
        }
    }

    protected void stopTimer(){
        // Does nothing when no timer is pending, so shutdown and resetConnection can call it
        // without checking first.
        synchronized (mLock){
            if(mTimer != null){
                mTimer.cancel();
                mTimer = null;
            }
        }
    }

    /***
     * 心跳响应超时后，通过connectionClosedOnError通知所有连接监听者.
     */
    class reConnTask extends TimerTask {
        @Override
        public void run(){
            LogUtil.d(LOGTAG, "reConnTask() curMsgId="+lastMsgId);

            Exception e = null;
            PushException pe = null;
            // Builds a fresh PushException of type "51" for each listener. Catching each
            // listener's exception separately means one failing listener does not stop the others
            // from being notified.
            for (ConnectionListener listener : getConnectionListeners()) {
                try{
                    e = new Exception("timeout : heart");
                    pe = new PushException("The reps of heart timeout.", e);
                    pe.setType("51");
                    listener.connectionClosedOnError(pe);
                }catch (Exception e1){
                    LogUtil.e(e1);
                }
            }

            LogUtil.d(LOGTAG,"reConnTask() connectionClosedOnError has been notify!");
        }
    }


    public int getMsgVersion() {
        return msgVersion;
    }

    /**
     * return the user.
     */
    @Override
    public String getUser() {
        return user;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    public void setMsgVersion(int versionID) {
        this.msgVersion = versionID;
    }

}
