/*
 * Holds two URL strings, sunlapurl and introduceurl, each with a plain getter and setter. Both are
 * null until set.
 */
package cn.torvozo.msshop.data.bean;

public class ExtendUrlData {
    private String sunlapurl;
    private String introduceurl;

    public String getSunlapurl() {
        return sunlapurl;
    }

    public void setSunlapurl(String sunlapurl) {
        this.sunlapurl = sunlapurl;
    }

    public String getIntroduceurl() {
        return introduceurl;
    }

    public void setIntroduceurl(String introduceurl) {
        this.introduceurl = introduceurl;
    }

}
