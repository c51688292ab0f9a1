/*
 * Carries one message string, given at construction and left public, so it can be reassigned.
 */
package cn.torvozo.msshop.data.bean;

/**
 * 操作finish事件
 */
public class OperationFinishEvent {

	public String message;

	public OperationFinishEvent(String message) {
		this.message = message;
	}
}
