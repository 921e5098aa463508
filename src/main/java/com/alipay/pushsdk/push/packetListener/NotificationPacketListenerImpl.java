/*
 * Receives incoming packets and keeps only those the packet filter built with 4 accepts. Each
 * accepted packet refreshes two last-connected timestamps, one global and one on the manager. Its
 * data is then parsed into a Message and handed to the dispatcher. The dispatcher is given an ack
 * sender, which replies on the manager's current connection with a version-3 header packet
 * carrying msg id 4, type 1 and a JSON body holding the message key under "k".
 */
package com.alipay.pushsdk.push.packetListener;

import com.alipay.pushsdk.push.PacketIDFilter;
import com.alipay.pushsdk.push.PushManager;
import com.alipay.pushsdk.push.connection.PacketFilter;
import com.alipay.pushsdk.push.connection.PushCtrlConfiguration;
import com.alipay.pushsdk.push.packet.Packet;
import com.alipay.pushsdk.push.packet.PacketHdrVer3;
import com.alipay.pushsdk.util.log.LogUtil;
import com.alipay.pushsdk.v2.IMessageSender;
import com.alipay.pushsdk.v2.Message;
import com.alipay.pushsdk.v2.data.IncomingMessageDispatcher;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * notification packet listener impl.
 */
public class NotificationPacketListenerImpl implements PacketListener {

    /** log tag. */
    private static final String TAG = LogUtil
            .makeLogTag(NotificationPacketListenerImpl.class);

    /** packet filter. */
    private final PacketFilter mPacketFilter = new PacketIDFilter(4);
    
    /** 用于发送消息回执的Sender */
    private final IMessageSender mAckSender = new IMessageSender() {
    	// Builds and sends the receipt for one message; the dispatcher decides when this is
    	// called.
    	@Override
    	public void send(Message message) {
            // Any exception here is logged as a warning and not rethrown, so a failed receipt
            // never reaches the dispatcher. This includes a JSON error or a connection that is
            // null or failing.
            try {
                Packet respPacket = new PacketHdrVer3();
                respPacket.setMsgId(4);
                respPacket.setMsgType(1);
                JSONObject dataResp = new JSONObject();
                dataResp.put("k", message.getKey());
                respPacket.setData(dataResp.toString());
                
                LogUtil.d(TAG, "processPacket() respPacket will be sent. dataResp:"+dataResp.toString());
                
                // The pushManager field is read at send time, not when this initializer runs. By
                // then the constructor has assigned it.
                pushManager.getConnection().sendPacket(respPacket);
            } catch (Exception e) {
                LogUtil.w(TAG, "Error occurred " + e.getMessage());
            }
    	}
    };

    /** incoming message dispatcher. */
    private final IncomingMessageDispatcher mMessageDispatcher;

    /** push manager. */
    private final PushManager pushManager;

    /**
     * notification packet listener implementation.
     * 通知消息监听
     * @param pushManager
     *            push manager
     */
    public NotificationPacketListenerImpl(PushManager pushManager) {
        // The field must be set before any packet is processed, because the ack sender above
        // depends on it.
        this.pushManager = pushManager;
        /** 使用新的Sender来发送消息 */
        mMessageDispatcher = new IncomingMessageDispatcher(pushManager
                .getContext(), mAckSender);
    }

    /**
     * process the packet.
     * 
     * @param packet
     *            packet
     */
    private void process(Packet packet) {
        // Rejected packets are dropped before any timestamp is touched, so only accepted packets
        // count as proof that the link is alive.
        if (!mPacketFilter.accept(packet)) {
            LogUtil.d(TAG, "Not a notification message, skip.");
            return;
        }
        
        //长链接可用判断
        PushCtrlConfiguration.setLastConnectedTime(System.currentTimeMillis());

        //记录收到通知消息的时间
        pushManager.setLastConnectedTime(System.currentTimeMillis());
        
        //解析消息
        Message message;
        try {
            // If the data cannot be parsed, the JSONException is logged and the packet is dropped
            // without dispatch. The timestamps set above stay updated.
            message = Message.createFromLegacy(packet.getData());
            /** use message dispatcher to handle * */
            mMessageDispatcher.dispatch(message);
        } catch (JSONException e) {
            LogUtil.w(TAG, "error in creating message objects, e = "
                    + e.getMessage());
        }
    }

    /**
     * process packet.
     * 
     * @param packet
     *            packet
     */
    @Override
    public void processPacket(Packet packet) {
        // Every packet takes this single path; filtering happens inside process.
        process(packet);
    }
}
