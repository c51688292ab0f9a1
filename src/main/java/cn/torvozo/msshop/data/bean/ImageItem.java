/*
 * Serializable holder of three public string fields, read and written directly because the class
 * has no accessors.
 */
package cn.torvozo.msshop.data.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {

    private static final long serialVersionUID = -994380485179678254L;

    public String mpropicid;
    public String mpropicorder;
    public String mpropicurl;
}
