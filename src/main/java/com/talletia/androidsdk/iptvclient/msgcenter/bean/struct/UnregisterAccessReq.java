/*
 * Builds the binary user-unregister request as a fixed 108-byte record: a 2-byte command code, a
 * 2-byte total length, then three fixed-width text fields. Callers set the fields and then call
 * toStruct. It computes the length, writes both shorts in ByteBuffer's default big-endian order,
 * and pads or cuts each text field to its width.
 */
package com.talletia.androidsdk.iptvclient.msgcenter.bean.struct;

import java.nio.ByteBuffer;

public class UnregisterAccessReq
{
    
    short MsgCode = 0x65;//1	2	用户注销请求报文命令字，取值为0x65
    
    short MsgLen;//2	2	用户注销请求报文总长度
    
    String TransactionID;//3	40	填充值为0的空字符串
    
    String DeviceID;//4	50	业务发送终端唯一值（MAC）
    
    String Timestamp;//5	14	sendmsg命令发送时间的时间戳，格式为YYYYMMDDHHMMSS

    public short getTransactionIDLen()
    {
        return 40;
    }
    
    public String getTransactionID()
    {
        return TransactionID;
    }

    public void setTransactionID(final String transactionID)
    {
        TransactionID = transactionID;
    }

    public short getDeviceIDLen()
    {
        return 50;
    }
    
    public String getDeviceID()
    {
        return DeviceID;
    }

    public void setDeviceID(final String deviceID)
    {
        DeviceID = deviceID;
    }

    public short getTimestampLen()
    {
        return 14;
    }
    
    public String getTimestamp()
    {
        return Timestamp;
    }

    public void setTimestamp(final String timestamp)
    {
        Timestamp = timestamp;
    }
    
    public byte[] toStruct() {
        // 40 + 50 + 14 text bytes plus 4 header bytes gives 108.
        int len=getTransactionIDLen()+getDeviceIDLen()+getTimestampLen()+4;
        ByteBuffer buffer=ByteBuffer.allocate(len);
        // MsgLen is recomputed on each call, so any earlier value is overwritten.
        this.MsgLen=(short)len;
        buffer.putShort(this.MsgCode);
        buffer.putShort(this.MsgLen);
        buffer.put(getFilledValue(this.TransactionID,getTransactionIDLen()));
        buffer.put(getFilledValue(this.DeviceID, getDeviceIDLen()));
        buffer.put(getFilledValue(this.Timestamp, getTimestampLen()));
        return buffer.array();
    }
    
    // Pads the value with '\0' up to fieldLen, or truncates it to fieldLen
    private byte[] getFilledValue(String value, int fieldLen) {
        byte[] bytes;
        // A zero or negative width produces an empty array.
        if (fieldLen < 0 || fieldLen == 0) {
            bytes=new byte[0];
        }else {
            StringBuilder sb = new StringBuilder();
            int len = fieldLen;
            // A null value gets no text, so the loop writes fieldLen '\0' characters.
            if (value != null) {
                // For example, "20240101" in a 14-wide field leaves len 6, so six '\0' characters
                // follow.
                len = fieldLen - value.length();
                // A value exactly fieldLen long lands here too and is kept whole by substring(0,
                // fieldLen).
                if(len<=0){
                    return sb.append(value.substring(0, fieldLen)).toString().getBytes();
                }
                sb.append(value);
            }
            for(int i=0;i<len;i++){
                sb.append('\0');
            }
            bytes=sb.toString().getBytes();
        }
        return bytes;
    }
}
