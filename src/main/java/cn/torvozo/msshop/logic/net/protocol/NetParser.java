/*
 * ProtocolParser keeps an implementation through setParser as a raw type, so the element type is
 * not checked there.
 */
package cn.torvozo.msshop.logic.net.protocol;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 把一个接口的 XML 响应节点变成数据对象; 列表之外的值可放进 bundle.
 */
public interface NetParser<T> {
	ArrayList<T> parserResponseDatas(List<ProtocolData> datas, Bundle bundle);
}
