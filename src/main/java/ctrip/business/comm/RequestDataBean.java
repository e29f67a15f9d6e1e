package ctrip.business.comm;

/**
 * One built request frame: the head and the original body, the processed (compressed and maybe
 * encoded) head and body, the 14-byte prefix and the whole frame that is sent.
 */
public class RequestDataBean {
    public long serialNumber;
    public byte[] head;
    public byte[] body;
    public int dataHandleType;
    public byte[] headPrefix;
    public byte[] headAndBody;
    public byte[] totelData;
    public String charsetName;
}
