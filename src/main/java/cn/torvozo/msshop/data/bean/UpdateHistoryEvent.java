/*
 * Carries one message string, set by the constructor and kept in a public, mutable field.
 */
package cn.torvozo.msshop.data.bean;

public class UpdateHistoryEvent {

	public String message;

	public UpdateHistoryEvent(String message) {
		this.message = message;
	}
}
