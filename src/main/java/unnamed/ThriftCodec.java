/*
 * Converts Thrift-generated objects to and from bytes. Deserializing fills the given object in
 * place and throws on null bytes or bad data. Serializing uses the binary protocol and returns
 * null for a null object or a TException, so callers must check the result.
 */
package unnamed;

import org.apache.thrift.TBase;
import org.apache.thrift.TDeserializer;
import org.apache.thrift.TException;
import org.apache.thrift.TSerializer;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TProtocolFactory;

public class ThriftCodec {
	
	/**
	 * 将message argument 转换成 ThriftObject.
	 * 
	 * @param thrifObj thrift生成的对象.
	 * @param byts 需要转换的二进制字节文件.
	 * @throws ThriftException 转换异常.
	 */
	public static void deserialize(TBase thrifObj, byte[] byts) throws TException{
		if(byts == null){
			throw new TException("the message byte is empty.");
		}
		 // The default TDeserializer protocol is binary, matching the protocol serialize uses.
		 new TDeserializer().deserialize(thrifObj, byts);
	}
	
	/**
	 * 将请求参数对象转换成二进制数组.
	 * 
	 * @param thriftObj 请求参数对象.
	 * @return 返回生成的二进制字节.
	 */
    public static byte[] serialize(TBase thriftObj) 
    {
    	byte[] byts = null;
        if (thriftObj != null) 
        {
            try 
            {
                TProtocolFactory protocolFactory = new TBinaryProtocol.Factory();
                TSerializer thriftSerializer = new TSerializer(protocolFactory);
                byts = thriftSerializer.serialize(thriftObj);
            } 
            catch (TException e) 
            {
            	// The error is logged and swallowed, so a failure shows up only as a null return.
            	Logger.log("convertThriftObjectToBytes catch TException.",e);
            }
        }
        return byts;
    }
}
