/*
 * Holds authorid, autruename, aunick, aumobile and auheadpic strings behind plain getters and
 * setters, with no validation.
 */
package cn.torvozo.msshop.data.bean;

public class AuthorinfoData {
	/**
	 * No field is initialised, so each getter returns null until its setter has been called.
	 */
	private String authorid;
	private String autruename;
	private String aunick;
	private String aumobile;
	/**
	 * auheadpic is stored exactly as given; nothing here loads or checks it.
	 */
	private String auheadpic;

	public String getAuthorid() {
		return authorid;
	}

	public void setAuthorid(String authorid) {
		this.authorid = authorid;
	}

	public String getAutruename() {
		return autruename;
	}

	public void setAutruename(String autruename) {
		this.autruename = autruename;
	}

	public String getAunick() {
		return aunick;
	}

	public void setAunick(String aunick) {
		this.aunick = aunick;
	}

	public String getAumobile() {
		return aumobile;
	}

	public void setAumobile(String aumobile) {
		this.aumobile = aumobile;
	}

	public String getAuheadpic() {
		return auheadpic;
	}

	public void setAuheadpic(String auheadpic) {
		this.auheadpic = auheadpic;
	}

}
