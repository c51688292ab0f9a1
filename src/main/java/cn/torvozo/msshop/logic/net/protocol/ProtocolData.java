/*
 * Tree node that ProtocolParser builds while reading responses and walks when writing requests.
 * Children are grouped by tag name in insertion order, so repeated tags stay together and are
 * written out in the order their names first appeared.
 */
package cn.torvozo.msshop.logic.net.protocol;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * XML 报文的一个节点: 名字, 文本值, 按名字分组的子节点.
 */
public class ProtocolData {
	public String mKey;
	public String mValue;
	/** 没有子节点时为 null */
	public LinkedHashMap<String, List<ProtocolData>> mChildren;

	public ProtocolData(String key, String value) {
		mKey = key;
		mValue = value;
	}

	public void addChild(ProtocolData child) {
		if (mChildren == null) {
			mChildren = new LinkedHashMap<String, List<ProtocolData>>();
		}
		// Children with the same name share one list; for example, two item children become a
		// single "item" entry that holds both.
		List<ProtocolData> list = mChildren.get(child.mKey);
		if (list == null) {
			list = new ArrayList<ProtocolData>();
			mChildren.put(child.mKey, list);
		}
		list.add(child);
	}

	/**
	 * 按路径找子孙节点, 如 "/retinfo/retcode"; 没有时返回 null.
	 */
	public List<ProtocolData> find(String path) {
		List<ProtocolData> found = new ArrayList<ProtocolData>();
		found.add(this);
		// Leading or doubled slashes produce empty segments, which are skipped; an empty path
		// returns a list holding only this node.
		for (String name : path.split("/")) {
			if (name.length() == 0) {
				continue;
			}
			List<ProtocolData> next = new ArrayList<ProtocolData>();
			for (ProtocolData data : found) {
				if (data.mChildren != null && data.mChildren.get(name) != null) {
					next.addAll(data.mChildren.get(name));
				}
			}
			if (next.isEmpty()) {
				return null;
			}
			found = next;
		}
		return found;
	}
}
