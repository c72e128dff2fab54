package unnamed;

public class ThriftCodec {
	
	/**
	 * 将message argument 转换成 ThriftObject.
	 * 
	 * @param thrifObj thrift生成的对象.
	 * @param byts 需要转换的二进制字节文件.
	 * @throws ThriftException 转换异常.
	 */
	public static void deserialize(ThriftObject thrifObj, byte[] byts) throws ThriftException{
		// A null array is rejected, while an empty array is passed on to the deserializer
		// unchanged.
		if(byts == null){
			throw new ThriftException("the message byte is empty.");
		}
		 new ThriftDeserializer().deserialize(thrifObj, byts);
	}
	
	/**
	 * 将请求参数对象转换成二进制数组.
	 * 
	 * @param thriftObj 请求参数对象.
	 * @return 返回生成的二进制字节.
	 */
    public static byte[] serialize(ThriftObject thriftObj) 
    {
    	// Stays null if the object is null or serialization fails, so callers must check for null.
    	byte[] byts = null;
        if (thriftObj != null) 
        {
            try 
            {
                ThriftProtocolFactory protocolFactory = new ThriftProtocolFactory();
                ThriftSerializer thriftSerializer = new ThriftSerializer(protocolFactory);
                byts = thriftSerializer.serialize(thriftObj);
            } 
            catch (ThriftException e) 
            {
            	// The exception is only logged and not rethrown, so failure shows up only as a
            	// null result.
            	LogProxy.log("convertThriftObjectToBytes catch TException.",e);
            }
        }
        return byts;
    }
}
