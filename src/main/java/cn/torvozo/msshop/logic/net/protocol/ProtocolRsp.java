package cn.torvozo.msshop.logic.net.protocol;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析后的 XML 响应: 根节点下的各节点 (msgheader, msgbody).
 */
public class ProtocolRsp {
	public List<ProtocolData> mActions = new ArrayList<ProtocolData>();
}
